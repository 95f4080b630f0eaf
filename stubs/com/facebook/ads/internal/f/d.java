// Stand-in for the ad SDK's event store (the SDK is not served at a matching version): tokens and
// events in SQLite, read through the cursors that l.g expects.
package com.facebook.ads.internal.f;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class d extends SQLiteOpenHelper {

    public d(Context context) {
        super(context, "ad_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tokens (token_id TEXT PRIMARY KEY, token TEXT)");
        db.execSQL("CREATE TABLE events (event_id TEXT PRIMARY KEY, token_id TEXT, type TEXT, time REAL,"
                + " session_time REAL, session_id TEXT, data TEXT, attempt INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Oldest events first, at most limit, each joined with its token: token id and token in columns 0-1. */
    public Cursor a(int limit) {
        return getReadableDatabase().rawQuery("SELECT t.token_id, t.token, e.event_id, e.token_id, e.type, e.time,"
                + " e.session_time, e.session_id, e.data, e.attempt FROM events e JOIN tokens t ON e.token_id = t.token_id"
                + " ORDER BY e.time LIMIT ?", new String[]{String.valueOf(limit)});
    }

    /** All events, oldest first, in the columns that c names. */
    public Cursor e() {
        return getReadableDatabase().rawQuery("SELECT event_id, token_id, type, time, session_time, session_id, data,"
                + " attempt FROM events ORDER BY time", null);
    }

    public Cursor f() {
        return getReadableDatabase().rawQuery("SELECT token_id, token FROM tokens", null);
    }

    public Cursor d() {
        return getReadableDatabase().rawQuery("SELECT COUNT(*) FROM events", null);
    }

    public void a(String eventId) {
        b(eventId);
    }

    /** Drops an accepted event; false when this store did not hold it. */
    public boolean b(String eventId) {
        return getWritableDatabase().delete("events", "event_id = ?", new String[]{eventId}) > 0;
    }

    /** Drops events whose token is gone. */
    public void b() {
        getWritableDatabase().delete("events", "token_id NOT IN (SELECT token_id FROM tokens)", null);
    }

    /** Drops tokens that no event uses any more. */
    public void g() {
        getWritableDatabase().delete("tokens", "token_id NOT IN (SELECT token_id FROM events)", null);
    }
}
