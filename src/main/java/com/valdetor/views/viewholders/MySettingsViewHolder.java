/*
 * Caches the label, icon and two divider views of one settings-list row so binding code can fill
 * and toggle them without repeated lookups.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.domain.R;
import com.valdetor.domain.widgets.CustomTextView;

public class MySettingsViewHolder extends RecyclerView.ViewHolder {
    public CustomTextView mySettingsCategories;

    public ImageView imageIcon;

    /**
     * Two separate dividers, so each row can show either or both by visibility.
     */
    public View blackDivider;
    
    public View greyDivider;

    public MySettingsViewHolder(View itemView) {
        super(itemView);
        mySettingsCategories=(CustomTextView) itemView.findViewById(R.id.mySettings_categories);
        imageIcon=(ImageView) itemView.findViewById(R.id.mySettings_categories_image);
        blackDivider=(View) itemView.findViewById(R.id.mySettings_divider);
        greyDivider=(View) itemView.findViewById(R.id.mySettings_divider_grey);
    }
}
