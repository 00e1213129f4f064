package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.domain.R;
import com.valdetor.domain.widgets.CustomTextView;

/**
 * One address row in multi-shipping settings. R is com.valdetor.domain.R, so the delete id comes
 * from that module. The other views are found by numeric ids and stay null if the layout lacks
 * them.
 */
public class SettingsMultiShippingItemViewHolder extends RecyclerView.ViewHolder {
  public CustomTextView editImage;
  public CustomTextView removeImage;
  public TextView addressTextView;
  public CheckBox selectedAddressCheckBox;
  public View settingsDivider;
  public LinearLayout editButtons;

  public SettingsMultiShippingItemViewHolder(View itemView) {
    super(itemView);
    editImage = (CustomTextView) itemView.findViewById(R.id.edit_address_link);
    removeImage = (CustomTextView) itemView.findViewById(R.id.delete);
    addressTextView = (TextView) itemView.findViewById(R.id.address_text);
    selectedAddressCheckBox = (CheckBox) itemView.findViewById(R.id.multi_shipping_selected_checkbox);

    settingsDivider = (View) itemView.findViewById(R.id.settings_divider);
    editButtons = (LinearLayout) itemView.findViewById(R.id.address_edit_buttons);
  }
}
