/*
 * Holds the views of one category row, found once when the row is created so the adapter can bind
 * it again and again without searching the layout.
 */
package com.velnelia.videodownloader.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnelia.videodownloader.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public TextView descriptionText;
    public ProgressBar progressBar;
    public ImageView imageView;
    public View container;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        // Any id missing from the inflated row layout leaves its field null, and the first use of
        // that field throws.
        nameText = itemView.findViewById(R.id.txt_CategoryName);
        descriptionText = itemView.findViewById(R.id.txt_Description);
        progressBar = itemView.findViewById(R.id.progressBar);
        imageView = itemView.findViewById(R.id.img_Category);
        // The row's clickable layout: JobsTest clicks lout_Category to open that category's video
        // list.
        container = itemView.findViewById(R.id.lout_Category);
    }
}
