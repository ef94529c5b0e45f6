// Stand-in for the ad service's constants, which is not rebuilt here: there is no ad unit, so the
// content ad id is 0.
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper.ads;

public final class AdConstants {
    private AdConstants() {}

    public static int contentAdId = 0;
}
