// Stand-in for the YouTube Android Player API's YouTubePlayer (not served). a(String) is the
// obfuscated name that the app calls to set the video.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void a(String videoId);

    /**
     * Empty here, where the real Provider declares initialize(String, OnInitializedListener).
     */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
