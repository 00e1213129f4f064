/*
 * Finds the add-new-payment button once, when the footer row is created, so binding code can reach
 * it through a field on every bind.
 */
package com.valdetor.views.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.domain.R;
import com.valdetor.domain.widgets.CustomButton;

public class MultiBillingFooterViewHolder extends RecyclerView.ViewHolder {

  public CustomButton addNewPaymentButton;

  public MultiBillingFooterViewHolder(View itemView) {
    super(itemView);
    addNewPaymentButton = (CustomButton) itemView.findViewById(R.id.button_add_new);
  }
}
