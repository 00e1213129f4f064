/*
 * Fills the header of an address-verification list, branching on the suggestions. With none, it
 * shows the verify_address_entered message, hides the select-one line and prints the entered
 * address. With any suggestions, it shows the verify_correct_address message and the select-one
 * line, and hides the entered address and its title. A null DTO changes nothing.
 */
package com.valdetor.views.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.model.AddressSuggestions;

import java.util.List;

public class VerifyAddressHeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView verifyMessage;
    private TextView addressEntered;
    private TextView selectOneMsg;
    private TextView enteredAddressTitle;

    public VerifyAddressHeaderViewHolder(View v){
        super(v);

        verifyMessage = (TextView) v.findViewById(R.id.text_correct_address);

        addressEntered = (TextView) v.findViewById(R.id.address_text);

        selectOneMsg = (TextView) v.findViewById(R.id.text_select_one);

        enteredAddressTitle = (TextView) v.findViewById(R.id.original_address);
    }

    public void setEnteredAddress(List<AddressSuggestions> addressSuggestionList, ShippingAddressDTO shippingAddressDTO, Context context) {
        if (shippingAddressDTO != null) {
            if (addressSuggestionList == null || addressSuggestionList.isEmpty()) {
                verifyMessage.setText(context.getResources().getString(R.string.verify_address_entered));
                selectOneMsg.setVisibility(View.GONE);

                // The default is one space, so an address with no country ends with a line holding
                // a single space.
                String country = " ";
                if (!TextUtils.isEmpty(shippingAddressDTO.getCountry())) {
                    // A country equal, ignoring case, to the united_states string is replaced by
                    // the united_states_long string; any other value prints as given.
                    if (shippingAddressDTO.getCountry().equalsIgnoreCase(context.getString(R.string.united_states))) {
                        country = context.getString(R.string.united_states_long);
                    } else {
                        country = shippingAddressDTO.getCountry();
                    }
                }
                // Each part carries its own separator, so absent parts leave no stray punctuation.
                // City Austin, state TX and zip 78701 give "Austin, TX 78701", and with no city
                // the line is ", TX 78701".
                String state = "";
                String city = "";
                String zip = "";
                // A state or city equal, ignoring case, to the optional string counts as empty.
                if (!TextUtils.isEmpty(shippingAddressDTO.getState()) && !shippingAddressDTO.getState().equalsIgnoreCase(context.getResources().getString(R.string.optional))) {
                    state = ", " + shippingAddressDTO.getState();
                }
                if (!TextUtils.isEmpty(shippingAddressDTO.getCity()) && !shippingAddressDTO.getCity().equalsIgnoreCase(context.getResources().getString(R.string.optional))) {
                    city = shippingAddressDTO.getCity();
                }
                if (!TextUtils.isEmpty(shippingAddressDTO.getZip())) {
                    zip = " " + shippingAddressDTO.getZip();
                }
                String addressLine2 = "";
                // street2 gets its own line only when it is non-empty.
                if (!TextUtils.isEmpty(shippingAddressDTO.getStreet2())) {
                    addressLine2 = "\n" + shippingAddressDTO.getStreet2();
                }
                StringBuilder builder = new StringBuilder();
                // Name and street are appended unchecked; a null value prints as "null", because
                // StringBuilder.append writes that for a null String.
                builder.append(shippingAddressDTO.getName()).append("\n")
                        .append(shippingAddressDTO.getStreet()).append(addressLine2).append("\n")
                        .append(city).append(state).append(zip).append("\n")
                        .append(country);
                addressEntered.setText(builder.toString());
                addressEntered.setVisibility(View.VISIBLE);
                enteredAddressTitle.setVisibility(View.VISIBLE);
            } else {
                verifyMessage.setText(context.getResources().getString(R.string.verify_correct_address));
                selectOneMsg.setVisibility(View.VISIBLE);
                addressEntered.setVisibility(View.GONE);
                enteredAddressTitle.setVisibility(View.GONE);
            }
        }
    }

}
