/*
 * Plays a video from a URL passed in the intent inside a VideoView, with a media controller and a
 * toolbar whose up arrow goes back. Taps on the video switch between pause and play. A pause
 * records the position and shows the toolbar and controller, and a resume seeks back to that
 * position and hides them. The info listener drives the buffering spinner and restarts playback
 * unless pausedByUser is set, and the error listener hides the spinner.
 */
package com.velnelia.videodownloader;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.velnelia.videodownloader.util.NetworkUtils;

public class VideoViewActivity extends AppCompatActivity {

    private String videoUrl = "";
    private VideoView videoView;
    private ProgressBar progressBar;
    /**
     * Playback position in milliseconds, taken at the last tap that paused. The next resuming tap
     * seeks here. It starts at 0, so a resume before any pause seeks to the start.
     */
    private int savedPosition = 0;
    /** Set by the tap that pauses and cleared by the tap that resumes. */
    private boolean pausedByUser;

    private void initViews() {
        videoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);
        try {
            // This is null when the intent has no "VideoUrl" extra. The check below then skips all
            // player setup, so nothing is played and only the toolbar works.
            videoUrl = getIntent().getStringExtra("VideoUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        initViews();
        Log.i("Url : ", "TEST : " + videoUrl);
        if (videoUrl != null && !videoUrl.isEmpty()) {
            final MediaController controller = new MediaController(this);
            controller.setAnchorView(videoView);
            Uri video = Uri.parse(NetworkUtils.formatUrl(videoUrl));
            videoView.setMediaController(controller);
            videoView.setVideoURI(video);
            videoView.requestFocus();
            videoView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        pausedByUser = true;
                        // The toolbar and controller are shown only while the toolbar is hidden,
                        // so repeated pausing taps do not show them again. show(0) keeps the
                        // controller up until hide is called on resume.
                        if (!getSupportActionBar().isShowing()) {
                            getSupportActionBar().show();
                            controller.show(0);
                        }
                        savedPosition = videoView.getCurrentPosition();
                    } else {
                        if (getSupportActionBar().isShowing()) {
                            getSupportActionBar().hide();
                            controller.hide();
                        }
                        pausedByUser = false;
                        videoView.seekTo(savedPosition);
                        videoView.start();
                    }
                    // Returning false leaves the touch event unconsumed, so VideoView still
                    // receives it.
                    return false;
                }
            });
            // Buffering start shows the spinner and any other info event hides it. start() runs
            // only while the user has not paused, and can run more than once.
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    progressBar.setVisibility(what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? View.VISIBLE : View.GONE);
                    if (!pausedByUser) videoView.start();
                    return false;
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    progressBar.setVisibility(View.GONE);
                    // Returning false passes the error on to VideoView's own handling, after the
                    // spinner has been hidden.
                    return false;
                }
            });
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home is the toolbar's up arrow, and it behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
