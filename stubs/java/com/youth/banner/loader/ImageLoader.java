/*
 * Stand-in for the Banner library's image loader, which no registry serves: the banner hands each
 * of its images to displayImage.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, Object path, ImageView imageView);
}
