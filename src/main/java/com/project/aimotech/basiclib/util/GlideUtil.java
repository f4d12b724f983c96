package com.project.aimotech.basiclib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.project.aimotech.basiclib.LibraryKit;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images through Glide: shown in ImageViews from a URL or a local path, or downloaded to a file.
 */
public class GlideUtil {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Results of download, on the main thread.
     */
    public interface DownloadStateChangeListener {
        void onComplete(String path);

        void onException(Throwable e);
    }

    public static void loadFromUrl(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /**
     * Keeps both the original and the resized image in the disk cache.
     */
    public static void loadFromUrlCache(String url, ImageView imageView) {
        Glide.with(imageView).load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }

    /**
     * No cache at all, for local files that get overwritten under the same path.
     */
    public static void loadFromUrlNotCache(String url, ImageView imageView) {
        Glide.with(imageView).load(url)
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView);
    }

    public static void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context).asBitmap().load(uri)
                .apply(new RequestOptions().override(resize, resize).placeholder(placeholder).centerCrop())
                .into(imageView);
    }

    public static void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri)
                .apply(new RequestOptions().override(resizeX, resizeY).priority(Priority.HIGH).fitCenter())
                .into(imageView);
    }

    /**
     * Downloads in the background into dest; the listener is called on the main thread.
     */
    public static void download(String url, File dest, DownloadStateChangeListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                fetch(url, dest);
                main.post(() -> listener.onComplete(dest.getPath()));
            } catch (Throwable e) {
                main.post(() -> listener.onException(e));
            }
        });
    }

    /**
     * Downloads into dest on the calling thread, which must not be the main thread. False on any
     * failure.
     */
    public static boolean downloadSync(String url, File dest) {
        try {
            fetch(url, dest);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void fetch(String url, File dest) throws Exception {
        File file = Glide.with(LibraryKit.getContext()).asFile().load(url).submit().get();
        if (!FileUtil.copyFile(file, dest)) throw new IOException("Cannot write " + dest);
    }
}
