/*
 * Holds the views of a header row in the sort-by list: a name label and a favorites category
 * block, both public so the adapter can set text and visibility.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;

public class ProductSortByListHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView sortByName;
    public RelativeLayout favCatList;

    public ProductSortByListHeaderViewHolder(View itemView) {
        super(itemView);

        sortByName = (TextView) itemView.findViewById(R.id.filter_name);
        favCatList = (RelativeLayout) itemView.findViewById(R.id.favoriteCategoryList);
    }
}
