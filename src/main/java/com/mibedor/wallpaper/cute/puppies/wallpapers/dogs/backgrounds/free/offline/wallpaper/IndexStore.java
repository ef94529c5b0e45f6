/*
 * Reads the saved viewer position from the app's default shared preferences under
 * "index_position".
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The stored photo index position.
 */
public final class IndexStore {
    private IndexStore() {}

    /**
     * Returns the stored index position, or -1 when none is stored.
     */
    public static int getIndex(Context context) {
        // Nothing in this class writes the key, so a fresh install also yields the -1 default.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("index_position", -1);
    }
}
