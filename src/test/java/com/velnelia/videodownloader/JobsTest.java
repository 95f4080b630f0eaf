/*
 * Robolectric tests of the app's screens against the local video service: loading categories with
 * a retry, opening a category after the ad, the video list, panel playback, enqueuing a download,
 * the full-screen player and the player screen with a cued video. AsyncTasks run inline and idle()
 * drains the main looper, so each service call and its UI update have finished before the
 * assertions. Tests that need data start the service on the port of ServiceConfig.URL, and
 * stopService frees that port for the next test.
 */
package com.velnelia.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.sun.net.httpserver.HttpServer;
import com.velnelia.videodownloader.util.AppMessages;
import com.velnelia.videodownloader.util.ServiceConfig;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import videoservice.VideoService;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private HttpServer service;

    @Before
    public void runTasksInline() {
        // Each AsyncTask's background work runs at once on the calling thread; only its posted
        // results wait for the main looper to be drained.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopService() {
        // Tests that never call serviceUp leave service null.
        if (service != null) {
            service.stop(0);
        }
    }

    private void serviceUp() throws Exception {
        // Uses the port of the configured URL so the app's own calls reach this server.
        service = VideoService.start(URI.create(ServiceConfig.URL).getPort());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and returns the text of the given view in each row. */
    private static List<String> rowTexts(Activity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView creates child rows only during layout, so without measure and layout
        // getChildCount stays 0. At 4000 px tall there is room for every row these tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static VideoListActivity videoList(String categoryId, String name) {
        // A plain Activity serves as the Context for the Intent; setup() runs the list screen to
        // resumed, and idle() lets its service call deliver rows.
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), VideoListActivity.class)
                .putExtra("CATEGORY_ID", categoryId).putExtra("CATEGORYNAME", name);
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static View videoRow(VideoListActivity activity, int index) {
        // Lays the list out first so the row at index exists; getChildAt gives null for an index
        // past the rows created.
        rowTexts(activity, R.id.Recycle_Video, R.id.txt_Title);
        return ((RecyclerView) activity.findViewById(R.id.Recycle_Video)).getChildAt(index);
    }

    @Test
    public void categoriesLoadFromTheServiceAndRetryAfterAFailure() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The first started activity is the runtime permission request, taken off the queue before
        // the dialog is checked.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // With no service running the call fails, so the error dialog is up and the list stays
        // empty.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(AppMessages.ERROR_MESSAGE, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(rowTexts(activity, R.id.Recycle_Category, R.id.txt_CategoryName).isEmpty());

        // Pressing the dialog's positive button once the service is up is expected to repeat the
        // request; the four categories then show in service order.
        serviceUp();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(java.util.Arrays.asList("Bollywood", "Gujarati", "Animation", "Cute Conversation"),
                rowTexts(activity, R.id.Recycle_Category, R.id.txt_CategoryName));
    }

    @Test
    public void tappingACategoryOpensItsVideoListAfterTheAd() throws Exception {
        serviceUp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        rowTexts(activity, R.id.Recycle_Category, R.id.txt_CategoryName);
        shadowOf(activity).getNextStartedActivity(); // the storage permission request
        RecyclerView list = activity.findViewById(R.id.Recycle_Category);
        // Row 1 is the second category. The click is expected to show an ad first, so no activity
        // starts until the looper is drained.
        list.getChildAt(1).findViewById(R.id.lout_Category).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), started.getComponent().getClassName());
        // Row 1's extras are expected to be id "2" and name "Gujarati".
        assertEquals("2", started.getStringExtra("CATEGORY_ID"));
        assertEquals("Gujarati", started.getStringExtra("CATEGORYNAME"));
    }

    @Test
    public void videoListShowsTheCategorysVideosOrSaysThereAreNone() throws Exception {
        serviceUp();
        VideoListActivity activity = videoList("1", "Bollywood");
        assertEquals("Bollywood", activity.getSupportActionBar().getTitle());
        assertEquals(java.util.Arrays.asList("Aati Kya", "Hawayein", "Zaalima"),
                rowTexts(activity, R.id.Recycle_Video, R.id.txt_Title));
        // Once videos are listed, the ad view is expected to be GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        // Category 3 is expected to answer with no videos, giving only a toast; category 9 is
        // expected to end in the error dialog.
        videoList("3", "Animation");
        assertEquals(AppMessages.NO_VIDEOS_FOUND, ShadowToast.getTextOfLatestToast());

        videoList("9", "Unknown");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(AppMessages.ERROR_MESSAGE, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void playShowsThePanelAndTapsPauseAndResume() throws Exception {
        serviceUp();
        VideoListActivity activity = videoList("1", "Bollywood");
        // Row 1 of category 1 is Hawayein, so the panel's URI ends with that file's path.
        videoRow(activity, 1).findViewById(R.id.btn_Play).performClick();

        VideoView videoView = activity.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lout_ViewVideo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertTrue(shadowOf(videoView).getVideoURIString().endsWith("/video/Bollywood/Hawayein.mp4"));
        assertTrue(videoView.isPlaying());
        // Each ACTION_DOWN on the video toggles it between playing and paused.
        videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(videoView.isPlaying());
        videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(videoView.isPlaying());
    }

    @Test
    public void downloadEnqueuesTheVideoIntoVideoStatus() throws Exception {
        serviceUp();
        VideoListActivity activity = videoList("4", "Cute Conversation");
        // Row 0 of category 4 has a file name with both spaces and underscores, which lets this
        // test tell the source path from the saved name.
        videoRow(activity, 0).findViewById(R.id.btn_Download).performClick();
        idle();

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        // The source URI keeps the service path unchanged, space included, while the destination
        // under Video Status has spaces where the path has underscores.
        assertTrue(shadowOf(request).getUri().toString().endsWith("/video/Cute_Conversation/Heart Touching_Love_Story.mp4"));
        File expected = new File(Environment.getExternalStorageDirectory(), "Video Status/Heart Touching Love Story.mp4");
        assertEquals(Uri.fromFile(expected), shadowOf(request).getDestination());
        assertEquals("Download starting...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullScreenPlayerTogglesTheBarAndGoesBack() {
        Intent intent = new Intent().putExtra("VideoUrl", "http://localhost/a b.mp4");
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        VideoView videoView = activity.findViewById(R.id.videoView);
        // The space in the extra comes back as %20, just as NetworkUtils.formatUrl turns it.
        assertEquals("http://localhost/a%20b.mp4", shadowOf(videoView).getVideoURIString());

        // A real VideoView hands itself to its controller once the media opens; Robolectric opens none.
        ((MediaController) ReflectionHelpers.getField(videoView, "mMediaController")).setMediaPlayer(videoView);
        videoView.start();
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        // Expected cycle: a tap pauses and shows the action bar, the next tap resumes and hides
        // it, and so on.
        videoView.dispatchTouchEvent(tap);
        assertFalse(videoView.isPlaying());
        assertTrue(activity.getSupportActionBar().isShowing());
        videoView.dispatchTouchEvent(tap);
        assertTrue(videoView.isPlaying());
        assertFalse(activity.getSupportActionBar().isShowing());
        videoView.dispatchTouchEvent(tap);
        assertFalse(videoView.isPlaying());
        assertTrue(activity.getSupportActionBar().isShowing());
        // Buffering after the user's pause leaves the video paused.
        ((MediaPlayer.OnInfoListener) ReflectionHelpers.getField(videoView, "mOnInfoListener"))
                .onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertFalse(videoView.isPlaying());

        // The home (up) item finishes the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());

        // Without the VideoUrl extra the player is given no URI.
        VideoViewActivity empty = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
        assertNull(shadowOf((VideoView) empty.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void youtubeScreenCuesItsVideo() {
        VideoViewYoutubeActivity activity = Robolectric.buildActivity(VideoViewYoutubeActivity.class).setup().get();
        // Expects the player view's text to be the id of the video the screen cues.
        assertEquals("DIP66nC1Aqc", ((YouTubePlayerView) activity.findViewById(R.id.viewYoutubePlayer)).getText().toString());
    }
}
