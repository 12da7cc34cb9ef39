/*
 * Feeds a list view with comment entries, each row showing a round avatar, up to two optional
 * pictures and the comment text. Entries build up in an in-memory list through addItems and are
 * cleared with removeAll, and each change asks the view to redraw. Tapping a picture opens one
 * shared full-screen dialog that loads that picture, and tapping the dialog's image dismisses it.
 * The dialog is built on first use and reused after that.
 */
package net.valsalix.shaoniangong.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.LinkedList;
import java.util.List;

import net.valsalix.shaoniangong.R;
import net.valsalix.shaoniangong.bean.ArgumentItem;
import net.valsalix.shaoniangong.glidetransform.GlideCircleTransform;

public class ArgumentAdapter extends BaseAdapter{
    /**
     * Backing list in display order; position i in getView maps straight to index i here.
     */
    private final List<ArgumentItem> mValues;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Created lazily by showImage and kept for the adapter's lifetime, so later taps reuse the
     * same dialog.
     */
    private Dialog imageDialog;

    public ArgumentAdapter(Context context) {
        mValues = new LinkedList<ArgumentItem>();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public Object getItem(int i) {
        return mValues.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view without a ViewHolder tag is treated like a missing one and inflated
        // again.
        if (view == null || view.getTag() == null) {
            view = inflater.inflate(R.layout.argument_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ArgumentItem mItem = mValues.get(i);
        // If the avatar fails to load, the nologin_user drawable is shown instead; the circle
        // transform crops the loaded image round.
        Glide.with(context).load(mItem.getAvatarUrl()).
                bitmapTransform(new GlideCircleTransform(context)).
                error(R.drawable.nologin_user).into(holder.headImage);
        // A picture slot is shown only when its URL is non-empty; otherwise it is hidden with GONE
        // so it takes no space in the row.
        if(!TextUtils.isEmpty(mItem.getPictureUrl())){
            Glide.with(context).load(mItem.getPictureUrl()).into(holder.imageView1);
            holder.imageView1.setVisibility(View.VISIBLE);
            holder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the final local item, so the tap opens the picture of the entry bound
                    // to this row at this call.
                    showImage(mItem.getPictureUrl());
                }
            });
        }else{
            holder.imageView1.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(mItem.getPictureUrl2())){
            Glide.with(context).load(mItem.getPictureUrl2()).into(holder.imageView2);
            holder.imageView2.setVisibility(View.VISIBLE);
            holder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImage(mItem.getPictureUrl2());
                }
            });
        }else{
            holder.imageView2.setVisibility(View.GONE);
        }
        holder.comment.setText(mItem.getComment());
        return view;
    }

    /**
     * Appends to the current entries rather than replacing them; call removeAll first to reload
     * from scratch.
     */
    public void addItems(List<ArgumentItem> items){
        mValues.addAll(items);
        notifyDataSetChanged();
    }

    public void removeAll(){
        mValues.clear();
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        final ImageView headImage;
        final ImageView imageView1;
        final ImageView imageView2;
        final TextView nickName;
        final TextView comment;

        ViewHolder(View view) {
            headImage = view.findViewById(R.id.head_image);
            imageView1 = view.findViewById(R.id.imageView1);
            imageView2 = view.findViewById(R.id.imageView2);
            nickName = view.findViewById(R.id.nickname);
            comment = view.findViewById(R.id.comment);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + comment.getText() + "'";
        }
    }

    private void showImage(String url){
        // The first call builds the dialog with a full-screen, no-title theme and a scale
        // animation; later calls only reload the image.
        if(imageDialog == null){
            imageDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            Window window = imageDialog.getWindow();
            if(window != null)
                window.setWindowAnimations(R.style.scale_in_scale_out);
            imageDialog.setContentView(R.layout.show_image);
        }
        // The listener is set again on every show, and it only hides the dialog.
        ImageView imageView = imageDialog.findViewById(R.id.showImage);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideImage();
            }
        });
        // Glide loads into the same ImageView each time, replacing the picture shown last.
        Glide.with(context).load(url).into(imageView);
        imageDialog.show();
    }

    /**
     * dismiss() releases the dialog's window; showImage shows the same dialog again.
     */
    private void hideImage(){
        if(imageDialog != null){
            imageDialog.dismiss();
        }
    }
}
