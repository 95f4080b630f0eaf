// Stand-in for the ad SDK's second event list (not served): a JSON array of events in a file of
// the app's files folder. Each call with a Context reads the file; each removal writes it back.
package com.facebook.ads.internal.g;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class d {

    private static File file;
    private static JSONArray events = new JSONArray();

    private static synchronized JSONArray load(Context context) {
        file = new File(context.getFilesDir(), "ad_events_backup.json");
        try {
            events = file.exists() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8")) : new JSONArray();
        } catch (Exception e) {
            events = new JSONArray();
        }
        return events;
    }

    private static synchronized int indexOf(String id) {
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            if (event != null && id.equals(event.optString("id", null))) {
                return i;
            }
        }
        return -1;
    }

    /** The first limit events of the list. */
    public static synchronized JSONArray a(Context context, int limit) {
        JSONArray list = load(context), first = new JSONArray();
        for (int i = 0; i < list.length() && i < limit; i++) {
            first.put(list.opt(i));
        }
        return first;
    }

    public static JSONArray a(Context context) {
        return a(context, Integer.MAX_VALUE);
    }

    /** Drops an event of the list last read. */
    public static synchronized void a(String id) {
        int index = indexOf(id);
        if (index >= 0 && file != null) {
            events.remove(index);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(events.toString().getBytes("UTF-8"));
            } catch (Exception e) {
                // The file keeps the event, so it is sent again at the next run.
            }
        }
    }

    /** Takes an event that the server accepted off the list. */
    public static void b(String id) {
        a(id);
    }

    public static int b(Context context) {
        return load(context).length();
    }

    /** Whether the id belongs to an event of the list last read. */
    public static boolean c(String id) {
        return indexOf(id) >= 0;
    }

    /** Deletes the file once the list is empty. */
    public static synchronized void c(Context context) {
        if (load(context).length() == 0) {
            file.delete();
        }
    }
}
