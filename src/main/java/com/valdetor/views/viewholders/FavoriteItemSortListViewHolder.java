/*
 * Caches the views of one sort-list row: a name label, an image, an expand icon, a nested
 * LinearLayout and a selected-category label. The constructor only looks them up. Callers fill
 * them through the public fields, so each id must exist in the row layout with a compatible widget
 * type.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.domain.widgets.CustomTextView;

public class FavoriteItemSortListViewHolder extends RecyclerView.ViewHolder {

    public TextView sortByName;
    public LinearLayout favCatList;
    public CustomTextView expandIcon, selectedCategory;
    public ImageView selectedImageView;

    public FavoriteItemSortListViewHolder(View view) {
        super(view);

        sortByName = (TextView) view.findViewById(R.id.category_name);
        selectedImageView = (ImageView) view.findViewById(R.id.selected_image);

        expandIcon = (CustomTextView) view.findViewById(R.id.expand_icon);

        favCatList = (LinearLayout) view.findViewById(R.id.fav_cat_list);

        selectedCategory = (CustomTextView) view.findViewById(R.id.selected_category);
    }
}
