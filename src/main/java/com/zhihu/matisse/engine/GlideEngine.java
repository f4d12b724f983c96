/*
 * Connects the picker's ImageEngine interface to the app's GlideUtil, passing each thumbnail or
 * image request on with its arguments unchanged.
 */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.project.aimotech.basiclib.util.GlideUtil;

public class GlideEngine implements ImageEngine {
    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        GlideUtil.loadThumbnail(context,resize,placeholder,imageView,uri);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        GlideUtil.loadImage(context,resizeX,resizeY,imageView,uri);
    }
}
