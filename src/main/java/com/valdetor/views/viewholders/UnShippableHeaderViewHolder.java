/*
 * Holds the header of the unshippable-items list: a single warning text view that the adapter
 * fills.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;

public class UnShippableHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView unshippableMessage;

    public UnShippableHeaderViewHolder(View itemView) {
        super(itemView);
        unshippableMessage = (TextView) itemView.findViewById(R.id.unshippable_warning);

    }
}
