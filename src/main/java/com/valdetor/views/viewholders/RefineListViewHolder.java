/*
 * Holds one checkbox row in the refine list: the checkbox, its label and a row divider.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.R;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.domain.widgets.CustomTextView;

public class RefineListViewHolder extends RecyclerView.ViewHolder {

    public CheckBox checkBox;
    public CustomTextView checkboxText;
    public View rowDivider;

    public RefineListViewHolder(View itemView) {
        super(itemView);

        // R here is androidx.appcompat.R, so all three ids are resolved through that library's R
        // class, not the app's.
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        rowDivider = itemView.findViewById(R.id.refine_row_divider);
        checkboxText = (CustomTextView) itemView.findViewById(R.id.refine_checkbox_text);
    }
}
