/*
 * Holds the footer of the multi-shipping address list: an add-new-address control and a
 * ship-to-address control. Both are CustomTextView and public, so the adapter can attach their
 * clicks.
 */
package com.valdetor.views.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.domain.widgets.CustomTextView;

public class SettingsMultiShippingFooterViewHolder extends RecyclerView.ViewHolder {
    public CustomTextView addNewAddressButton;
    public CustomTextView shipToAddress;
    public SettingsMultiShippingFooterViewHolder(View itemView) {
        super(itemView);

        addNewAddressButton = (CustomTextView) itemView.findViewById(R.id.addNewAddressButton);
        shipToAddress = (CustomTextView) itemView.findViewById(R.id.ship_to_address_button);


    }
}
