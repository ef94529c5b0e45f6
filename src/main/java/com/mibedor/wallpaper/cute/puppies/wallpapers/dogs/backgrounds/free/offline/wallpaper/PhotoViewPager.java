/*
 * A ViewPager that can be inflated from layout XML through its two-argument constructor and
 * exposes a package-visible Parcelable field, pageState.
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    Parcelable pageState;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
