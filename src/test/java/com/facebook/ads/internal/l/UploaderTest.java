/*
 * Exercises the batching and upload of events kept in two places: the SQLite store d and the JSON
 * list file that g.d reads from the files folder. setUp starts the local service, writes the
 * preferences that steer batching (whether the file list is used, the batch limit, the upload URL)
 * and seeds token t1. Each test then fills one or both sources and checks getBatch,
 * processResponse, markSent, hasPending or a scheduled upload through the store's cursors and the
 * file's contents. The database and the file outlive a single call, so the order of calls inside a
 * test matters.
 */
package com.facebook.ads.internal.l;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.facebook.ads.internal.f.d;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import videoservice.VideoService;

@RunWith(RobolectricTestRunner.class)
public class UploaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One store for the whole test; batches reads through it, and tearDown closes it.
     */
    private final d store = new d(context);
    private final g batches = new g(context, store);
    private HttpServer endpoint;

    @Before
    public void setUp() throws Exception {
        // Serves the upload URL set below; tearDown stops it so the next test can bind port 8093
        // again.
        endpoint = VideoService.start(8093);
        settings(true, 50, "http://localhost:8093/adevents");
        ContentValues token = new ContentValues();
        token.put("token_id", "t1");
        token.put("token", "secret");
        // store.a joins events to tokens, so events stored under t1 without this row would be left
        // out of that cursor.
        store.getWritableDatabase().insert("tokens", null, token);
    }

    @After
    public void tearDown() {
        endpoint.stop(0);
        store.close();
    }

    /**
     * commit() writes at once, so a test can change these settings between two calls and see the
     * new values, as batchesMergeByTimeWithinTheLimit does.
     */
    private void settings(boolean secondList, int limit, String url) {
        com.facebook.ads.internal.k.a.prefs(context).edit().putBoolean("second_list", secondList)
                .putInt("batch_limit", limit).putString("upload_url", url).putLong("upload_interval", 1000L).commit();
    }

    /**
     * Takes pairs of id and time: ("e1", "1", "e3", "3") inserts e1 at time 1.0 and e3 at time
     * 3.0. An odd count throws on the missing time.
     */
    private void storeEvents(String... idAndTime) {
        for (int i = 0; i < idAndTime.length; i += 2) {
            ContentValues event = new ContentValues();
            event.put("event_id", idAndTime[i]);
            event.put("token_id", "t1");
            event.put("type", "impression");
            event.put("time", Double.parseDouble(idAndTime[i + 1]));
            event.put("session_time", 0.5);
            event.put("session_id", "s");
            event.put("data", "{\"k\":\"v\"}");
            store.getWritableDatabase().insert("events", null, event);
        }
    }

    private File secondList(String json) throws Exception {
        // The same file name that g.d loads, so this replaces whatever the list held before.
        File file = new File(context.getFilesDir(), "ad_events_backup.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * Ids left in the store, oldest first and space separated; an empty string means none remain.
     */
    private String storedIds() {
        StringBuilder ids = new StringBuilder();
        try (Cursor cursor = store.e()) {
            while (cursor.moveToNext()) {
                ids.append(cursor.getString(0)).append(' ');
            }
        }
        return ids.toString().trim();
    }

    /**
     * optString gives "" for an event without id, which leaves a double space between its
     * neighbours.
     */
    private static String ids(JSONArray events) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < events.length(); i++) {
            ids.append(events.getJSONObject(i).optString("id")).append(' ');
        }
        return ids.toString().trim();
    }

    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls up to 200 times at 50 ms each, about ten seconds, because the upload finishes off
        // the test thread; the final assertTrue fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    @Test
    public void scheduledUploadSendsOneBatchAppliesResultsAndClears() throws Exception {
        storeEvents("e1", "1", "e3", "3");
        final File list = secondList("[{\"id\":\"x2\",\"token_id\":\"t1\",\"type\":\"click\",\"time\":2}]");
        // Expects both sources merged by time, e1 (1), x2 (2), e3 (3), with t1's token in the
        // token map and the data column parsed as JSON.
        JSONObject batch = batches.getBatch();
        assertEquals("e1 x2 e3", ids(batch.getJSONArray("events")));
        assertEquals("secret", batch.getJSONObject("tokens").getString("t1"));
        assertEquals("v", batch.getJSONArray("events").getJSONObject(0).getJSONObject("data").getString("k"));

        new b(context, batches).scheduleUpload();
        // Idling 1000 ms covers the upload_interval that settings writes, so the scheduled upload
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The file disappearing marks the end; by then the store is expected to be empty, nothing
        // pending and the now unused token gone.
        waitFor(() -> !list.exists());
        assertEquals("", storedIds());
        assertFalse(batches.hasPending());
        try (Cursor tokens = store.f()) {
            assertEquals(0, tokens.getCount());
        }
    }

    @Test
    public void batchesMergeByTimeWithinTheLimit() throws Exception {
        storeEvents("s1", "1", "s4", "4", "s5", "5");
        secondList("[{\"id\":\"l2\",\"time\":2},{\"id\":\"l3\",\"time\":3},{\"id\":\"nt\"},{\"id\":\"l5\",\"time\":5}]");
        // Limit 5 cuts the merged list after five: s1 l2 l3 s4 l5. nt has no time and never
        // appears, and at the tie at time 5 the file's l5 comes before s5.
        settings(true, 5, "");
        assertEquals("s1 l2 l3 s4 l5", ids(batches.getBatch().getJSONArray("events")));
        // Limit 0 is expected to mean no limit, so all six timed events come back.
        settings(true, 0, "");
        assertEquals("s1 l2 l3 s4 l5 s5", ids(batches.getBatch().getJSONArray("events")));
        // With second_list off, only the store's events are batched.
        settings(false, 0, "");
        assertEquals("s1 s4 s5", ids(batches.getBatch().getJSONArray("events")));
    }

    @Test
    public void resultCodesAndSentEventsAreApplied() throws Exception {
        storeEvents("a1", "1", "a2", "2", "a3", "3", "a4", "4");
        secondList("[{\"id\":\"b1\"},{\"id\":\"b2\"},{\"id\":\"b3\"},{\"id\":\"b4\"}]");
        // Reading a batch loads the list file first; g.d's removals act on the list last read and
        // write it back.
        batches.getBatch();
        // Expected effect: a1 and b1 (code 1), b2 (1500) and a2 (2500) are dropped. a3 (700), the
        // entry without id and b3 without a code change nothing, and the call returns false.
        assertFalse(batches.processResponse(new JSONArray("[{\"id\":\"a1\",\"code\":1},{\"id\":\"b1\",\"code\":1},"
                + "{\"id\":\"b2\",\"code\":1500},{\"id\":\"a2\",\"code\":2500},{\"id\":\"a3\",\"code\":700},"
                + "{\"code\":1},{\"id\":\"b3\"}]")));
        assertEquals("a3 a4", storedIds());
        assertEquals("b3 b4", ids(com.facebook.ads.internal.g.d.a(context)));

        settings(false, 50, "");
        // With second_list off, b3 stays in the file even with code 1, a3 is dropped for code
        // 2500, and this reply returns true.
        assertTrue(batches.processResponse(new JSONArray("[{\"id\":\"b3\",\"code\":1},{\"id\":\"a3\",\"code\":2500}]")));
        assertEquals("a4", storedIds());
        assertEquals("b3 b4", ids(com.facebook.ads.internal.g.d.a(context)));

        // Even with second_list still off, a4 leaves the store and b4 leaves the file; the entry
        // without id is skipped.
        batches.markSent(new JSONArray("[{\"id\":\"a4\"},{\"type\":\"no id\"},{\"id\":\"b4\"}]"));
        assertEquals("", storedIds());
        assertEquals("b3", ids(com.facebook.ads.internal.g.d.a(context)));
    }

    @Test
    public void pendingMeansMoreThanOneBatch() throws Exception {
        storeEvents("a1", "1", "a2", "2");
        secondList("[{\"id\":\"b1\"}]");
        // Three events in all (a1, a2, b1): limit 2 leaves one for a second batch, so something is
        // pending. Limit 3 fits all of them, and limit 0 counts as unlimited.
        settings(true, 2, "");
        assertTrue(batches.hasPending());
        settings(true, 3, "");
        assertFalse(batches.hasPending());
        settings(true, 0, "");
        assertFalse(batches.hasPending());
    }

    /**
     * Shared by the two failure tests: the single event is expected to be dropped from the store
     * and another task left scheduled on the main looper for the next try.
     */
    private void failedUploadDropsTheBatchAndRetries(String url) throws Exception {
        storeEvents("e1", "1");
        settings(false, 50, url);
        new b(context, batches).scheduleUpload();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // getNextScheduledTaskTime is Duration.ZERO when nothing is queued, so a non-zero value
        // shows that a retry is waiting.
        waitFor(() -> storedIds().isEmpty()
                && !Duration.ZERO.equals(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()));
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void emptyReplyDropsTheBatchAndRetries() throws Exception {
        // Points the upload at a file path under images that the service does not hold.
        failedUploadDropsTheBatchAndRetries("http://localhost:8093/images/missing.png");
    }

    @Test
    public void errorReplyDropsTheBatchAndRetries() throws Exception {
        failedUploadDropsTheBatchAndRetries("http://localhost:8093/unknown");
    }
}
