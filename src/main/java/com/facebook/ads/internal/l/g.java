/*
 * Feeds and answers the upload loop in b, drawing events from database cursors on storage and,
 * when k.a.g(context) is true, from g.d as well. getBatch reads events with or without the
 * k.a.m(context) limit, merges the two sources by "time", and wraps them with a token map as
 * "tokens" and "events". processResponse and markSent then act on events by id, with deleteEvent
 * routing each id to g.d or storage. hasPending compares the stored total with the limit so b
 * knows whether to keep uploading.
 */
package com.facebook.ads.internal.l;

import android.content.Context;
import android.database.Cursor;

import com.facebook.ads.internal.o.a.p;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class g implements b.a {
   private static final String TAG = g.class.getSimpleName();
   private Context context;
   private com.facebook.ads.internal.f.d storage;

   public g(Context context, com.facebook.ads.internal.f.d eventDb) {
      this.context = context;
      this.storage = eventDb;
   }

   /**
    * The limit is the combined length, so nothing is cut off; only entries that are not objects or
    * lack a numeric "time" drop out.
    */
   private static JSONArray mergeEvents(JSONArray firstList, JSONArray secondList) {
      int total = firstList == null?0:firstList.length();
      total = secondList == null?total:total + secondList.length();
      return mergeEventsLimited(firstList, secondList, total);
   }

   // Merges two lists ordered by "time" into one, keeping at most total events.
   private static JSONArray mergeEventsLimited(JSONArray firstList, JSONArray secondList, int total) {
      // If either list is null the other is returned as is, without applying total or dropping
      // entries with a bad "time".
      if(firstList == null) {
         return secondList;
      } else if(secondList == null) {
         return firstList;
      } else {
         int firstLength = firstList.length();
         int secondLength = secondList.length();
         JSONArray mergedList = new JSONArray();
         JSONObject firstEvent = null;
         JSONObject secondEvent = null;
         int firstIndex = 0;
         int secondIndex = 0;
         // MAX_VALUE marks an empty slot, so an exhausted list never beats a held event from the
         // other.
         double firstTimestamp = Double.MAX_VALUE;
         double secondTimestamp = Double.MAX_VALUE;

         while((firstIndex < firstLength || secondIndex < secondLength) && total > 0) {
            // Each pass refills whichever slot is empty from its own list; an entry that fails to
            // parse leaves the slot empty but still advances the index, so it is skipped.
            if(firstIndex < firstLength && firstEvent == null) {
               firstTimestamp = Double.MAX_VALUE;

               try {
                  firstEvent = firstList.getJSONObject(firstIndex);
                  firstTimestamp = firstEvent.getDouble("time");
               } catch (JSONException e) {
                  firstEvent = null;
               }

               ++firstIndex;
            }

            if(secondIndex < secondLength && secondEvent == null) {
               secondTimestamp = Double.MAX_VALUE;

               try {
                  secondEvent = secondList.getJSONObject(secondIndex);
                  secondTimestamp = secondEvent.getDouble("time");
               } catch (JSONException e) {
                  secondEvent = null;
               }

               ++secondIndex;
            }

            if(firstEvent != null || secondEvent != null) {
               // Ties go to the first list because the test is not-less-than; when only
               // secondEvent is held, the else branch outputs it.
               if(firstEvent != null && !(secondTimestamp < firstTimestamp)) {
                  mergedList.put(firstEvent);
                  firstEvent = null;
                  firstTimestamp = Double.MAX_VALUE;
               } else {
                  mergedList.put(secondEvent);
                  secondEvent = null;
                  secondTimestamp = Double.MAX_VALUE;
               }

               --total;
            }
         }

         // The loop stops once both indices reach the end, which can leave one fetched event
         // unwritten. Example: first [{time:1}], second [{time:2}], total 2: the only pass fetches
         // both, writes time 1, total becomes 1 and the loop ends; this step adds time 2.
         if(total > 0) {
            if(firstEvent != null) {
               mergedList.put(firstEvent);
            } else if(secondEvent != null) {
               mergedList.put(secondEvent);
            }
         }

         return mergedList;
      }
   }

   private JSONObject getDatabaseBatch(int batchLimit) {
      JSONObject batch = null;
      Cursor tokenCursor = null;
      Cursor eventCursor = null;

      try {
         tokenCursor = this.storage.d();
         eventCursor = this.storage.a(batchLimit);
         JSONObject tokens = null;
         JSONArray eventRecords = null;
         // An empty event cursor leaves tokens and events null, so the result then rests only on
         // the g.d list.
         if(eventCursor.getCount() > 0) {
            tokens = this.readTokens(eventCursor);
            eventRecords = this.readEventRecordsByIndex(eventCursor);
         }

         if(com.facebook.ads.internal.k.a.g(this.context)) {
            JSONArray fallbackEvents = com.facebook.ads.internal.g.d.a(this.context, batchLimit);
            if(fallbackEvents != null && fallbackEvents.length() > 0) {
               // The g.d list goes first, so it wins ties, and the result holds at most batchLimit
               // events.
               eventRecords = mergeEventsLimited(fallbackEvents, eventRecords, batchLimit);
            }
         }

         // Null when neither source produced events, which b treats as nothing to send.
         if(eventRecords != null) {
            batch = new JSONObject();
            if(tokens != null) {
               batch.put("tokens", tokens);
            }

            batch.put("events", eventRecords);
         }

         return batch;
      } catch (JSONException e) {
         return null;
      } finally {
         if(tokenCursor != null) {
            tokenCursor.close();
         }

         if(eventCursor != null) {
            eventCursor.close();
         }

      }
   }

   /**
    * Each row maps column 0 to column 1; a repeated key keeps the last value, so rows sharing a
    * token collapse into one entry. Leaves the cursor past its last row.
    */
   private JSONObject readTokens(Cursor cursor) throws JSONException {
      JSONObject tokenMap = new JSONObject();

      while(cursor.moveToNext()) {
         tokenMap.put(cursor.getString(0), cursor.getString(1));
      }

      return tokenMap;
   }

   private void deleteEvent(String id) {
      // The id goes to g.d.a when g.d.c(id) is true, otherwise to storage.a, never to both.
      if(com.facebook.ads.internal.g.d.c(id)) {
         com.facebook.ads.internal.g.d.a(id);
      } else {
         this.storage.a(id);
      }

   }

   /**
    * Column positions come from f.c constants; a null data column becomes an empty object, while
    * malformed data throws and voids the whole batch.
    */
   private JSONArray readEventRecords(Cursor cursor) throws JSONException {
      JSONArray eventRecords = new JSONArray();
      cursor.moveToPosition(-1);

      while(cursor.moveToNext()) {
         JSONObject eventRecord = new JSONObject();
         eventRecord.put("id", cursor.getString(com.facebook.ads.internal.f.c.a.a));
         eventRecord.put("token_id", cursor.getString(com.facebook.ads.internal.f.c.b.a));
         eventRecord.put("type", cursor.getString(com.facebook.ads.internal.f.c.d.a));
         eventRecord.put("time", p.a(cursor.getDouble(com.facebook.ads.internal.f.c.e.a)));
         eventRecord.put("session_time", p.a(cursor.getDouble(com.facebook.ads.internal.f.c.f.a)));
         eventRecord.put("session_id", cursor.getString(com.facebook.ads.internal.f.c.g.a));
         String data = cursor.getString(com.facebook.ads.internal.f.c.h.a);
         eventRecord.put("data", data != null?new JSONObject(data):new JSONObject());
         eventRecord.put("attempt", cursor.getString(com.facebook.ads.internal.f.c.i.a));
         eventRecords.put(eventRecord);
      }

      return eventRecords;
   }

   // Reads events from the joined cursor whose first two columns hold the token.
   private JSONArray readEventRecordsByIndex(Cursor cursor) throws JSONException {
      JSONArray eventRecords = new JSONArray();
      // Rewinds because readTokens has already moved this cursor past its end.
      cursor.moveToPosition(-1);

      while(cursor.moveToNext()) {
         JSONObject eventRecord = new JSONObject();
         // Fixed positions: 0 is the token id, 2 the event id, 4 to 9 the event fields; column 3
         // is not read.
         eventRecord.put("id", cursor.getString(2));
         eventRecord.put("token_id", cursor.getString(0));
         eventRecord.put("type", cursor.getString(4));
         eventRecord.put("time", p.a(cursor.getDouble(5)));
         eventRecord.put("session_time", p.a(cursor.getDouble(6)));
         eventRecord.put("session_id", cursor.getString(7));
         String data = cursor.getString(8);
         eventRecord.put("data", data != null?new JSONObject(data):new JSONObject());
         eventRecord.put("attempt", cursor.getString(9));
         eventRecords.put(eventRecord);
      }

      return eventRecords;
   }

   private JSONObject getAllDatabaseBatch() {
      JSONObject batch = null;
      Cursor tokenCursor = null;
      Cursor eventCursor = null;

      try {
         tokenCursor = this.storage.f();
         eventCursor = this.storage.e();
         JSONObject tokens = null;
         JSONArray eventRecords = null;
         // Unlike the limited path, tokens come from tokenCursor, and events are read only when
         // both cursors have rows.
         if(tokenCursor.getCount() > 0 && eventCursor.getCount() > 0) {
            tokens = this.readTokens(tokenCursor);
            eventRecords = this.readEventRecords(eventCursor);
         }

         if(com.facebook.ads.internal.k.a.g(this.context)) {
            JSONArray fallbackEvents = com.facebook.ads.internal.g.d.a(this.context);
            if(fallbackEvents != null && fallbackEvents.length() > 0) {
               eventRecords = mergeEvents(fallbackEvents, eventRecords);
            }
         }

         if(eventRecords != null) {
            batch = new JSONObject();
            if(tokens != null) {
               batch.put("tokens", tokens);
            }

            batch.put("events", eventRecords);
         }

         return batch;
      } catch (JSONException e) {
         return null;
      } finally {
         if(tokenCursor != null) {
            tokenCursor.close();
         }

         if(eventCursor != null) {
            eventCursor.close();
         }

      }
   }

   @Override
   public JSONObject getBatch() {
      int batchLimit = com.facebook.ads.internal.k.a.m(this.context);
      // A limit above zero reads a limited batch; zero or less goes through getAllDatabaseBatch
      // with no limit.
      return batchLimit > 0?this.getDatabaseBatch(batchLimit):this.getAllDatabaseBatch();
   }

   @Override
   public boolean processResponse(JSONArray data) {
      boolean fallbackEnabled = com.facebook.ads.internal.k.a.g(this.context);
      boolean allSucceeded = true;

      // Each entry is handled alone; a malformed one is skipped. Codes 1 and 2000 to 2999 reach
      // g.d.b(id) only when k.a.g is true and storage.b(id) returned false; codes 1000 to 1999 go
      // to deleteEvent and make the result false; other codes are ignored. Example:
      // [{id:"x",code:1500}] sends x to deleteEvent and returns false, so b retries.
      for(int i = 0; i < data.length(); ++i) {
         try {
            JSONObject eventResponse = data.getJSONObject(i);
            String eventId = eventResponse.getString("id");
            int code = eventResponse.getInt("code");
            if(code == 1) {
               if(this.storage.b(eventId) || !fallbackEnabled) {
                  continue;
               }
            } else {
               if(code >= 1000 && code < 2000) {
                  this.deleteEvent(eventId);
                  allSucceeded = false;
                  continue;
               }

               if(code < 2000 || code >= 3000 || this.storage.b(eventId) || !fallbackEnabled) {
                  continue;
               }
            }

            com.facebook.ads.internal.g.d.b(eventId);
         } catch (JSONException e) {
         }
      }

      // True even when entries were malformed or carried unknown codes; only a code from 1000 to
      // 1999 makes it false.
      return allSucceeded;
   }

   @Override
   public void clear() {
      // Runs from b.reset after a null batch or a fully successful response, and only when no
      // upload is queued.
      this.storage.g();
      this.storage.b();
      com.facebook.ads.internal.g.d.c(this.context);
   }

   @Override
   public void markSent(JSONArray data) {
      int dataLength = data.length();

      // Each id goes through deleteEvent; a malformed entry is skipped without stopping the rest.
      for(int i = 0; i < dataLength; ++i) {
         try {
            this.deleteEvent(data.getJSONObject(i).getString("id"));
         } catch (JSONException e) {
         }
      }

   }

   @Override
   public boolean hasPending() {
      int limit = com.facebook.ads.internal.k.a.m(this.context);
      // Zero or less is the case where getBatch applies no limit, so nothing is reported pending.
      if(limit < 1) {
         return false;
      } else {
         Cursor cursor = null;

         try {
            cursor = this.storage.d();
            // The count is the first column of the first row, or 0 with no rows. Example: limit
            // 50, 40 here plus 15 from g.d gives 55, so true and b keeps retrying; exactly 50
            // gives false.
            int databaseCount = cursor.moveToFirst()?cursor.getInt(0):0;
            int backupCount = com.facebook.ads.internal.g.d.b(this.context);
            int total = databaseCount + backupCount;
            return total > limit;
         } finally {
            if(cursor != null) {
               cursor.close();
            }

         }
      }
   }
}
