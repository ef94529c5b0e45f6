/*
 * Starts the given intent from the given activity in one static call; the class itself is never
 * instantiated.
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher() {}

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
