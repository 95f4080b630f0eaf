/*
 * Queues a file download with the system DownloadManager and saves it under a directory on
 * external storage, with a notification shown on completion. startDownload derives the file name
 * from the URL. buildFileUri creates the target directory when it is missing and returns a file
 * Uri for the destination.
 */
package com.velnelia.videodownloader.helper;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class DownloadHelper {

    private static Uri buildFileUri(String fileName, String destDirPath) {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // destDirPath is relative to the external storage root; for example, "Video Status" gives
        // the directory Video Status directly under that root.
        File directory = new File(path, destDirPath);

        if (!directory.exists()) {
            directory.mkdirs();
        }

        File file = new File(directory, fileName);

        return Uri.fromFile(file);
    }

    public static void startDownload(Context ctx, String category, String downloadUrl, String destDirPath) {
        Toast.makeText(ctx, "Download starting...", Toast.LENGTH_SHORT).show();
        Uri uri = Uri.parse(downloadUrl);
        // Example: category "" and last segment "my_clip.mp4" give "my clip.mp4". The URL must
        // have a path segment, because that segment is used directly.
        String name = category + uri.getLastPathSegment().replaceAll("_", " ");
        DownloadManager manager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();
        Uri destUri = buildFileUri(name, destDirPath);
        request.setDestinationUri(destUri);
        manager.enqueue(request);

    }

}
