/*
 * Holds one saved shipping address row: the address text plus edit and remove images, public so
 * the adapter can fill them and attach clicks.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;

public class ShippingAddressListViewHolder extends RecyclerView.ViewHolder {
    public TextView addressTextView;
    public ImageView editImage;
    public ImageView removeImage;

    public ShippingAddressListViewHolder(View itemView) {
        super(itemView);
        // Unlike the multi-shipping row, edit and remove are ImageView here, so the layout must
        // use image widgets for these ids.
        editImage = (ImageView) itemView.findViewById(R.id.item_edit_button);
        removeImage = (ImageView) itemView.findViewById(R.id.addressDeleteImage);


        addressTextView = (TextView) itemView.findViewById(R.id.address_text);

    }
}
