/*
 * Holds the views of one video row (title, two progress bars, and the download and play buttons),
 * found once per row for the adapter to bind.
 */
package com.velnelia.videodownloader.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnelia.videodownloader.R;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;
    /**
     * Two separate bars with their own ids, so each can be shown or hidden on its own.
     */
    public ProgressBar loadingBar;
    public ProgressBar progressBar;
    public Button downloadButton;
    public Button playButton;

    public VideoViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.txt_Title);
        loadingBar = itemView.findViewById(R.id.loadingBar);
        progressBar = itemView.findViewById(R.id.progressBar);
        // JobsTest clicks btn_Download to enqueue the row's video and btn_Play to play it in the
        // list screen's panel.
        downloadButton = itemView.findViewById(R.id.btn_Download);
        playButton = itemView.findViewById(R.id.btn_Play);
    }
}
