/*
 * Test helpers that act as a user would and drive the main looper by hand after each step, so that
 * posted work actually runs. They wait for an ImageView to be filled, long-press a view to open
 * its context menu, and pick a menu entry. They also make activity launches fail and lower the
 * reported SDK level for one action, and check that the wallpaper was set and toasted only once.
 * They locate the public pictures folder and read gallery assets into byte arrays.
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What the tests do as a user would: wait for images, long-press, pick menu entries. */
final class UiSupport {
    private UiSupport() {}

    static void idle() {
        // Robolectric's paused main looper runs posted tasks only when told to, so every helper
        // calls this after an interaction.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the background decode that fills the view. */
    static Drawable awaitImage(ImageView view) throws InterruptedException {
        // This polls up to 200 times with a 10 ms sleep, about two seconds in all. The sleep lets
        // the decoding thread finish, and idle delivers the result it posted. If the view is still
        // empty, null is returned and the caller decides.
        for (int wait = 0; wait < 200 && view.getDrawable() == null; wait++) {
            Thread.sleep(10);
            idle();
        }
        return view.getDrawable();
    }

    /** Long-presses the view and returns the context menu that opens. */
    static AlertDialog longPress(View view) {
        view.performLongClick();
        idle();
        // This is the most recently shown dialog, which is null if none opened; anything other
        // than an AlertDialog throws ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void pick(AlertDialog menu, int entry) {
        // A null view and id 0 still fire the list's item-click listener for that position, as a
        // tap would.
        menu.getListView().performItemClick(null, entry, 0);
        idle();
    }

    /** Runs the action on a device whose choosers cannot start and that has no wallpaper picker. */
    static void withoutChooserOrPicker(Runnable action) {
        // With this flag, starting an activity that nothing resolves throws
        // ActivityNotFoundException.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        int sdk = Build.VERSION.SDK_INT;
        // The static SDK_INT is set to 15 so that the app's version checks take their API-15
        // branch. The finally block restores it even if the action throws, so later tests see the
        // real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
        try {
            action.run();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** The wallpaper is set, and of the two WALLPAPER_CHANGED broadcasts that follow one is toasted. */
    static void assertWallpaperSetAndToastedOnce(Application app) {
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Exactly one toast must follow two broadcasts. The toast count covers the whole test, so
        // any earlier toast also fails this check.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    static File wallpaperFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Puppy Wallpaper");
    }

    static byte[] asset(Context context, String name) throws IOException {
        return readAll(context.getAssets().open("Gallery225130/gallery_0/" + name));
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, and only the n bytes actually read are copied. The
            // try block closes the stream that was passed in.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
