/*
 * Connects the banner library's ImageLoader hook to Glide: the banner passes each path object
 * here, and Glide loads it into the given image view.
 */
package net.valsalix.shaoniangong.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads the banner's pictures through Glide.
 */
public class GlideImageLoader implements ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
