/*
 * Caches the views of one saved-address row, found once in the constructor so binding code can
 * show, hide and fill them through public fields without searching the row again. A missing id
 * leaves its field null, and a view whose type differs from the cast makes construction throw
 * ClassCastException.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.domain.R;
import com.valdetor.domain.widgets.CustomTextView;

public class MultiShippingItemViewHolder extends RecyclerView.ViewHolder {

  public ImageView editImage;

  public ImageView removeImage;

  public TextView addressTextView;

  public CheckBox selectedAddressCheckBox;

  public TextView shipToAddressText;

  public View settingsDivider;

  public TextView missingInformationMsg;

  public CustomTextView updateThisAddress;

  public MultiShippingItemViewHolder(View itemView) {
    super(itemView);
    editImage = (ImageView) itemView.findViewById(R.id.image_view_edit_address);
    removeImage = (ImageView) itemView.findViewById(R.id.image_view_remove_address_option);
    addressTextView = (TextView) itemView.findViewById(R.id.text_view_address);
    // As in the billing row, the checkbox is looked up under an id named like an image view, so
    // the layout must declare a CheckBox there.
    selectedAddressCheckBox = (CheckBox) itemView.findViewById(R.id.image_view_address_check_box);
    shipToAddressText = (TextView) itemView.findViewById(R.id.ship_to_this_address_text);
    settingsDivider = (View) itemView.findViewById(R.id.shipping_divider);
    missingInformationMsg = (TextView) itemView.findViewById(R.id.missing_info_text_view);
    updateThisAddress = (CustomTextView) itemView.findViewById(R.id.update_this_address_text);
  }
}
