// Stand-in for the ad service, which is not rebuilt here: loading an ad does nothing, and no ad
// is shown.
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

public final class AdLoader {
    private AdLoader() {}

    public static void load() {}
}
