/*
 * Holds one process-wide cache of decoded drawables and starts a decode task on each miss. The
 * task writes its result back through putBitmap, so a later lookup for the same path hits the
 * cache.
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * The app's shared thumbnail cache, keyed by asset path.
 */
public final class AdHelper {
    private static AdHelper instance;

    /**
     * LruCache counts each entry as size one by default, so this keeps at most 32 drawables and
     * evicts the least recently used.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<>(32);

    private AdHelper() {}

    public static synchronized AdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }

    /**
     * Returns the cached drawable for assetPath, or starts the task that decodes it and returns
     * null.
     */
    public BitmapDrawable getBitmap(String assetPath, ThumbnailTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void putBitmap(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
