/*
 * Builds and shows a modal alert as soon as it is constructed. The alert has the app's error
 * message and a single Retry button that calls the given listener.
 */
package com.velnelia.videodownloader.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.velnelia.videodownloader.util.AppMessages;

public class RetryDialog {

    Activity activity;
    RetryListener retryListener;

    public interface RetryListener {
        void retry();
    }

    public RetryDialog(Activity act, final RetryListener retryListener) {
        this.activity = act;
        this.retryListener = retryListener;
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setMessage(AppMessages.ERROR_MESSAGE);
        // The dialog is not cancelable, so back and outside taps do not close it. Pressing Retry
        // closes it and calls retry.
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                retryListener.retry();
            }
        }).setCancelable(false).show();
    }
}
