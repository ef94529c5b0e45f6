// Test-only stand-in: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class,
// which the SDK 35 jar lacks, so WallpaperManager cannot load under Robolectric without it. It is
// never instantiated here.
package android.app.wallpaper;

/**
 * Has no members, and because it is final it cannot be subclassed.
 */
public final class WallpaperDescription {}
