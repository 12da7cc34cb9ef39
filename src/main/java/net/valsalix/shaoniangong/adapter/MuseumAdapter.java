/*
 * Supplies gallery rows to a list view from an in-memory list of MuseumItem objects, reusing any
 * row view that the list passes back. Callers fill the list with addItems and empty it with
 * removeAll, and both calls refresh the list view straight away.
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
import net.valsalix.shaoniangong.bean.MuseumItem;

/**
 * Gallery rows: picture, name and description.
 */
public class MuseumAdapter extends BaseAdapter {
    /**
     * Insertion order is display order; addItems appends, so duplicate items are shown twice.
     */
    private final List<MuseumItem> mValues = new LinkedList<>();
    private Context context;
    private LayoutInflater inflater;

    public MuseumAdapter(Context context) {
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
        // The position serves as the id, so ids shift whenever items are cleared and added again.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflating with the parent but without attaching keeps the layout's params and leaves
            // it to the list view to add the returned row.
            view = inflater.inflate(R.layout.museum_item, viewGroup, false);
        }
        MuseumItem item = mValues.get(i);
        ((TextView) view.findViewById(R.id.title)).setText(item.galleryName);
        ((TextView) view.findViewById(R.id.text)).setText(item.desc);
        Glide.with(context).load(item.imageUrl).into((ImageView) view.findViewById(R.id.imageView));
        return view;
    }

    public void addItems(List<MuseumItem> items) {
        mValues.addAll(items);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mValues.clear();
        notifyDataSetChanged();
    }
}
