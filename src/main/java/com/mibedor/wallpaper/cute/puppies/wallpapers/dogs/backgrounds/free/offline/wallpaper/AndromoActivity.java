/*
 * Runs a fixed setup order for every subclass: an optional detail theme overlay, then the
 * framework's onCreate, then the subclass's content view and layout hooks.
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities. It applies the detail style, sets the content view and lays out
 * the rest, so subclasses find their views once super.onCreate returns.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The overlay has to be on the theme before super.onCreate and before any view is
            // inflated, because those views read their attributes from the theme.
            getTheme().applyStyle(getDetailStyleId(), true);
        }
        super.onCreate(savedInstanceState);
        setupContentView();
        initializeLayout();
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean overridesDefaults() {
        return false;
    }

    protected int getDetailStyleId() {
        // Picks the overlay with a background image when configureHelper returns true, and the one
        // without an image otherwise.
        return configureHelper() ? R.style.DetailOverrides_UnpinnedWithBackgroundImage
                : R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void initializeLayout() {}

    protected void setActivityTitle(int titleId) {
        setTitle(titleId);
    }

    public abstract String[] getActivityClasses();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    /**
     * Returns true when the activity has a background image.
     */
    protected abstract boolean configureHelper();

    protected abstract void setupContentView();

    static class ActivityHelper {
        /**
         * Returns whether a background image is named; "none" names none.
         */
        boolean configure(Activity activity, String backgroundImage) {
            // A null name is not "none", so it also counts as a background image; the activity
            // argument is never read.
            return !"none".equals(backgroundImage);
        }
    }
}
