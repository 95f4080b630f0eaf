/*
 * Binds video items to rows with a title, a download progress bar and download and play buttons.
 * Both buttons act only while NetworkUtils reports a network. Download first runs an interstitial
 * through InterstitialLoader, and after the ad closes or fails it hands the video URL to
 * DownloadHelper. Play passes the URL straight to the selection listener, which decides how to
 * play it.
 */
package com.velnelia.videodownloader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnelia.videodownloader.R;
import com.velnelia.videodownloader.helper.DownloadHelper;
import com.velnelia.videodownloader.helper.InterstitialLoader;
import com.velnelia.videodownloader.holder.VideoViewHolder;
import com.velnelia.videodownloader.util.AdapterCallbacks;
import com.velnelia.videodownloader.util.NetworkUtils;
import com.velnelia.videodownloader.util.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {

    List<VideoItem> videos;
    Context context;
    String categoryName = "";
    AdapterCallbacks.OnVideoSelectedListener listener;
    List<View> rowViews = new ArrayList<>();

    public VideoListAdapter(Context ctx, List<VideoItem> videos, String categoryName, AdapterCallbacks.OnVideoSelectedListener listener) {
        this.context = ctx;
        this.videos = videos;
        this.categoryName = categoryName;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createVideoHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideoHolder((VideoViewHolder) holder, position);
    }


    public void bindVideoHolder(VideoViewHolder holder, int pos) {
        // This is final so that both click callbacks created in this bind use this row's item.
        final VideoItem video = videos.get(pos);
        holder.titleText.setText(video.getTitle());
        holder.loadingBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        // Shows the progress value stored on the item. Nothing in this adapter changes it while a
        // download runs.
        holder.progressBar.setProgress(video.getProgress());
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the tap does nothing and shows no message.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    new InterstitialLoader(context, new InterstitialLoader.AdDismissListener() {
                        @Override
                        public void onAdDismissed() {
                            // With an empty category prefix, the file name is the URL's last path
                            // segment with underscores turned into spaces. The file is saved under
                            // the "Video Status" directory of external storage.
                            DownloadHelper.startDownload(context, "", video.getUrl(), "Video Status");
                        }
                    });
                }
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    // Only the URL is handed over, and the listener's owner chooses the player.
                    listener.onVideoSelected(video.getUrl());
                }
            }
        });
    }

    public VideoViewHolder createVideoHolder(ViewGroup group, int viewType) {
        View itemView = LayoutInflater.from(group.getContext()).inflate(R.layout.row_videolist, null);
        rowViews.add(itemView);
        return new VideoViewHolder(itemView);
    }
}
