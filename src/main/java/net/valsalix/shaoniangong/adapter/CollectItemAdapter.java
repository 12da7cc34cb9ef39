/*
 * Lists collected items as rows of an image plus a date label. Rows come from CollectItem objects
 * appended through addItems. getView chooses how to load each image from the item's Model: music
 * and science items get a Glide transform with an overlay drawable and source-only disk caching,
 * while gallery items load plain. The date text is the HTML string prepared by CollectItem and is
 * rendered with Html.fromHtml.
 */
package net.valsalix.shaoniangong.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.LinkedList;
import java.util.List;

import net.valsalix.shaoniangong.R;
import net.valsalix.shaoniangong.bean.CollectItem;
import net.valsalix.shaoniangong.glidetransform.GlideImageTransform;

public class CollectItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CollectItem> mItems;

    public CollectItemAdapter(Context context) {
        mItems = new LinkedList<CollectItem>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GalleryViewCache viewCache;
        // Views are reused through the tag set at inflation, so a recycled view is expected to
        // carry a GalleryViewCache.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.personal_cenerl_normal_item, viewGroup, false);
            viewCache = new GalleryViewCache(convertView);
            convertView.setTag(viewCache);
        } else {
            viewCache = (GalleryViewCache) convertView.getTag();
        }
        CollectItem item = mItems.get(i);
        // The date may hold markup, such as a heading around the day, so it is parsed as HTML
        // rather than set as plain text.
        viewCache.date.setText(Html.fromHtml(item.getDate()));
        switch (item.getModel()) {
            case MUSICA:
                // MUSICA overlays the app's music drawable, while MUSICV and SCIENCE use the
                // platform's video-online presence icon.
                Glide.with(context).load(item.getUrl()).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        bitmapTransform(new GlideImageTransform(context, R.drawable.music)).
                        into(viewCache.imageView);
                break;
            case MUSICV:
                Glide.with(context).load(item.getUrl()).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        bitmapTransform(new GlideImageTransform(context, android.R.drawable.presence_video_online)).
                        into(viewCache.imageView);
                break;
            case GALLERY:
                // Gallery images load as they are, with Glide's default caching.
                Glide.with(context).load(item.getUrl()).into(viewCache.imageView);
                break;
            case SCIENCE:
                Glide.with(context).load(item.getUrl()).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        bitmapTransform(new GlideImageTransform(context, android.R.drawable.presence_video_online)).
                        into(viewCache.imageView);
                break;
            // None of the four current Model constants reaches this branch; it loads the image the
            // same way as GALLERY.
            default:
                Glide.with(context).load(item.getUrl()).into(viewCache.imageView);
                break;
        }

        return convertView;
    }

    public void addItems(List<CollectItem> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's two views so that findViewById runs once per inflated row.
     */
    private static class GalleryViewCache {
        ImageView imageView;
        TextView date;

        GalleryViewCache(View view) {
            imageView = view.findViewById(R.id.imageView);
            date = view.findViewById(R.id.date);
        }
    }
}
