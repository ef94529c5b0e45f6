/*
 * Glide module that asks Glide to prefer ARGB_8888, four bytes per pixel with an alpha channel,
 * when decoding bitmaps; registerComponents adds nothing.
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * This class sets the bitmap decoding format to ARGB_8888.
 */

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {}
}
