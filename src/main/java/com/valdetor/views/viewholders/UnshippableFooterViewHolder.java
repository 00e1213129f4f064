/*
 * Holds the footer of the unshippable-items list: two buttons, remove items and change address,
 * whose click handlers the caller attaches.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;

public class UnshippableFooterViewHolder extends RecyclerView.ViewHolder {

    public Button removeItemsButton;
    public Button changeAddressButton;

    public UnshippableFooterViewHolder(View view){
        super(view);

        removeItemsButton = (Button) view.findViewById(R.id.removeButton);
        changeAddressButton = (Button) view.findViewById(R.id.change_address_button);

    }

}
