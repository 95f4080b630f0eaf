/*
 * Drives a retrying upload loop for event batches supplied by a listener. Scheduling posts
 * retryRunnable on the main-thread Handler, which hands uploadRunnable to a one-thread executor;
 * that runs out any backoff and calls attemptUpload. attemptUpload gets a batch, passes it to
 * httpClient.b, gives the outcome to the listener, then resets, re-posts after the offline delay,
 * or backs off via retryWithBackoff.
 */
package com.facebook.ads.internal.l;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.internal.n.a.k;
import com.facebook.ads.internal.n.a.m;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class b {
   private static final String TAG = b.class.getSimpleName();
   private final Context context;
   private final ConnectivityManager connectivityManager;
   private final ThreadPoolExecutor executor;
   private final Handler handler;
   private final com.facebook.ads.internal.n.a.a httpClient;
   private final a listener;
   private final long offlineDelay;
   /**
    * Clears scheduled so scheduleDeferredUpload can post again, and enqueues an upload only when
    * the executor queue is empty, so repeated firings don't pile up.
    */
   private final Runnable retryRunnable = new Runnable() {
      public void run() {
         b.this.scheduled = false;
         if(b.this.executor.getQueue().isEmpty()) {
            b.this.executor.execute(b.this.uploadRunnable);
         }

      }
   };
   /**
    * Volatile because retryRunnable clears it on the main thread while the executor thread sets it
    * through retryWithBackoff.
    */
   private volatile boolean scheduled;
   private int attemptCount;
   private long backoffDelay;
   /**
    * The count rises before sending, so the first try reports attempt 1. The backoff sleep comes
    * after the Handler delay, so a retry waits uploadInterval plus backoffDelay in all.
    */
   private final Runnable uploadRunnable = new Runnable() {
      public void run() {
         ++b.this.attemptCount;
         if(b.this.backoffDelay > 0L) {
            try {
               Thread.sleep(b.this.backoffDelay);
            } catch (InterruptedException e) {
            }
         }

         b.this.attemptUpload();
      }
   };
   private final long uploadInterval;

   b(Context context, a listener) {
      this.listener = listener;
      this.context = context;
      // One worker, so attempts never overlap and the plain counters need no locking.
      this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
      this.connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      this.httpClient = com.facebook.ads.internal.o.c.d.b(context);
      this.handler = new Handler(Looper.getMainLooper());
      this.uploadInterval = com.facebook.ads.internal.k.a.k(context);
      this.offlineDelay = com.facebook.ads.internal.k.a.l(context);
   }

   private void postDelayed(long delay) {
      this.handler.postDelayed(this.retryRunnable, delay);
   }

   private void retryWithBackoff() {
      if(this.attemptCount >= 5) {
         this.reset();
         this.scheduleDeferredUpload();
      } else {
         // The next attempt waits 2000 ms after the first failure, then twice as long each time.
         // After the fifth attempt the counter resets and the offline delay is used.
         this.backoffDelay = this.backoffDelay == 0L?2000L:this.backoffDelay * 2L;
         this.scheduleUpload();
      }

   }

   private void attemptUpload() {
      try {
         NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();
         if(networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            JSONObject batch = this.listener.getBatch();
            // A null batch means nothing to send: counters reset and no further attempt is posted.
            if(batch == null) {
               this.reset();
               return;
            }

            JSONObject data = new JSONObject();
            data.put("attempt", String.valueOf(this.attemptCount));
            batch.put("data", data);
            m params = new m();
            params.a("payload", batch.toString());
            k response = this.httpClient.b(com.facebook.ads.internal.m.a.a(this.context), params);
            String responseString = null;
            if(response != null) {
               responseString = response.e();
            }

            // No response or an empty string: the events go to markSent, yet the loop still backs
            // off.
            if(TextUtils.isEmpty(responseString)) {
               if(batch.has("events")) {
                  this.listener.markSent(batch.getJSONArray("events"));
               }
            } else if(response.a() == HttpURLConnection.HTTP_OK) {
               // The loop ends only if every entry succeeded and hasPending reports nothing more;
               // otherwise it falls through to a retry.
               boolean allSucceeded = this.listener.processResponse(new JSONArray(responseString));
               if(allSucceeded && !this.listener.hasPending()) {
                  this.reset();
                  return;
               }
            } else if(batch.has("events")) {
               this.listener.markSent(batch.getJSONArray("events"));
            }

            this.retryWithBackoff();
            return;
         }

         // Offline: no attempt is counted and the backoff is untouched; the retry is just posted
         // again after offlineDelay.
         this.postDelayed(this.offlineDelay);
         return;
      } catch (Exception e) {
         // Any exception, such as an unparsable response string, counts as a failed attempt.
         this.retryWithBackoff();
      }
   }

   private void reset() {
      this.attemptCount = 0;
      this.backoffDelay = 0L;
      // Skips listener.clear while another upload is queued behind this one.
      if(this.executor.getQueue().size() == 0) {
         this.listener.clear();
      }

   }

   /**
    * Always cancels a pending post and restarts the full uploadInterval wait.
    */
   void scheduleUpload() {
      this.scheduled = true;
      this.handler.removeCallbacks(this.retryRunnable);
      this.postDelayed(this.uploadInterval);
   }

   /**
    * No-op while a post is outstanding, so it never replaces a wait already set up.
    */
   void scheduleDeferredUpload() {
      if(!this.scheduled) {
         this.scheduled = true;
         this.handler.removeCallbacks(this.retryRunnable);
         this.postDelayed(this.offlineDelay);
      }
   }

   interface a {
      JSONObject getBatch();

      boolean processResponse(JSONArray response);

      void clear();

      void markSent(JSONArray events);

      boolean hasPending();
   }
}
