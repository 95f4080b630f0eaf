// Stand-in for the YouTube Android Player API's YouTubePlayerView (not served; no player is
// rebuilt): initialising hands over a stand-in player that shows the id of the video it was given.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The developer key is ignored, and success comes at once on this thread rather than after
     * connecting to YouTube.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            public void a(String videoId) {
                setText(videoId);
            }
        }, false);
    }
}
