/*
 * Feeds a grid view from an in-memory list of WorksItem objects, showing each work's title and
 * picture in a works_item cell and reusing cells that the grid passes back. Items only accumulate,
 * because addItems appends and refreshes the grid and no method here removes them. Ids are plain
 * positions.
 */
package net.valsalix.shaoniangong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.LinkedList;
import java.util.List;

import net.valsalix.shaoniangong.R;
import net.valsalix.shaoniangong.bean.WorksItem;

/**
 * Grid cells of a gallery's works: picture and title.
 */
public class MuseumItemGridViewAdapter extends BaseAdapter {
    private final List<WorksItem> mValues = new LinkedList<>();
    private Context context;
    private LayoutInflater inflater;

    public MuseumItemGridViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Passing the parent with attachToRoot false keeps the cell's layout params while the
            // grid itself adds the returned view.
            view = inflater.inflate(R.layout.works_item, viewGroup, false);
        }
        WorksItem item = mValues.get(i);
        ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
        Glide.with(context).load(item.getImageUrl()).into((ImageView) view.findViewById(R.id.imageView));
        return view;
    }

    public void addItems(List<WorksItem> items) {
        mValues.addAll(items);
        notifyDataSetChanged();
    }
}
