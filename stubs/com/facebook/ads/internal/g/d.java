// Stand-in for the ad SDK's second event list (not served): a JSON array of events kept in the
// app's files folder, loaded on first use and written back by c(Context).
package com.facebook.ads.internal.g;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class d {

    private static JSONArray events;

    private static File file(Context context) {
        return new File(context.getFilesDir(), "ad_events_backup.json");
    }

    private static synchronized JSONArray load(Context context) {
        if (events == null) {
            try {
                File file = file(context);
                events = file.exists() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8")) : new JSONArray();
            } catch (Exception e) {
                events = new JSONArray();
            }
        }
        return events;
    }

    private static synchronized int indexOf(String id) {
        for (int i = 0; events != null && i < events.length(); i++) {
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

    public static synchronized JSONArray a(Context context) {
        return a(context, Integer.MAX_VALUE);
    }

    /** Drops an event. */
    public static synchronized void a(String id) {
        int index = indexOf(id);
        if (index >= 0) {
            events.remove(index);
        }
    }

    /** Takes an event that the server accepted off the list. */
    public static void b(String id) {
        a(id);
    }

    public static synchronized int b(Context context) {
        return load(context).length();
    }

    /** Whether the id belongs to an event of this list. */
    public static boolean c(String id) {
        return indexOf(id) >= 0;
    }

    /** Writes what is left back to the file. */
    public static synchronized void c(Context context) {
        try (FileOutputStream out = new FileOutputStream(file(context))) {
            out.write(load(context).toString().getBytes("UTF-8"));
        } catch (Exception e) {
            // The list stays in memory and is written at the next run.
        }
    }
}
