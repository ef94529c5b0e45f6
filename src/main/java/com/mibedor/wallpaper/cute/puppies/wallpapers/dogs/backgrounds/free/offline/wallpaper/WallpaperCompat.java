/*
 * Version gates for wallpaper features: attaching needs API 5 (Eclair) or later, and the picker
 * needs API 16 (Jelly Bean) or later.
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class WallpaperCompat {
    private WallpaperCompat() {}

    public static boolean supportsAttach() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    public static boolean hasWallpaperPicker() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static void openWallpaperPicker(Activity activity) {
        // Wraps ACTION_SET_WALLPAPER in a chooser with no title, so the user picks the app that
        // handles it.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
    }
}
