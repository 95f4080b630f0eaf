/*
 * Binds a list of category items to RecyclerView rows showing name, description and an image that
 * Picasso loads behind a progress spinner. A tap on a row first runs an interstitial ad through
 * InterstitialLoader. Once the ad is closed or fails to load, the tap notifies the click listener
 * and opens VideoListActivity with the category's id and name as extras. The list is held by
 * reference, so the owner's changes to it appear once the adapter is notified.
 */
package com.velnelia.videodownloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.velnelia.videodownloader.R;
import com.velnelia.videodownloader.VideoListActivity;
import com.velnelia.videodownloader.helper.InterstitialLoader;
import com.velnelia.videodownloader.holder.CategoryViewHolder;
import com.velnelia.videodownloader.util.AdapterCallbacks;
import com.velnelia.videodownloader.util.VideoItem;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<VideoItem> categories;
    private AdapterCallbacks.OnCategoryClickedListener listener;

    public CategoryAdapter(Context ctx, List<VideoItem> categories, AdapterCallbacks.OnCategoryClickedListener listener) {
        this.context = ctx;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so the list's size at that moment sets the row
        // count.
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCategoryHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createCategoryHolder, which always returns a CategoryViewHolder,
        // so this cast holds for every row.
        bindCategoryHolder((CategoryViewHolder) holder, position);
    }

    public void bindCategoryHolder(final CategoryViewHolder holder, final int pos) {
        // This is final so that the click callback, which runs later, uses the item bound here and
        // not whatever the row shows at click time.
        final VideoItem category = categories.get(pos);
        holder.nameText.setText(category.getCategoryName());
        holder.descriptionText.setText(category.getDescription());
        // The spinner is shown on every bind and hidden by the image callbacks, or at once when the
        // image URL is empty.
        holder.progressBar.setVisibility(View.VISIBLE);

        // An empty URL skips Picasso. The URL must not be null, because isEmpty is called on it
        // directly. While Picasso loads, the placeholder drawable is shown.
        if (!category.getImageUrl().isEmpty()) {
            //Load category Image
            Picasso.with(context).load(category.getImageUrl())
                    .placeholder(R.drawable.c_bollywood)
                    .into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    });
        } else {
            // A recycled row drops the previous category's load and image.
            Picasso.with(context).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.c_bollywood);
            holder.progressBar.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and replaces the one left from the row's earlier
        // item.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // InterstitialLoader shows a wait dialog right away. Navigation runs only from its
                // dismissal callback, so it waits until the ad is closed or its load fails.
                new InterstitialLoader(context, new InterstitialLoader.AdDismissListener() {
                    @Override
                    public void onAdDismissed() {
                        listener.onCategoryClicked();
                        // The extras carry the id and name of the item this row was bound to when
                        // the listener was set.
                        context.startActivity(new Intent(context, VideoListActivity.class).putExtra("CATEGORY_ID", category.getCategoryId()).putExtra("CATEGORYNAME", category.getCategoryName()));
                    }
                });
            }
        });
    }

    public CategoryViewHolder createCategoryHolder(ViewGroup group, int viewType) {
        // Every viewType gets the same category row layout.
        View itemView = LayoutInflater.from(group.getContext()).inflate(R.layout.row_category, null);
        return new CategoryViewHolder(itemView);
    }
}
