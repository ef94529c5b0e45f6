/*
 * Connects AdHelper's cache misses to a background decode: AdHelper starts the task,
 * doInBackground fills the cache, and onPostExecute updates the waiting view on the main thread.
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread and stores it in the AdHelper cache. The drawable is set
 * on the view only while the view's tag still names this asset, since a recycled view may wait
 * for another one by then.
 */
public class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;
    private final Context context;

    public ThumbnailTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        // Only the application context is kept, and doInBackground reaches both the resources and
        // the cache through it.
        this.context = imageView.getContext().getApplicationContext();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        Resources resources = context.getResources();
        // Try-with-resources closes the stream on every path; a missing asset throws IOException,
        // and the task then returns null.
        try (InputStream stream = resources.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            // BitmapFactory returns null for data it cannot decode; nothing is cached in that
            // case, so the next lookup starts another decode.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            AdHelper.getInstance(context).putBitmap(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as served, so no other task for this path sets it
            // again.
            imageView.setTag(null);
        }
    }
}
