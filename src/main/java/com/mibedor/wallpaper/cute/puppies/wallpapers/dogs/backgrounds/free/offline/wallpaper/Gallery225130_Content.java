/*
 * Shows the bundled image assets as a swipeable gallery and lets the user share the current image
 * or set it as wallpaper. Photo names come from string-array resources, and the pager adapter
 * builds a viewer fragment for each index under the asset folder prefix. Caption visibility is one
 * boolean that is pushed to fragments as pages scroll or are toggled, and that is saved and
 * restored across recreation. Wallpaper actions first pass a storage permission check, then either
 * export the asset to public Pictures storage and offer a "set as" chooser, or stream the asset
 * straight into WallpaperManager. Sharing copies the asset into app-private files and hands it out
 * through a FileProvider URI, and a receiver registered in onCreate and unregistered in onDestroy
 * shows a success toast only while a direct wallpaper set is pending.
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Photo Viewer main activity.
 */
public class Gallery225130_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one helper object is shared by every instance of this activity; configureHelper
     * hands the current activity to it.
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

    // The main view pager control.
    PhotoViewPager pager;

    // The pager adapter, which provides the pages to the view pager widget.
    PhotoPagerAdapter pagerAdapter;

    // The currently selected photo index
    int selectedIndex = -1;

    /**
     * Read by the rationale dialog's click listener, which runs after checkStoragePermission has
     * returned, so the code is stored here before the dialog is shown.
     */
    private int permissionRequestCode;

    /**
     * When true, onCreate jumps the pager to the "index_position" intent extra, if one is given.
     */
    private boolean scrollToIndexOnCreate = true;
    /**
     * Computed once per instance. It gates the wallpaper menu items in both menus and both
     * wallpaper methods.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isUnavailable();
    private boolean shareEnabled = true;
    /**
     * Also decides whether the captions options item survives: while this is false,
     * onCreateOptionsMenu removes it.
     */
    private boolean captionsDefault = false;

    /**
     * Set to true just before a direct WallpaperManager.setStream call, and cleared on failure or
     * by the receiver after its toast. The chooser path leaves it false, so a wallpaper change
     * made through another app raises no toast here.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Starts at the default, then onCreate and onRestoreInstanceState overwrite it from the saved
     * "CaptionState" key, which reads as true when the bundle lacks the key.
     */
    private boolean captionsShown = captionsDefault;

    /**
     * Obtained in onCreate before the adapter is attached, because getItem passes it to every
     * fragment it creates.
     */
    private AdHelper adHelper = null;

    /**
     * Receives ACTION_WALLPAPER_CHANGED. Because the flag is cleared right after the toast, one
     * pending set yields at most one toast, even if several change broadcasts arrive.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Kept as one field so that onDestroy unregisters the same object that onCreate registered.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();

    // Pager adapter for Photo View Pager
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a page index to a weak reference to the fragment last instantiated there. The
         * references are weak so the state adapter can still release fragments. Entries are
         * cleared but never removed, so a reader may get a reference whose get() returns null and
         * must skip that page.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs =
                new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // Reads three parallel arrays at the same index. The titles and captions arrays need
            // at least as many entries as photo_files, because getCount uses that array's length.
            // For example, position 2 with file "b.jpg" yields the asset path
            // "Gallery225130/gallery_0/b.jpg".
            Resources res = getResources();
            if (res != null) {
                String[] photoAssetList = res.getStringArray(R.array.Gallery225130_photo_files);
                String[] photoTitleList = res.getStringArray(R.array.Gallery225130_photo_titles);
                String[] photoCaptionList = res.getStringArray(R.array.Gallery225130_photo_captions);

                if (photoAssetList != null && photoTitleList != null && photoCaptionList != null) {
                    return PhotoViewerFragment.newInstance("Gallery225130/gallery_0/" + photoAssetList[position],
                                                               photoTitleList[position],
                                                               photoCaptionList[position],
                                                               captionsShown, adHelper);
                }
            }
            // Reached only when the resources or one of the arrays is null.
            return null;
        }

        @Override
        public final int getCount() {
            Resources res = getResources();
            // Re-read from the resource on each call, so the page count always equals the number
            // of photo file entries.
            return res.getStringArray(R.array.Gallery225130_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment already attached at this position, or creates
            // one through getItem. updateFragmentCaption relies on this to reach, or build, a
            // page's fragment.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    // Clearing the old reference before replacing it keeps at most one live
                    // reference per position.
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<>(fragment));
            }
            return item;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The map entry stays after destruction, but its reference is cleared below, so the
            // captions loop treats this page as absent until it is instantiated again.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }
    }

    @Override
    protected final int getDetailStyleId() {
        // Turns the two unpinned detail styles into their pinned counterparts. Any other style id
        // passes through unchanged.
        int styleId = super.getDetailStyleId();

        if (styleId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            styleId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (styleId == R.style.DetailOverrides_UnpinnedNoImage) {
            styleId = R.style.DetailOverrides_PinnedNoImage;
        }

        return styleId;
    }

    @Override
    public final void onPageSelected(int position) {
        pager.pageState = null;
        // The newly selected page gets the current caption state without animation, so a page that
        // was scrolled in shows the same setting as the others.
        updateFragmentCaption(position, captionsShown, false);
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // During a drag, the page at position and the one entering from the right both get the
        // current state. On the last page, position + 1 equals the count and is filtered out by
        // the bounds check.
        updateFragmentCaption(position, captionsShown, false);
        updateFragmentCaption(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    /**
     * Fetches the fragment through instantiateItem, which may create it if it is not yet attached.
     * Indexes outside 0 to count - 1 are ignored, which covers -1 and position + 1 past the end.
     */
    private void updateFragmentCaption(int position, boolean visible, boolean animate) {
        if (position >= 0 &&
                    position < pagerAdapter.getCount()) {
            PhotoViewerFragment photoFragment =
                    (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (photoFragment != null) {
                photoFragment.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Copies in 8192-byte chunks until read returns -1, writing only the n bytes read each time,
     * so a short final chunk is not padded. An existing destination file is truncated by
     * FileOutputStream. IOExceptions are logged and rethrown, and the streams are closed in the
     * finally block, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destinationFile) throws IOException {
        InputStream bis = null;
        OutputStream snk = null;

        try {
            byte[] data = new byte[8192];
            int n;

            bis = new BufferedInputStream(assetFileDescriptor.createInputStream());
            snk = new BufferedOutputStream(new FileOutputStream(destinationFile));
            while ((n = bis.read(data)) != -1) {
                snk.write(data, 0, n);
            }
        } catch (IOException exc) {
            exc.printStackTrace();
            throw exc;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (snk != null) {
                    snk.close();
                }
            } catch (IOException exc) {
                exc.printStackTrace();
                throw exc;
            }
        }
    }

    /**
     * OK and Cancel share one listener, which must check the `which` argument to tell them apart.
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener onClickListener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create().show();
    }

    /**
     * Entry point for both wallpaper actions. With the permission already granted it sets the
     * current page as wallpaper at once. Otherwise it asks the system, after an explanation when
     * the platform advises one, and onRequestPermissionsResult resumes the action once access is
     * granted. A denial or a cancelled dialog ends the action without anything further.
     */
    private void checkStoragePermission() {
        // The request code must match the case in onRequestPermissionsResult, which resumes the
        // wallpaper action. It is kept in a field because the dialog listener reads it later.
        permissionRequestCode = Gallery225130.WALLPAPER_REQUEST_CODE;

        // Check for the "file save" runtime permission
        if (ContextCompat.checkSelfPermission(this,
                                         android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // True when the user has denied the permission before without choosing not to be asked
            // again, so an explanation is shown first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                                                         android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Explain to the user why the storage permission is needed
                showMessageDialog(getString(R.string.file_save_permission_request),
                                  new DialogInterface.OnClickListener() {
                    // Handle button clicks on file access request dialog
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only OK leads to the system request; Cancel just dismisses the dialog,
                        // and no wallpaper is set.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery225130_Content.this,
                                                                   new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                   permissionRequestCode);
                        }
                    }
                });

            } else {
                // On a first request, or after "don't ask again", the system is asked directly
                // with the same request code.
                ActivityCompat.requestPermissions(this,
                                                       new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                       Gallery225130.WALLPAPER_REQUEST_CODE);
            }

        } else {
            // The page showing now is the one used.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    private Uri exportPhotoToStorage(int photoId, boolean asWallpaper) {
        Uri fileUri = null;

        String photoFile = getPhotoPath(photoId);

        // Get the fully qualified external storage image location.
        // This involves saving a copy of the image to external storage.
        if (photoFile != "") {

            // Wallpaper export variables
            String exportFileLabel = "";
            String exportFileExtension = "";

            // The asset path is parsed only to take its last segment. For example,
            // "Gallery225130/gallery_0/pup3.png" gives the label "pup3.png" and the extension
            // ".png".
            Uri sourceFileUri = Uri.parse(photoFile);
            if (sourceFileUri != null) {

                exportFileLabel = sourceFileUri.getLastPathSegment();
                // The extension is everything from the last dot, including the dot, so the asset
                // name needs a dot in it.
                exportFileExtension = exportFileLabel.substring(exportFileLabel.lastIndexOf("."));

                // With asWallpaper the base name becomes "wallpaper" and keeps the source
                // extension, so "pup3.png" is saved as wallpaper.png, or wallpaper1.png if that
                // exists. Without it, the asset's own name is reused.
                if (asWallpaper) {
                    if (exportFileLabel == null || "".equals(exportFileLabel)) {
                        exportFileLabel = "wallpaper";
                        exportFileExtension = ".jpg";
                    } else {
                        exportFileExtension = exportFileLabel.substring(exportFileLabel.lastIndexOf("."));
                        exportFileLabel = "wallpaper";
                    }
                } else {
                    if (exportFileLabel == null || "".equals(exportFileLabel)) {
                        exportFileLabel = "image";
                        exportFileExtension = ".jpg";
                    }
                }

                File exportDir;
                // On FROYO and later the public Pictures directory is used. Older builds assemble
                // the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                                File.separator + "Puppy Wallpaper");
                } else {
                    exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                                                 File.separator + "Puppy Wallpaper");
                }

                // Created on the first export. If the folder can't be made, opening the output
                // stream below throws an IOException, which the catch handles.
                if (!exportDir.exists()) {
                    exportDir.mkdirs();
                }

                String uniqueExportFileUri;

                uniqueExportFileUri = exportDir.getAbsolutePath();
                if (uniqueExportFileUri != null) {
                    uniqueExportFileUri = uniqueFileUri(
                                                  uniqueExportFileUri, exportFileLabel, exportFileExtension);
                }

                File localExportFile = null;

                // Do the actual export - save the file to output location.
                if (uniqueExportFileUri != null) {
                    fileUri = Uri.parse(uniqueExportFileUri);
                    if (fileUri != null) {
                        localExportFile = new File(fileUri.getPath());
                    }
                }

                if (localExportFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; otherwise it throws an IOException subtype, which is caught
                        // below.
                        copyAssetToFile(getResources().getAssets().openFd(photoFile),
                                        localExportFile);

                        // Notify the system that a file has been created.
                        final Intent refreshIntent =
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        // Asks the media scanner to index the new file, so gallery apps and
                        // MediaStore queries can find it.
                        sendBroadcast(refreshIntent);
                    } catch (IOException exc) {
                        // Drop the partial copy, so getMediaStoreUri returns null and no chooser
                        // is offered.
                        exc.printStackTrace();
                        localExportFile.delete();
                    }
                }
            }
        }

        return fileUri;
    }

    /**
     * Looks up an existing MediaStore image row whose DATA column equals the file's absolute path,
     * and builds a content URI from its _ID. For example, id 42 gives EXTERNAL_CONTENT_URI plus
     * "/42". With no row, it inserts one holding just the path, but only if the file exists;
     * otherwise it returns null. The cursor is closed on both branches.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] { filePath },
                                null);

        // moveToFirst is false for an empty result, which sends a file that is not yet indexed to
        // the insert branch.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // A missing file, such as one deleted after a failed copy, yields null, and
            // attachAsWallpaper then offers no chooser.
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                               MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }

        return null;
    }

    private static String uniqueFileUri(String fileRoot, String fileLabel, String fileExtension) {
        String originalFileLabel = fileLabel;
        int fileCounter = 0;

        fileLabel += fileExtension;
        File uniqueFile = new File(fileRoot, fileLabel);
        while (uniqueFile.exists()) {
            ++fileCounter;
            fileLabel = originalFileLabel + fileCounter + fileExtension;
            uniqueFile = new File(fileRoot, fileLabel);
        }

        return "file://" + fileRoot + File.separator + fileLabel;
    }

    /**
     * Copies the asset into the app's private files directory and exposes it through FileProvider,
     * using the authority package name plus ".provider", which must match a provider declared for
     * the app. FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read that content URI. The
     * result is null when sharing is off, when the id has no asset, or when any exception occurs
     * in the copy or in building the URI.
     */
    private Intent createShareIntent(int photoId) {
        Intent shareIntent = null;

        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String photoFile = getPhotoPath(photoId);

            if (photoFile != "") {

                String photoExt = photoFile.substring(photoFile.lastIndexOf("."));
                // The name is the current time in milliseconds plus the asset's extension, such as
                // "<millis>.jpg", so each share writes a new file rather than reusing an earlier
                // one.
                String photoName = System.currentTimeMillis() + photoExt;

                File sharePath = new File(getFilesDir(), photoName);
                try {
                    // copyAssetToFile closes both streams, also when the copy fails.
                    copyAssetToFile(getAssets().openFd(photoFile), sharePath);

                    Uri shareFileUri =
                        FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", sharePath);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
                    return shareIntent;
                } catch (Exception exc) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using. A null from createShareIntent passes
     * straight through, and callers then skip startActivity.
     */
    private Intent createShareChooser(int photoId) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(photoId);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps an index to the full asset path, with the folder prefix added. It returns "" when the
     * index is out of range or the array entry is empty, and callers test for "" before touching
     * the assets.
     */
    private String getPhotoPath(int photoId) {
        String exportPhoto;
        String[] exportPhotoAssetList =
            getResources().getStringArray(R.array.Gallery225130_photo_files);

        if (photoId >= 0 && photoId < exportPhotoAssetList.length &&
                !"".equals(exportPhotoAssetList[photoId])) {
            exportPhoto = "Gallery225130/gallery_0/" + exportPhotoAssetList[photoId];
        } else {
            exportPhoto = "";
        }

        return exportPhoto;
    }

    /**
     * On GINGERBREAD and later, or wherever WallpaperCompat reports attach support, the wallpaper
     * goes through the "set as" chooser. Otherwise the asset is streamed straight into
     * WallpaperManager, and the pending flag lets the receiver confirm success with a toast.
     */
    private void setAsWallpaper(int photoId) {
        if (wallpaperEnabled) {
            // Set as attach, if enabled
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                    WallpaperCompat.supportsAttach()) {
                attachAsWallpaper(photoId);

                // Otherwise, try to set the image as wallpaper
            } else {
                String photoFile = getPhotoPath(photoId);

                if (photoFile != "") {
                    WallpaperManager wallpaperManager;
                    try {
                        // Set before setStream, so the change broadcast that follows finds it
                        // true.
                        wallpaperSetPending = true;

                        InputStream photoStream = getResources().getAssets().open(photoFile);
                        wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(photoStream);
                        } finally {
                            // The inner finally closes the asset stream even when setStream
                            // throws; an IOException from either call then reaches the outer
                            // catch.
                            photoStream.close();
                        }
                    } catch (IOException exc) {
                        // If not supported on the device, just notify the user.
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                       Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports the asset as a "wallpaper" file, since asWallpaper receives wallpaperEnabled, which
     * the guard makes true. It then resolves the file to a MediaStore content URI and offers an
     * ACTION_ATTACH_DATA chooser for it. If no activity can handle the chooser, it falls back to
     * the system wallpaper picker and, failing that, sets the wallpaper directly.
     */
    private void attachAsWallpaper(int photoId) {
        if (wallpaperEnabled) {
            String photoFile = getPhotoPath(photoId);

            if (photoFile != "") {
                Uri photoFileUri = exportPhotoToStorage(photoId, wallpaperEnabled);
                Uri mediaStoreUri = getMediaStoreUri(this, new File(photoFileUri.getPath()));

                // Associate the saved file with an attach operation.
                if (mediaStoreUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(mediaStoreUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // Lets whichever app the user picks read and write the content URI it
                    // receives.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                          Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(attachIntent,
                                                          this.getString(
                                                              R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Launch the "Set As Wallpaper" chooser dialog
                    try {
                        this.startActivity(chooser);
                    } catch (ActivityNotFoundException exc) {
                        // If not supported on the device, default to the standard wallpaper setting.
                        // If that is not available either, then don't do anything.
                        if (WallpaperCompat.hasWallpaperPicker()) {
                            // The exported copy stays in storage after the picker opens.
                            WallpaperCompat.openWallpaperPicker(this);
                        } else {
                            // Fallback to force setting the wallpaper without using the Chooser
                            try {
                                if (photoFile != "") {
                                    WallpaperManager wallpaperManager;
                                    try {
                                        // Set before setStream, as in setAsWallpaper, so the
                                        // receiver shows the success toast.
                                        wallpaperSetPending = true;

                                        InputStream photoStream = getResources().getAssets().open(photoFile);
                                        wallpaperManager = WallpaperManager.getInstance(Gallery225130_Content.this);
                                        try {
                                            wallpaperManager.setStream(photoStream);
                                        } finally {
                                            photoStream.close();
                                        }
                                    } catch (IOException ioe) {
                                        // If not supported on the device
                                        // just notify the user.
                                        wallpaperSetPending = false;
                                        Toast.makeText(Gallery225130_Content.this, R.string.failed_to_set_wallpaper,
                                                       Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // PASS
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery225130_activity_title);
    }

    @Override
    protected final boolean configureHelper() {
        return activityHelper.configure(this, "none");
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Ad loading is started here and again at the end of onCreate.
     */
    @Override
    public final void initializeLayout() {
        super.initializeLayout();
        findViewById(R.id.contentAdLayout);
        AdLoader.load();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group id because both context items are added with item id 0, so only the
     * group tells them apart. The wallpaper item goes through the permission check, and the share
     * item launches a chooser for the current page, or nothing when the chooser is null.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int selectedPhotoId = pager.getCurrentItem();
        if (selectedPhotoId == -1) {
            return super.onContextItemSelected(item);
        }

        // The group ids match those added in onCreateContextMenu. Group 2 is consumed without
        // any action.
        switch (item.getGroupId()) {

        case Gallery225130.WALLPAPER_MENU_GROUP:  // Set as wallpaper
            if (wallpaperEnabled) {
                checkStoragePermission();
            }
            return true;

        case 2:
            return true;

        case Gallery225130.SHARE_MENU_GROUP: // Share Intent
            if (shareEnabled) {
                Intent shareIntent = createShareChooser(selectedPhotoId);
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
            }
            return true;

        default:
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the title for the window
        setActivityTitle(R.string.Gallery225130_activity_title);

        // Restore the photo captions state
        captionsShown =
            (savedInstanceState != null) ?
            savedInstanceState.getBoolean("CaptionState", true) :
            captionsDefault;

        // Must happen before setAdapter, because the adapter passes adHelper into every fragment
        // it builds.
        adHelper = AdHelper.getInstance(this);

        // Register for wallpaper change system broadcasts
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperChangeReceiver, filter);

        // Instantiate a ViewPager and a PagerAdapter.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        float pageMargin = 16;
        // Converts 16dp to pixels. At density 2.0 this gives 32.0f, and the cast below truncates
        // any fraction.
        pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                               pageMargin, getResources().getDisplayMetrics());
        pager.setPageMargin((int) pageMargin);

        pager.setAdapter(pagerAdapter);
        // Page events keep the captions of visible pages in step with captionsShown.
        pager.setOnPageChangeListener(this);
        // A long press on the pager opens the menu built in onCreateContextMenu.
        registerForContextMenu(pager);

        // If enabled, scroll to requested index if specified.
        if (scrollToIndexOnCreate) {
            int selectedPhotoId = -1;

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                selectedPhotoId =
                    extras.getInt("index_position", -1);
            }

            if (selectedPhotoId != -1) {
                // Jumps without animation. ViewPager clamps an index outside the page range to the
                // nearest valid page.
                pager.setCurrentItem(selectedPhotoId, false);
            }
        }

        findViewById(R.id.contentAdLayout);
        AdLoader.load();
    }

    /**
     * Both items use item id 0 and differ only by group id, which is what onContextItemSelected
     * switches on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(Gallery225130.WALLPAPER_MENU_GROUP, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(Gallery225130.SHARE_MENU_GROUP, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // With captionsDefault false, as it is set in the field above, the captions item is
            // always removed.
            if (captionsDefault == false) {
                menu.removeItem(R.id.captions);
            }

            if (wallpaperEnabled == false) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Share is added in code as an always-visible action with an icon, and is handled by the
        // R.id.share case.
        if (shareEnabled) {
            MenuItem shareMenuItem = menu.add(0, R.id.share,
                                              0, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangeReceiver);
    }

    /**
     * Toggling captions updates the current page with animation, then walks every tracked fragment
     * and updates the others without animation. Pages whose reference has been cleared pick up the
     * new state when getItem rebuilds them, since captionsShown is passed to newInstance.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        case R.id.captions:

            // Apply the new captions menu setting
            captionsShown = (captionsShown == false);

            int selectedPhotoId = pager.getCurrentItem();
            updateFragmentCaption(selectedPhotoId, captionsShown, true);

            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                PhotoViewerFragment photoFragment = null;
                WeakReference<Fragment> fragmentRef =
                    pagerAdapter.fragmentRefs.get(i);
                if (fragmentRef != null) {
                    photoFragment = (PhotoViewerFragment) fragmentRef.get();
                }

                // The current page is skipped because it was already updated, with animation,
                // above.
                if (i != selectedPhotoId && photoFragment != null) {
                    photoFragment.setCaptionVisible(captionsShown, false);
                }
            }
            return true;

        // Follows the same permission path as the context menu's wallpaper item.
        case R.id.set_as_wallpaper:
            checkStoragePermission();
            return true;

        case R.id.share:
            Intent shareIntent = createShareChooser(pager.getCurrentItem());
            if (shareIntent != null) {
                startActivity(shareIntent);
            }
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Resumes the wallpaper action for the page current when the result arrives, which may differ
     * from the one shown when access was requested. An empty grantResults array, as from an
     * interrupted request, is treated like a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

        case Gallery225130.WALLPAPER_REQUEST_CODE: // Set Wallpaper (file permission)
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(pager.getCurrentItem());
            }
            break;

        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Always call the super implementation to restore child view state.
        if (savedInstanceState != null) {
            // Uses the same key and the same true default as onCreate, so the value read there is
            // confirmed here before the base class restores the views.
            this.captionsShown =
                savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Save the photo captions state
        if (savedInstanceState != null) {
            // Stored under the "CaptionState" key that onCreate and onRestoreInstanceState read
            // back.
            savedInstanceState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
