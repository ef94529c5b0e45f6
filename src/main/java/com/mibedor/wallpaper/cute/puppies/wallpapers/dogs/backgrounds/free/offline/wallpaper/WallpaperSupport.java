/*
 * Reports true only below API 5, the exact opposite of WallpaperCompat.supportsAttach.
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

import android.os.Build;

public final class WallpaperSupport {
    private WallpaperSupport() {}

    /**
     * WallpaperManager arrives with Eclair.
     */
    public static boolean isUnavailable() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
