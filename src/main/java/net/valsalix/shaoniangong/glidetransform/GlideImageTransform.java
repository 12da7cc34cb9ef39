/*
 * A Glide transformation that draws a drawable resource, chosen by id, centred over a mutable copy
 * of the picture. The drawable keeps its intrinsic size but is clipped to the picture in each
 * dimension. The source bitmap is left unchanged, and the pool is not used.
 */
package net.valsalix.shaoniangong.glidetransform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Draws the given icon over the middle of the picture, to mark music and video favourites.
 */
public class GlideImageTransform extends BitmapTransformation {
    private final Context context;
    private final int drawableId;

    public GlideImageTransform(Context context, int drawableId) {
        super(context);
        this.context = context;
        this.drawableId = drawableId;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        Drawable icon = context.getResources().getDrawable(drawableId);
        // For a 48×48 icon on a 40×100 picture: width = 40, height = 48, left = 0, top = (100 −
        // 48) / 2 = 26.
        int width = Math.min(icon.getIntrinsicWidth(), result.getWidth());
        int height = Math.min(icon.getIntrinsicHeight(), result.getHeight());
        int left = (result.getWidth() - width) / 2;
        int top = (result.getHeight() - height) / 2;
        icon.setBounds(left, top, left + width, top + height);
        icon.draw(new Canvas(result));
        return result;
    }

    @Override
    public String getId() {
        // The drawable id is appended to the id so that Glide caches the result for each icon
        // separately.
        return getClass().getName() + drawableId;
    }
}
