/*
 * Holds the footer row's LinearLayout container and CustomTextView message. Both are looked up
 * once, so the adapter can fill and toggle them on each bind.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.domain.widgets.CustomTextView;

public class FavDesignerFooterRecycleViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout linearLayout;
    public CustomTextView message;

    public FavDesignerFooterRecycleViewHolder(View view) {
        super(view);
        linearLayout = (LinearLayout) view.findViewById(R.id.empty_fav_list_message);

        message = (CustomTextView) view.findViewById(R.id.message);

    }
}
