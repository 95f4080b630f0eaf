/*
 * Groups two listener interfaces: the category one passes no data, and the video one passes the
 * chosen URL.
 */
package com.velnelia.videodownloader.util;

/**
 * Callbacks from the list adapters back to the screen that owns the list.
 */
public class AdapterCallbacks {

    public interface OnCategoryClickedListener {
        void onCategoryClicked();
    }

    public interface OnVideoSelectedListener {
        void onVideoSelected(String url);
    }
}
