/*
 * Callback taking one int index when a photo is clicked.
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

public interface OnPhotoClickListener {
    void onPhotoClick(int index);
}
