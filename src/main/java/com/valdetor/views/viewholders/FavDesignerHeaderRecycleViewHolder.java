/*
 * Caches the header row's two LinearLayout sections, looked up once in the constructor. Callers
 * decide what each shows, because the holder sets no content or visibility itself.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;

public class FavDesignerHeaderRecycleViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout favHeaderTxt1, favHeaderTxt2;

    public FavDesignerHeaderRecycleViewHolder(View view) {
        super(view);
        favHeaderTxt1 = (LinearLayout) view.findViewById(R.id.revolve_items);

        favHeaderTxt2 = (LinearLayout) view.findViewById(R.id.selected_designer_items);
    }
}
