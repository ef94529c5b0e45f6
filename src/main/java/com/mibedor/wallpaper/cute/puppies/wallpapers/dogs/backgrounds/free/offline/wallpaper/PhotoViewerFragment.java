/*
 * Builds one viewer page from its argument bundle: the texts and the caption visibility come from
 * the bundle, and the photo comes from the shared cache or from an asynchronous decode. The asset
 * path goes on the ImageView's tag before the lookup, so a late decode only lands on a view that
 * is still waiting for that path. setCaptionVisible writes back into the same bundle, so any later
 * onCreateView shows the latest setting.
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, and its title and caption while captions are visible.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    /**
     * Set only by newInstance, because a Bundle cannot carry it.
     */
    private AdHelper imageCache;
    /**
     * Null until onCreateView runs, which is why setCaptionVisible checks it before use.
     */
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, AdHelper imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.photo_caption_panel);
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        // A page restored by the pager after recreation has no cache handed in.
        if (imageCache == null) {
            imageCache = AdHelper.getInstance(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag must be set first: on a miss, getBitmap starts the task at once, and the task's
        // onPostExecute compares this tag before it sets the image.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.getBitmap(assetPath, new ThumbnailTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag on a hit means that a stale task for this path, if it finishes
            // later, will not replace the image.
            photo.setTag(null);
        }
        return view;
    }

    /**
     * Shows or hides the title and caption. The setting is kept in the arguments, so the page
     * keeps it when it is rebuilt.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // The value is stored even while the view is absent, so the next onCreateView uses it.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionPanel != null) {
            captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (animate) {
                captionPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
        }
    }
}
