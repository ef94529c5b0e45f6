/*
 * Exercises the photo viewer activity under Robolectric: opening at a given position, caption
 * toggling across recreation, the toolbar and long-press menus, saving as wallpaper through the
 * permission and rationale paths, sharing, and the theme. open builds the activity the way the
 * index does, with the position under "index_position", and page reaches a built page's view
 * through the pager adapter's fragmentRefs. The byte comparisons show that page p holds
 * puppy_(p+1).jpg. chooserTarget consumes the next started intent, asserts that it is a chooser
 * and returns the intent it wraps.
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
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the viewer the way the index does. */
    private ActivityController<Gallery225130_Content> open(int position) {
        Intent intent = new Intent(app, Gallery225130_Content.class).putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery225130_Content.class, intent).setup();
    }

    private static View page(Gallery225130_Content viewer, int position) {
        // This only works for pages the pager has built, so the tests move the pager before they
        // ask for a distant page.
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static boolean captionShown(Gallery225130_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.photo_caption_panel).getVisibility() == View.VISIBLE;
    }

    private static Intent chooserTarget(Gallery225130_Content viewer) {
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void opensAtIndexPositionShowingThatPhotoWithCaptionHidden() throws Exception {
        Gallery225130_Content viewer = open(1).get();
        assertEquals(1, viewer.pager.getCurrentItem());
        View page = page(viewer, 1);
        assertNotNull(awaitImage((ImageView) page.findViewById(R.id.photo)));
        assertEquals("Rosie", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A puppy in the roses", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        // Captions start hidden until the menu toggles them.
        assertTrue(!captionShown(viewer, 1));

        // Without the extra, the viewer starts at 0 and not at IndexStore's -1 default.
        Gallery225130_Content noExtra = Robolectric.buildActivity(Gallery225130_Content.class).setup().get();
        assertEquals(0, noExtra.pager.getCurrentItem());
    }

    @Test
    public void captionStateSurvivesRecreationAndReachesPagesBuiltLater() {
        ActivityController<Gallery225130_Content> controller = open(0);
        // One toggle must reach both built pages, the current one and the neighbour the pager
        // keeps.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertTrue(captionShown(controller.get(), 0) && captionShown(controller.get(), 1));

        // After recreation the setting must still hold, and page 2, which is built only after the
        // move, must get it too.
        Gallery225130_Content viewer = controller.recreate().get();
        assertTrue(captionShown(viewer, 0));
        viewer.pager.setCurrentItem(2, false);
        idle();
        assertTrue(captionShown(viewer, 2));
    }

    @Test
    public void optionsMenuOffersWallpaperAndAlwaysShownShareButNoCaptions() {
        Gallery225130_Content viewer = open(0).get();
        Toolbar bar = viewer.findViewById(android.support.v7.appcompat.R.id.action_bar);
        Menu menu = bar.getMenu();
        // The captions item is absent from the toolbar menu, even though the recreation test
        // reaches it through clickMenuItem.
        assertNull(menu.findItem(R.id.captions));
        assertEquals("Set as wallpaper", menu.findItem(R.id.set_as_wallpaper).getTitle().toString());
        MenuItem share = menu.findItem(R.id.share);
        assertEquals("Share", share.getTitle().toString());
        assertNotNull(share.getIcon());
        // requiresActionButton means the share item always shows as a toolbar button and never
        // goes to the overflow.
        assertTrue(((MenuItemImpl) share).requiresActionButton());
    }

    @Test
    public void longPressOnPageShowsWallpaperAndShareEntries() {
        AlertDialog menu = longPress(open(0).get().pager);
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        // These are the same group ids, 1 and 3, as in the index's long-press menu.
        assertEquals(1, ((MenuItem) menu.getListView().getAdapter().getItem(0)).getGroupId());
        assertEquals(3, ((MenuItem) menu.getListView().getAdapter().getItem(1)).getGroupId());
    }

    @Test
    public void setAsWallpaperFromBothMenusAttachesCurrentPhotoUnderUniqueNames() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery225130_Content viewer = open(2).get();

        // Both the toolbar item and the long-press entry must save page 2's photo, one after the
        // other.
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        Intent attach = chooserTarget(viewer);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

        pick(longPress(viewer.pager), 0);
        assertEquals(Intent.ACTION_ATTACH_DATA, chooserTarget(viewer).getAction());
        // Two saves of the same photo get wallpaper.jpg and then wallpaper1.jpg, and both files
        // hold puppy_3.jpg.
        for (String name : new String[] {"wallpaper.jpg", "wallpaper1.jpg"}) {
            assertArrayEquals(asset(app, "puppy_3.jpg"), Files.readAllBytes(new File(wallpaperFolder(), name).toPath()));
        }
    }

    @Test
    public void withoutPermissionOnlyOkThenAGrantGoOnWithCurrentPhoto() throws Exception {
        Gallery225130_Content asked = open(0).get();
        // With no rationale due, the menu item requests the permission straight away with code 2.
        shadowOf(asked).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(2, shadowOf(asked).getLastRequestedPermission().requestCode);
        // Drops the recorded permission-request intent, so the checks on the second viewer start
        // from an empty queue.
        shadowOf(asked).clearNextStartedActivities();

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery225130_Content viewer = open(1).get();
        pick(longPress(viewer.pager), 0);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button on the rationale dialog starts nothing; the toolbar item then shows
        // the dialog again, and a positive press starts the request.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(viewer).getNextStartedActivity());
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(viewer).getNextStartedActivity().getAction());

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Empty results and a denial must start nothing; only the grant saves page 1's photo, and
        // it is named wallpaper.jpg because no earlier attempt wrote a file.
        viewer.onRequestPermissionsResult(2, permissions, new int[0]);
        viewer.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(viewer).getNextStartedActivity());
        viewer.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chooserTarget(viewer).getAction());
        assertArrayEquals(asset(app, "puppy_2.jpg"),
                Files.readAllBytes(new File(wallpaperFolder(), "wallpaper.jpg").toPath()));
    }

    @Test
    public void withoutChooserOrPickerTheAssetIsSetDirectlyAndToastedOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery225130_Content viewer = open(0).get();
        // Storage is granted first, so the save goes straight to the wallpaper step inside
        // withoutChooserOrPicker.
        withoutChooserOrPicker(() -> shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        assertWallpaperSetAndToastedOnce(app);
    }

    @Test
    public void shareFromBothMenusSendsAFileProviderCopyOfCurrentPhoto() throws Exception {
        Gallery225130_Content viewer = open(1).get();
        // No permission is granted: sharing must work from both the toolbar and the long-press
        // entry without it.
        shadowOf(viewer).clickMenuItem(R.id.share);
        pick(longPress(viewer.pager), 1);
        // The two choosers are read back in the order they were started.
        for (int i = 0; i < 2; i++) {
            Intent send = chooserTarget(viewer);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // This authority is the app id plus ".provider", not FileAssetProvider's, so the
            // viewer shares a copy named by digits instead of the asset path the index shares.
            assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
            assertTrue(stream.getLastPathSegment().matches("\\d+\\.jpg"));
            assertArrayEquals(asset(app, "puppy_2.jpg"), readAll(app.getContentResolver().openInputStream(stream)));
        }
    }

    @Test
    public void viewerGetsPinnedDetailStyleAndIndexNone() {
        TypedValue color = new TypedValue();
        // Passing true follows attribute references through to the final color value.
        open(0).get().getTheme().resolveAttribute(R.attr.colorPrimary, color, true);
        assertEquals(0xFF6A1B9A, color.data);
        // The index is built without an intent and must resolve colorPrimary to neither value, so
        // the viewer's color comes from a theme the index does not get.
        Robolectric.buildActivity(Gallery225130.class).setup().get().getTheme()
                .resolveAttribute(R.attr.colorPrimary, color, true);
        assertTrue(color.data != 0xFF6A1B9A && color.data != 0xFF00695C);
    }
}
