/*
 * Holds the footer row's add-new-payment button, so the binding code can set its text or click
 * handling without looking it up again.
 */
package com.valdetor.views.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.domain.widgets.CustomButton;

public class CardValidationFooterViewHolder extends RecyclerView.ViewHolder {
    public CustomButton addNewPaymentButton;

    public CardValidationFooterViewHolder(View view) {
        super(view);
        addNewPaymentButton = (CustomButton) view.findViewById(R.id.add_new_payment_button);
    }

}
