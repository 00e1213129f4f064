/*
 * Finds the add-new-address button once, when the footer row is created, so binding code can
 * attach click handling through a field.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.domain.R;

public class MultiShippingFooterViewHolder extends RecyclerView.ViewHolder {

    public Button addNewAddressButton;

    public MultiShippingFooterViewHolder(View itemView) {
        super(itemView);
        addNewAddressButton = (Button) itemView.findViewById(R.id.button_add_new_address);
    }
}
