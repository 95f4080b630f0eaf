/*
 * Shows a YouTube player view and initializes it with a key string and a listener. A failed
 * initialization shows a long toast. A fresh, not restored, start passes a fixed id string to the
 * player's method a.
 */
package com.velnelia.videodownloader;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class VideoViewYoutubeActivity extends YouTubeBaseActivity {

    YouTubePlayerView youtubePlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        Toolbar toolbar = findViewById(R.id.toolbar);

        youtubePlayerView = findViewById(R.id.viewYoutubePlayer);
        youtubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                Toast.makeText(VideoViewYoutubeActivity.this, "Failed to initialize.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // A null player ends the callback and nothing is passed to it.
                if (null == player) return;
                // When the player state was restored, the id is not passed again, so a restored
                // player is left as it is.
                if (!wasRestored) {
                    player.a("DIP66nC1Aqc");
                }
            }
        });


    }
}
