/*
 * Holds a size-category heading row in the refine list and its divider, both public so the adapter
 * can set text and visibility.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;

public class RefineSizeHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView sizeCategory;
    public View rowDivider;

    public RefineSizeHeaderViewHolder(View itemView) {
        super(itemView);

        sizeCategory = (TextView) itemView.findViewById(R.id.size_category);
        rowDivider = itemView.findViewById(R.id.refine_row_divider);
    }
}
