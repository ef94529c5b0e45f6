/*
 * Drives the launcher gallery under Robolectric, covering thumbnail loading, a tap into the
 * viewer, the long-press menu, saving a photo as wallpaper through its permission and rationale
 * paths, and sharing an asset through FileAssetProvider. Each test starts from a fresh activity
 * built in openLauncher, and the byte comparisons show that cell i holds puppy_(i+1).jpg.
 * nextStarted takes intents off the started queue in order, so a test that starts two activities
 * must drain the first.
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

import static com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper.UiSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    private static final String PACKAGE =
            "com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper";

    private Application app;
    private Gallery225130 index;
    private RecyclerView grid;

    @Before
    public void openLauncher() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        // Resolves the launcher class from the manifest's launch intent instead of naming it, so
        // the cast fails if the launcher is not a Gallery225130; setup() takes the activity
        // through create, start and resume and makes it visible.
        index = (Gallery225130) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Gallery225130.class), launch)
                .setup().get();
        grid = index.findViewById(R.id.recycler);
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private Intent nextStarted() {
        return shadowOf(index).getNextStartedActivity();
    }

    @Test
    public void launcherShowsOneDecodedThumbnailPerPhoto() throws Exception {
        assertEquals("Puppy Wallpaper", index.getTitle().toString());
        // Three child views mean that all three photos are bound in the grid at once.
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Thumbnails may be set after a background decode, so each one is checked through
            // awaitImage instead of being read at once.
            assertNotNull(awaitImage((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)));
        }
    }

    @Test
    public void tapOpensViewerAtThatPosition() {
        grid.getChildAt(2).performClick();
        Intent started = nextStarted();
        assertEquals(Gallery225130_Content.class.getName(), started.getComponent().getClassName());
        // Tapping the third cell passes position 2 under "index_position", the same key the viewer
        // tests use to open at a position.
        assertEquals(2, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressShowsWallpaperAndShareEntries() {
        AlertDialog menu = longPress(grid.getChildAt(1));
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        // Entry 0 is the wallpaper item and entry 1 is the share item, which is why pick(..., 0)
        // below saves and pick(..., 1) shares.
        MenuItem wallpaper = (MenuItem) menu.getListView().getAdapter().getItem(0);
        MenuItem share = (MenuItem) menu.getListView().getAdapter().getItem(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        assertEquals(1, wallpaper.getGroupId());
        assertEquals("Share", share.getTitle().toString());
        assertEquals(3, share.getGroupId());
        assertEquals(1, share.getItemId());
    }

    @Test
    public void setAsWallpaperCopiesPhotoAndOffersItToAttach() throws Exception {
        grantStorage();
        pick(longPress(grid.getChildAt(1)), 0);

        File copy = new File(wallpaperFolder(), "wallpaper.jpg");
        assertArrayEquals(asset(app, "puppy_2.jpg"), Files.readAllBytes(copy.toPath()));
        // The first insert into the content resolver must record the copy's absolute path in the
        // DATA column.
        assertEquals(copy.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The attach URI must be a row of the MediaStore images table, and both the read and the
        // write grants must be set.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    }

    @Test
    public void repeatedSaveGetsNextNameAndKnownFileReusesItsMediaStoreRow() throws Exception {
        grantStorage();
        pick(longPress(grid.getChildAt(0)), 0);
        // Drains the first chooser, so the later nextStarted returns the second one.
        nextStarted();
        // From here on, queries on the images table return a cursor whose first row holds 42 in
        // every column, and the second save is expected to take its id from it: the attach URI
        // ends in /42.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public int getInt(int column) { return 42; }
            @Override public void close() {}
        });

        // wallpaper.jpg already exists from the first save, so the third cell's photo must go to
        // wallpaper1.jpg.
        pick(longPress(grid.getChildAt(2)), 0);

        assertArrayEquals(asset(app, "puppy_3.jpg"),
                Files.readAllBytes(new File(wallpaperFolder(), "wallpaper1.jpg").toPath()));
        Intent attach = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), attach.getData());
    }

    @Test
    public void withoutPermissionItIsRequestedAndOnlyAGrantGoesOn() {
        pick(longPress(grid.getChildAt(2)), 0);
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        // Request code 2 is the code the result callbacks below repeat.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Requesting permissions launches the system's request activity, which Robolectric records
        // as a started intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());

        // An empty result array, as when the request is interrupted, and a denial must both start
        // nothing.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        index.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(nextStarted());

        index.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(wallpaperFolder(), "wallpaper.jpg").exists());
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void rationaleDialogRequestsOnlyOnOk() {
        // While a rationale is due, the save first shows a support AlertDialog instead of
        // requesting the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        pick(longPress(grid.getChildAt(0)), 0);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog with no request; a positive press later
        // requests with code 2.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(index).getLastRequestedPermission());

        pick(longPress(grid.getChildAt(0)), 0);
        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutChooserOrPickerTheAssetIsSetDirectlyAndToastedOnce() {
        grantStorage();
        // Storage is granted first so that no permission path interferes with the save run inside
        // withoutChooserOrPicker.
        withoutChooserOrPicker(() -> pick(longPress(grid.getChildAt(1)), 0));
        assertWallpaperSetAndToastedOnce(app);
    }

    @Test
    public void shareSendsAssetUriThatTheProviderServes() throws Exception {
        // Sharing needs no storage permission, so nothing is granted here.
        pick(longPress(grid.getChildAt(2)), 1);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // FileAssetProvider strips the leading slash, so this URI serves the asset
        // Gallery225130/gallery_0/puppy_3.jpg.
        assertEquals("content://" + PACKAGE + ".provider.FileAssetProvider/Gallery225130/gallery_0/puppy_3.jpg",
                stream.toString());
        // Reading the stream goes through the provider's openAssetFile, so the bytes must equal
        // the packaged asset.
        assertArrayEquals(asset(app, "puppy_3.jpg"), readAll(app.getContentResolver().openInputStream(stream)));
    }
}
