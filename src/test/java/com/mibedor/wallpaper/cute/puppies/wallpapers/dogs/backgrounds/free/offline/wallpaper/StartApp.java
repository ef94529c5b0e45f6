/*
 * Finds the activity that the app's own launcher intent names, then builds it and runs it through
 * its lifecycle under Robolectric with native graphics. It counts the grid rows whose thumbnail
 * receives an image, prints that count with the title, and saves the drawn window as a PNG.
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does: `mvn -q test -Dtest=StartApp`. Prints the title and the
 * number of thumbnails shown, and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The activity class comes from the package manager rather than being fixed, so the test
        // follows whichever activity the manifest marks as launcher; if there is none, launch is
        // null and getComponent throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Only rows the RecyclerView has actually laid out are children, so this counts visible
        // thumbnails, not adapter items; one still empty after awaitImage gives up is not counted.
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (UiSupport.awaitImage(grid.getChildAt(i).findViewById(R.id.thumbnail)) != null) {
                shown++;
            }
        }
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Thumbnails shown: " + shown);

        View root = activity.getWindow().getDecorView();
        // A zero width or height after layout would make createBitmap throw; native graphics mode
        // is what makes draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The relative path resolves against the working directory, and the target folder must
        // already exist or FileOutputStream throws.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
