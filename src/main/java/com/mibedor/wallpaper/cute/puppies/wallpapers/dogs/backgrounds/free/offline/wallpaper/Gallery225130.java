/*
 * Shows the photos listed in a string-array resource as a grid of square thumbnails. onCreate
 * sizes the thumbnails from the display, attaches GalleryAdapter to the RecyclerView and registers
 * a wallpaper-change receiver that onDestroy unregisters. A tap reaches onPhotoClick, which opens
 * the content activity at that index. A long press builds a context menu whose item id is the
 * adapter position and whose group picks wallpaper or share. Setting wallpaper first checks
 * storage write permission, then either streams the asset to WallpaperManager or copies it into
 * the Pictures folder and offers a set-as chooser.
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

import android.Manifest;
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A photo index activity that displays thumbnails in a grid and offers wallpaper and share options
 * from a context menu.
 */
public class Gallery225130 extends AndromoActivity implements OnPhotoClickListener {
    // photo index configuration
    private static boolean wallpaperEnabled = !WallpaperSupport.isUnavailable();
    /**
     * Both flags are static so the static nested PhotoViewHolder can read them; when both are
     * false no context menu listener is attached to the rows.
     */
    private static boolean shareEnabled = true;

    /**
     * Shared by every instance of this activity and configured through configureHelper.
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

    // request codes
    static final int WALLPAPER_REQUEST_CODE = 2;

    /**
     * -1 means no index yet, in which case onCreate loads the stored one from IndexStore.
     */
    int photoIndex = -1;
    private int lastPhotoIndex = -1;
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure, so
     * WallpaperSetReceiver shows its toast only while such a call is pending.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Inner rather than static so it can read and clear the activity's wallpaperPending flag.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                // Clearing the flag means a second wallpaper-change broadcast for the same set
                // shows no second toast.
                wallpaperPending = false;
            }
        }
    }

    /**
     * Both stay 0 until onCreate derives them from the display size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Any value other than VIEW_MODE_LIST or VIEW_MODE_GRID falls back to a linear list.
     */
    private int layoutMode = VIEW_MODE_GRID;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Kept in a field so the rationale dialog's listener, which runs later, passes the same code
     * to requestPermissions.
     */
    int permissionRequestCode;
    /**
     * Holds the chosen photo index across the asynchronous permission request;
     * onRequestPermissionsResult reads it once the user answers.
     */
    private int pendingItemId;
    GalleryAdapter photoAdapter;

    @SuppressWarnings("UnusedParameters")
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        String[] photoFiles;
        private AdHelper imageCache = null;
        /**
         * File names shown as thumbnails, while getPhotoAssetPath reads
         * R.array.Gallery225130_photo_files; both are indexed by the same adapter position, so
         * their entries must line up.
         */
        int photoArrayId = R.array.Gallery225130_photo_index_files;
        Resources resources;

        /**
         * Reads the file list once, so the item count is fixed for the adapter's lifetime.
         */
        public GalleryAdapter(Context context, int thumbnailSize, OnPhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = AdHelper.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        /**
         * Static nested holder that forwards taps and context-menu requests for one row,
         * identifying the row only by its adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            private OnPhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View parent, int thumbnailSize, OnPhotoClickListener onClickListener) {
                super (parent);
                clickListener = onClickListener;
                // The whole row view takes the tap, not just the thumbnail.
                parent.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    parent.setOnCreateContextMenuListener(this);
                }
                thumbnail = parent.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square view of thumbnailSize pixels, for example 360 by 360 when a
                    // 1080-pixel-wide display holds three columns.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // Read at tap time rather than cached at bind time, because a recycled holder
                    // moves between positions.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu,
                                                  View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, and the group id selects the
                // action. onContextItemSelected hands an id of NO_POSITION back to super.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // Both items use order 0, so they appear in the order added: wallpaper above
                    // share.
                    menu.add(WALLPAPER_MENU_GROUP, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(SHARE_MENU_GROUP, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private final LayoutInflater inflater;
        private OnPhotoClickListener clickListener;

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the view to the parent itself.
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.index_grid_entry,
                            parent,
                            false);
            // Every holder gets the same square size computed by the activity.
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
            if (viewHolder != null) {
                if (viewHolder.thumbnail != null) {
                    // Builds the asset-relative path; for example a list entry pup.jpg becomes
                    // Gallery225130/gallery_0/pup.jpg.
                    String fileName = "Gallery225130/gallery_0/" + photoFiles[position];
                    ThumbnailTask task = new ThumbnailTask(
                            viewHolder.thumbnail, fileName);
                    // The tag marks which file this possibly recycled view is waiting for; it is
                    // cleared only when getBitmap returns a drawable at once, and a null result
                    // leaves the view's current image in place here.
                    viewHolder.thumbnail.setTag(fileName);
                    BitmapDrawable drawable = imageCache.getBitmap(fileName, task);
                    if (drawable != null) {
                        viewHolder.thumbnail.setImageDrawable(drawable);
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        private int thumbnailSize;
    }

    /**
     * Values for layoutMode; onCreate picks the layout manager from them.
     */
    private static final int VIEW_MODE_LIST = 0;
    private static final int VIEW_MODE_GRID = 1;

    /**
     * Group ids for the context menu; onContextItemSelected switches on them to choose the action.
     */
    static final int WALLPAPER_MENU_GROUP = 1;
    static final int SHARE_MENU_GROUP = 3;

    /**
     * Copies the photo asset into the public Pictures folder under a unique name and returns
     * the file URI of the copy, or null if the asset path is unknown.
     */
    private Uri saveWallpaperImage(int photoIndex, boolean asWallpaper) {
        Uri imageUri = null;
        File imageFile = null;
        String imageTitle = "image";
        String imageExtension = ".jpg";

        // retrieve the image asset file path and parse it to a URI.
        // if we can't determine the image path or parse a URI for it, return null
        String assetPhotoPath = getPhotoAssetPath(photoIndex);
        // An empty path means the array entry for this index is blank, so there is nothing to
        // copy.
        if (assetPhotoPath == "") {
            return null;
        }

        Uri assetPhotoUri = Uri.parse(assetPhotoPath);
        if (assetPhotoUri != null) {
            // The last segment is the bare file name, for example pup.jpg from
            // Gallery225130/gallery_0/pup.jpg.
            String photoPath = assetPhotoUri.getLastPathSegment();

            // create a title and file extension for the image
            int extensionIndex = photoPath.lastIndexOf(".");
            // The extension keeps its dot: pup.jpg gives .jpg.
            imageExtension = photoPath.substring(extensionIndex);
            if (asWallpaper) {
                // Wallpaper copies share the title wallpaper, so buildUniqueFileUri numbers them
                // wallpaper.jpg, wallpaper1.jpg and so on.
                imageTitle = "wallpaper";
                if (photoPath != null && !"".equals(photoPath)) {
                    extensionIndex = photoPath.lastIndexOf(".");
                    imageExtension = photoPath.substring(extensionIndex);
                }
            }
            else {
                if (photoPath != null && !"".equals(photoPath)) {
                    imageTitle = photoPath;
                }
            }

            // the task is to save the file in a public Pictures directory, then return its URI path
            File store;
            // getExternalStoragePublicDirectory exists from API 8, so older releases build the
            // Pictures path under the storage root by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                store = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Puppy Wallpaper");
            } else {
                store = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Puppy Wallpaper");
            }
            if (!store.exists()) {
                // Creates the folder and any missing parents on first use.
                store.mkdirs();
            }

            String fileUriString = null;
            String storePath = store.getAbsolutePath();
            if (storePath != null) {
                // create a unique URI name that's derived from the image title and extension
                fileUriString = buildUniqueFileUri(storePath, imageTitle, imageExtension);
            }

            // now that we have our file URI, we can get the filename from it and create a new file in the Pictures directory
            if (fileUriString != null) {
                imageUri = Uri.parse(fileUriString);
                if (imageUri != null) {
                    // the image doesn't exist on the SDCard so we need to save it
                    imageFile = new File(imageUri.getPath());
                }
            }

            // at this point all we need to do it copy the image file to the SDCard and then return its URI
            if (imageFile != null) {
                try {
                    // openFd works only for assets stored uncompressed in the package; for a
                    // compressed one it throws, which ends in the catch below.
                    AssetFileDescriptor descriptor = getResources().getAssets().openFd(assetPhotoPath);
                    copyAssetToFile(descriptor, imageFile);

                    // The media scanner broadcast asks the system to index the new file so it
                    // shows up in the media store and gallery apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                    sendBroadcast(intent);
                } catch (IOException e) {
                    // The partial copy is deleted, so findMediaStoreUri finds no file and no
                    // chooser is offered.
                    e.printStackTrace();
                    imageFile.delete();
                }
            }
        }
        return imageUri;
    }

    /**
     * Retrieves an Android URI pointing to the file from the media store, or creates one if it doesn't
     * already exist.
     */
    private static Uri findMediaStoreUri(Context c, File imageFile) {
        Uri mediaStoreUri = null;

        // build the document path
        String imageFilePath = imageFile.getAbsolutePath();
        // Looks for an existing media store row whose DATA column equals the file's absolute path.
        Cursor cursor = c.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.MediaColumns._ID },
                MediaStore.MediaColumns.DATA + "=? ",
                new String[] {imageFilePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // An existing row yields a content URI ending in its id, for example
            // EXTERNAL_CONTENT_URI/42.
            mediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (imageFile.exists()) {
            // With no row yet, a new one holding only the path is inserted, but only for a file
            // that exists, so a copy deleted after failure yields null.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imageFilePath);
            mediaStoreUri = c.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed on both the found and not-found paths.
        if (cursor != null) cursor.close();
        return mediaStoreUri;
    }

    /**
     * Appends a number to the file name if it already exists on the SD card.
     */
    private static String buildUniqueFileUri(String storePath, String photoFileName, String photoFileExt) {
        String ext = photoFileExt;
        String uniqueFileName = photoFileName + ext;

        // create a unique file name based on the photo's file name
        int fileSuffix = 0;
        File testFile = new File(storePath, uniqueFileName);
        // Tries numbered names until one is free: with wallpaper.jpg and wallpaper1.jpg present
        // the result is wallpaper2.jpg. The check runs only now, so the name is known free only at
        // the moment of the call.
        while(testFile.exists()) {
            fileSuffix++;
            uniqueFileName = photoFileName + fileSuffix + ext;
            testFile = new File(storePath, uniqueFileName);
        }

        // return the file's URI
        return "file://" + storePath + File.separator + uniqueFileName;
    }

    private static void copyAssetToFile(AssetFileDescriptor descriptor, File destinationFile) throws IOException {
        InputStream source = null;
        OutputStream destination = null;

        try {
            // Copies in 8 KB chunks through buffered streams.
            byte[] buffer = new byte[8192];
            // createInputStream reads just this asset's range of the descriptor's underlying file.
            source = new BufferedInputStream(descriptor.createInputStream());
            destination = new BufferedOutputStream(new FileOutputStream(destinationFile));

            // read returns -1 at end of stream and otherwise the number of bytes filled, which may
            // be less than the buffer.
            for (int bytes = source.read(buffer); bytes != -1; bytes = source.read(buffer)) {
                destination.write(buffer, 0, bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so the catch in saveWallpaperImage deletes the partial file.
            throw e;
        } finally {
            try {
                if (source != null) source.close();
                // Closing the buffered output flushes its last bytes to the file.
                if (destination != null) destination.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the asset path of the photo at the given index, or an empty string if it has none.
     */
    private String getPhotoAssetPath(int index)
    {
        String assetPath = "";
        // The array is reread on every call; index must lie within its bounds.
        String[] assetFileList = getResources().getStringArray(
                R.array.Gallery225130_photo_files);

        // A blank entry leaves the empty default, which callers treat as no photo.
        if (!"".equals(assetFileList[index])) {
            assetPath = "Gallery225130/gallery_0/" + assetFileList[index];
        }
        return assetPath;
    }

    /**
     * Sets the photo at the given index as the device wallpaper, either directly through
     * WallpaperManager or through the system "set as" chooser.
     */
    private void setWallpaperFromAsset(int photoIndex) {

        // With wallpaper disabled the method does nothing.
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperCompat.supportsAttach()) {
                // below Gingerbread without the compat helper, set the wallpaper directly
                String assetPath = getPhotoAssetPath(photoIndex);
                // A blank asset path falls through with no feedback to the user.
                if (assetPath != "") {
                    try {
                        // configure the wallpaper receiver
                        wallpaperPending = true;
                        // retrieving the AssetManager object from the runtime Resources object
                        AssetManager assetManager = getResources().getAssets();

                        // copying the asset file to a stream
                        InputStream photoStream = assetManager.open(assetPath);

                        // getting the system wallpaper manager and setting the asset stream as the wallpaper
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            // A successful setStream makes the system send
                            // ACTION_WALLPAPER_CHANGED, which WallpaperSetReceiver answers with
                            // the success toast while wallpaperPending is set.
                            wm.setStream(photoStream);
                        } finally {
                            // Closed in finally so the asset stream is released even when
                            // setStream throws.
                            photoStream.close();
                        }

                        return;
                    } catch (IOException e) {
                        // Cleared on failure so a later wallpaper change does not show a false
                        // success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
            else {
                attachAsWallpaper(photoIndex);
            }
        }
    }

    /**
     * Copies the photo into shared storage, looks up or creates its media store entry and offers
     * an ACTION_ATTACH_DATA chooser so the user picks an app to set it; when no app can take that,
     * it tries the system wallpaper picker, then a direct setStream.
     */
    private void attachAsWallpaper(int photoIndex) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoAssetPath(photoIndex);
            if (assetPath != "") {
                // wallpaperEnabled is true at this point, so the copy is named as a wallpaper
                // file.
                Uri uri = saveWallpaperImage(photoIndex, wallpaperEnabled);
                File file = new File(uri.getPath());
                // A media store content URI is handed out instead of the file URI, with read and
                // write grants added below.
                Uri imageUri = findMediaStoreUri(this, file);
                if (imageUri != null) {
                    final Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(imageUri, "image/*");
                    // The MIME type is also put in a mimeType extra alongside the intent's type.
                    attachIntent.putExtra("mimeType", "image/*");
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    final Intent chooser = Intent.createChooser(attachIntent,
                            getString(R.string.set_as_chooser_title));

                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e2) {
                        // Reached when no activity can take the chooser intent.
                        if (WallpaperCompat.hasWallpaperPicker()) {
                            WallpaperCompat.openWallpaperPicker(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        // configure the wallpaper receiver
                                        wallpaperPending = true;

                                        // retrieving the AssetManager object from the runtime Resources object
                                        AssetManager assetManager = getResources().getAssets();

                                        // copying the asset file to a stream
                                        InputStream photoStream = assetManager.open(assetPath);

                                        // getting the system wallpaper manager and setting the asset stream as the wallpaper
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        try {
                                            wm.setStream(photoStream);
                                        } finally {
                                            photoStream.close();
                                        }
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ne) {
                                // doing nothing
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected final boolean overridesDefaults() {

        return false;
    }

    /**
     * Loads the content activity class by name; if it cannot be found the tap is ignored.
     * CLEAR_TOP clears the activities above an existing instance of that activity in the task, and
     * the tapped position travels in the index_position extra.
     */
    @Override
    public final void onPhotoClick(int index) {
        Class<?> contentClass = null;
        try {
            contentClass = Class
                    .forName("com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper.Gallery225130_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            // do nothing
        }

    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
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
        setContentView(R.layout.photo_index_main);
    }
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

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position that onCreateContextMenu stored in it.
        int photoIndex = item.getItemId();
        if (photoIndex == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        } else {
            switch (item.getGroupId()) {
                case WALLPAPER_MENU_GROUP:
                    if (wallpaperEnabled) {
                        // Both are saved before the permission check because a grant arrives later
                        // in onRequestPermissionsResult, which needs the code and the photo.
                        permissionRequestCode = WALLPAPER_REQUEST_CODE;
                        pendingItemId = photoIndex;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // The system asks for a rationale after an earlier denial; only
                                // the dialog's OK button goes on to request the permission, and
                                // Cancel drops the request.
                                String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery225130.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        WALLPAPER_REQUEST_CODE);
                            }
                        } else {
                            // Permission has already been granted
                            setWallpaperFromAsset(pendingItemId);
                        }
                    }
                    // The event counts as handled even when wallpaper is disabled.
                    return true;
                case 2:
                    return true;
                case SHARE_MENU_GROUP:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            String photoFilePath = getPhotoAssetPath(photoIndex);
                            // With a non-blank path the stream is a content URI of the provider
                            // authority followed by the asset path, wrapped in a chooser titled
                            // share_using; a blank path leaves shareIntent null so nothing starts.
                            if (photoFilePath != "") {
                                // pass the photo as an attachment in a message
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                        "content://com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper.provider.FileAssetProvider/"
                                        .concat(photoFilePath)));
                                shareIntent = Intent.createChooser(shareIntent,
                                        getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }

        // Groups not matched above go to the default handling.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver covers the activity's
        // whole lifetime.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);


        if (photoIndex == -1) {
            // read the stored index position
            photoIndex = IndexStore.getIndex(this);
        }

        // Set the activity title
        setActivityTitle(R.string.Gallery225130_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // A third of the shorter side is the first guess, for example min(1000/3, 1920/3) =
            // 333 on a 1000 by 1920 display.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width is not a whole multiple: 1000/333 is 3 but
            // 3.003 is larger, so 4 columns.
            if(columnCount < (double)display.getWidth() / thumbnailSize) {
                ++columnCount;
            }
            // Thumbnails then shrink so the columns fill the width exactly, 1000/4 = 250; at 1080
            // wide, 1080/360 is exactly 3 and the size stays 360.
            thumbnailSize = display.getWidth() / columnCount;

            // Build RecyclerView.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case VIEW_MODE_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case VIEW_MODE_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Specify an adapter.
            photoAdapter = new GalleryAdapter(this, thumbnailSize, this);


            if (layoutMode == VIEW_MODE_GRID) {
                // Spacing is added only in grid mode.
                RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }

            // The adapter is attached only after the layout manager and decoration are set.
            recyclerView.setAdapter(photoAdapter);
        }

        findViewById(R.id.contentAdLayout);
        AdLoader.load();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registerReceiver call in onCreate; leaving it registered would leak the
        // receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WALLPAPER_REQUEST_CODE: {
                // An empty grantResults array, as when the request is interrupted, counts as
                // denied, and a denial does nothing.
                int grantResultsLength = grantResults.length;
                if (grantResultsLength > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaperFromAsset(pendingItemId);
                }
                break;
            }
            default:
            {
                // was a superclass request so pass to super
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
