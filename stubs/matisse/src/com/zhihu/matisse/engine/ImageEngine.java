/* Stand-in for the Matisse image picker library: its image-loading hook. */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads the picker's pictures into its ImageViews.
 */
public interface ImageEngine {

    /**
     * A square thumbnail of about resize pixels, placeholder shown until it is loaded.
     */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /**
     * The picture fitted into resizeX x resizeY pixels.
     */
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
