/*
 * Holds the views of one billing-info row. They are looked up once by id, so the code that binds
 * each row can set them directly through the public fields.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.domain.widgets.CustomTextView;

public class BillingInfoListViewHolder extends RecyclerView.ViewHolder {
    public ImageView removeImage;
    public CustomTextView billAddressTextView;
    public ImageView billingType;
    public CustomTextView billingNumber;
    public ImageView editImage;
    public CustomTextView billingAddress;
    public BillingInfoListViewHolder(View view) {
        // Each cast assumes the view type in the layout. A mismatch throws ClassCastException when
        // the holder is built, and an id missing from the layout leaves its field null.
        super(view);
        billingType = (ImageView) view.findViewById(R.id.billing_type);
        billingNumber = (CustomTextView) view.findViewById(R.id.billing_number);
        editImage = (ImageView) view.findViewById(R.id.edit_img);
        removeImage = (ImageView) view.findViewById(R.id.omega_remove_img);
        billingAddress = (CustomTextView) view.findViewById(R.id.billing_address);
        billAddressTextView = (CustomTextView)view.findViewById(R.id.billing_add);
    }
}
