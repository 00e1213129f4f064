/*
 * Caches the views of one payment-option row so binding code reads public fields instead of
 * calling findViewById on every bind. The constructor does all lookups once; an id missing from
 * the row layout leaves its field null, and a cast that does not match the declared view type
 * makes construction throw ClassCastException.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.domain.R;
import com.valdetor.domain.widgets.CustomTextView;

public class MultiBillingItemViewHolder extends RecyclerView.ViewHolder {

  public ImageView billingType;

  public CustomTextView billingNumber;

  public ImageView editImage;

  public ImageView removeImage;

  public CustomTextView billingAddress;

  public CheckBox selectedPaymentCheckbox;

  public TextView useThisPaymentText;

  public View settingsDivider;

  public CustomTextView billingAddressTitle;

  public MultiBillingItemViewHolder(View itemView) {
    super(itemView);
    billingType = (ImageView) itemView.findViewById(R.id.image_view_payment_vendor);
    billingNumber = (CustomTextView) itemView.findViewById(R.id.text_view_billing_number);
    editImage = (ImageView) itemView.findViewById(R.id.image_view_edit_billing);
    removeImage = (ImageView) itemView.findViewById(R.id.image_view_remove_billing_option);
    billingAddress = (CustomTextView) itemView.findViewById(R.id.text_view_billing_address);
    // The checkbox sits under an id named like an image view; the cast holds only while the layout
    // declares a CheckBox there.
    selectedPaymentCheckbox = (CheckBox) itemView.findViewById(R.id.image_view_check_box);
    useThisPaymentText = (TextView) itemView.findViewById(R.id.use_this_payment_text);
    settingsDivider = (View) itemView.findViewById(R.id.billing_divider);
    billingAddressTitle = (CustomTextView) itemView.findViewById(R.id.text_view_billing_address_title);
  }
}
