/*
 * Holds one sort-option row: its name label and an image the adapter can show or hide. No binding
 * logic lives here; callers set the public fields directly.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;

public class ProductSortByListViewHolder extends RecyclerView.ViewHolder {

    public TextView sortByName;
    public ImageView selectedImageView;

    public ProductSortByListViewHolder(View itemView) {
        super(itemView);

        sortByName = (TextView) itemView.findViewById(R.id.sort_by_name);
        selectedImageView = (ImageView) itemView.findViewById(R.id.selected_sort_by);
    }
}
