/*
 * Wires the footer of an address-verification list. setShippingButton shows the ship and edit
 * controls only when there are no suggestions, and hides both otherwise. Ship saves the entered
 * address through whichever of two presenter types is given, then closes the dialog; edit only
 * closes it.
 */
package com.valdetor.views.viewholders;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.model.AddressSuggestions;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.presenters.CheckoutShippingAddressPresenter;
import com.valdetor.presenters.Presenter;
import com.valdetor.presenters.SettingsShippingAddressFormPresenter;

import java.util.List;

public class VerifyAddressFooterViewHolder extends RecyclerView.ViewHolder {
    /**
     * These fields are package-private, unlike most holders here, so only classes in this package
     * can reach them.
     */
    TextView editShippingLink;
    CustomButton shipToAddressBtn;

    public VerifyAddressFooterViewHolder(View v) {
        super(v);

        editShippingLink = (TextView) v.findViewById(R.id.edit_address_link);

        shipToAddressBtn = (CustomButton) v.findViewById(R.id.ship_to_address_button);

    }

    /**
     * ship and isFromCheckoutEditScreen are passed on only on the settings presenter path.
     */
    public void setShippingButton(List<AddressSuggestions> addressSuggestionList, final ShippingAddressDTO shippingAddressDTO, final Presenter presenter, final Dialog dialog, final String ship, final boolean isFromCheckoutEditScreen) {
        if (addressSuggestionList == null || addressSuggestionList.isEmpty()) {
            editShippingLink.setVisibility(View.VISIBLE);
            shipToAddressBtn.setVisibility(View.VISIBLE);
            shipToAddressBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checkout saves with the logged-in flag read at tap time. A presenter of
                    // neither type saves nothing, yet the dialog still closes.
                    if (presenter instanceof CheckoutShippingAddressPresenter) {
                        ((CheckoutShippingAddressPresenter) presenter).saveShippingAddress(shippingAddressDTO, PreferencesManager.getInstance().isUserLoggedIn());
                    } else if (presenter instanceof SettingsShippingAddressFormPresenter) {
                        ((SettingsShippingAddressFormPresenter) presenter).saveAddress(shippingAddressDTO, isFromCheckoutEditScreen, ship);
                    }
                    dialog.dismiss();
                }
            });

            editShippingLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No save happens on this path.
                    dialog.dismiss();
                }
            });

        } else {
            // With a non-empty list, for example one suggestion, both controls are hidden and the
            // footer offers no action.
            shipToAddressBtn.setVisibility(View.GONE);
            editShippingLink.setVisibility(View.GONE);
        }
    }
}
