/*
 * Wraps one ProgressDialog built at construction; the caller shows it before a service call and
 * dismisses it once the call ends.
 */
package com.velnelia.videodownloader.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A non-cancelable "Please wait..." dialog shown while a service call runs.
 */
public class ProgressDialogHelper {

    private ProgressDialog progressDialog;

    public ProgressDialogHelper(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(true);
        // Not cancelable, so a back press cannot close it and only dismiss() does.
        progressDialog.setCancelable(false);
    }

    public void show() {
        progressDialog.show();
    }

    public void dismiss() {
        // The isShowing check makes dismiss() harmless when the dialog was never shown or is
        // already closed.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
