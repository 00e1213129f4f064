/*
 * Shows one row of an address-verification list inside a dialog and, on tap, saves the suggested
 * address and closes the dialog. setSuggestedAddress runs for each bound row: row 0 shows the
 * entered address as plain lines, and later rows show the suggestion as HTML in which
 * getDifferenceInBold marks what differs from the entered fields. The tap handler copies the
 * suggestion into the holder's DTO field, hands that DTO to whichever of two presenter types was
 * passed, then dismisses the dialog. The DTO field is shared between the tap handler and the
 * private copy method, so the copy must run before the save.
 */
package com.valdetor.views.viewholders;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.model.AddressSuggestions;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.presenters.CheckoutShippingAddressPresenter;
import com.valdetor.presenters.Presenter;
import com.valdetor.presenters.SettingsShippingAddressFormPresenter;

public class VerifyAddressViewHolder extends RecyclerView.ViewHolder {

    TextView addressSuggested;

    TextView addressTitle;

    /**
     * Starts as an empty DTO, but the tap handler replaces it with the entered-address object and
     * then overwrites that object's fields, so the caller's entered DTO ends up holding the
     * suggested values.
     */
    ShippingAddressDTO suggestedShippingAddressDTO = new ShippingAddressDTO();

    public VerifyAddressViewHolder(View itemView) {
        super(itemView);
        addressSuggested = (TextView) itemView.findViewById(R.id.address_suggested);
        addressTitle = (TextView) itemView.findViewById(R.id.address_title);
    }

    /**
     * When either address is null it does nothing, and no click listener is attached. position
     * picks the layout: 0 for the entered address, 1 for the first suggestion with a title, and
     * higher for further suggestions with no title. ship and isFromCheckoutEditScreen are only
     * passed on to the settings presenter.
     */
    public void setSuggestedAddress(Context context, final AddressSuggestions suggestedAddress, final Presenter presenter, final Dialog dialog,
                                    final ShippingAddressDTO shippingAddressDTO, final String ship, final boolean isFromCheckoutEditScreen, int position) {
        if (suggestedAddress != null && shippingAddressDTO != null) {
            if (position == 0) {
                addressTitle.setText(context.getResources().getString(R.string.what_you_entered));
                addressTitle.setVisibility(View.VISIBLE);
                // Street2 gets its own line only when it is non-empty, so a blank second street
                // leaves no empty line. Example: "1 Elm St", "Austin", "TX", "78701", "US" gives
                // "1 Elm St\nAustin, TX 78701\nUS".
                String finalStreet = "";
                if (!TextUtils.isEmpty(shippingAddressDTO.getStreet2())) {
                    finalStreet = "\n" + shippingAddressDTO.getStreet2();
                }
                String enteredAddress = shippingAddressDTO.getStreet() + finalStreet + "\n" +
                        shippingAddressDTO.getCity() + ", " + shippingAddressDTO.getState() + " " +
                        shippingAddressDTO.getZip() + "\n" + shippingAddressDTO.getCountry();
                addressSuggested.setText(enteredAddress);
            } else {
                if (position == 1) {
                    addressTitle.setText(context.getResources().getString(R.string.validated_address));
                    addressTitle.setVisibility(View.VISIBLE);
                } else {
                    // Visibility is set on every branch because RecyclerView reuses holders, and a
                    // reused holder would otherwise keep the title state of its previous row.
                    addressTitle.setVisibility(View.GONE);
                }
                // This text is HTML, so lines break with <br> because Html.fromHtml treats
                // newlines as spaces. An empty suggested part comes back as "", which leaves its
                // separator on its own.
                String suggestAddress = getDifferenceInBold(shippingAddressDTO.getStreet(),
                        suggestedAddress.getStreet()) + " " + getDifferenceInBold(shippingAddressDTO.getStreet2(),
                        suggestedAddress.getStreet2()) + "<br>" + getDifferenceInBold(shippingAddressDTO.getCity(),
                        suggestedAddress.getCity()) + ", " + getDifferenceInBold(shippingAddressDTO.getState(),
                        suggestedAddress.getState()) + "<br>" + getDifferenceInBold(shippingAddressDTO.getCountry(),
                        suggestedAddress.getCountry()) + ", " + getDifferenceInBold(shippingAddressDTO.getZip(),
                        suggestedAddress.getZipCode());
                addressSuggested.setText(Html.fromHtml(suggestAddress));
            }
            // Each bind sets a new listener, which replaces the one left from the row this holder
            // showed before.
            addressSuggested.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    suggestedShippingAddressDTO = shippingAddressDTO;
                    setSuggestedAddress(suggestedAddress);
                    // For any other presenter type nothing is saved, but the dialog is still
                    // dismissed.
                    if (presenter instanceof CheckoutShippingAddressPresenter) {
                        ((CheckoutShippingAddressPresenter) presenter).saveShippingAddress(suggestedShippingAddressDTO, PreferencesManager.getInstance().isUserLoggedIn());
                    } else if (presenter instanceof SettingsShippingAddressFormPresenter) {
                        ((SettingsShippingAddressFormPresenter) presenter).saveAddress(suggestedShippingAddressDTO, isFromCheckoutEditScreen, ship);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Copies each suggestion field into the shared DTO, with the suggestion's zip code going into
     * the DTO's zip. The tap handler must set suggestedShippingAddressDTO before calling this.
     */
    private void setSuggestedAddress(AddressSuggestions suggestedAddress) {
        suggestedShippingAddressDTO.setStreet(suggestedAddress.getStreet());
        suggestedShippingAddressDTO.setStreet2(suggestedAddress.getStreet2());
        suggestedShippingAddressDTO.setCity(suggestedAddress.getCity());
        suggestedShippingAddressDTO.setState(suggestedAddress.getState());
        suggestedShippingAddressDTO.setCountry(suggestedAddress.getCountry());
        suggestedShippingAddressDTO.setZip(suggestedAddress.getZipCode());
    }

    // Builds the upper-cased suggested text with every word or character that differs from the entered text in <b> tags.
    private String getDifferenceInBold(String enteredAddress, String suggestedAddress)
    {
        // Returns "" when the suggested input is empty, so a line removed by the suggestion is
        // not shown. A line added by the suggestion is shown whole in bold.
        String finalString = "";
        if (TextUtils.isEmpty(enteredAddress) && !TextUtils.isEmpty(suggestedAddress)) {
            finalString = "<b>" + suggestedAddress.toUpperCase() + "</b>";
        }

        // Example: entered "123 Main St" against suggested "123 Main Street" keeps "123" and
        // "MAIN" plain and returns "123 MAIN ST<b>R</b><b>E</b><b>E</b><b>T</b>".
        if (!TextUtils.isEmpty(enteredAddress) && !TextUtils.isEmpty(suggestedAddress)) {
            String[] enteredText = enteredAddress.toUpperCase().split(" ");
            String[] suggestedText = suggestedAddress.toUpperCase().split(" ");
            // Words are matched by index, not aligned, so entered words beyond the suggestion's
            // word count are left out of the output.
            for (int i = 0; i < suggestedText.length; i++) {
                if (i < enteredText.length) {
                    if (enteredText[i] != null) {
                        if (suggestedText[i].equalsIgnoreCase(enteredText[i])) {
                            finalString = finalString.concat(suggestedText[i]).concat(" ");
                        } else {
                            // A differing word is compared character by character at the same
                            // index, so an inserted letter shifts every later one: entered "MAN"
                            // against suggested "MAIN" gives "MA<b>I</b><b>N</b>".
                            for (int j = 0; j < suggestedText[i].length(); j++) {
                                if (j < enteredText[i].length()) {
                                    if (suggestedText[i].charAt(j) == enteredText[i].charAt(j)) {
                                        finalString = finalString.concat("" + suggestedText[i].charAt(j));
                                    } else {
                                        finalString = finalString.concat("<b>" + suggestedText[i].charAt(j) + "</b>");
                                    }
                                } else {
                                    // Each suggested character past the end of the entered word is
                                    // bolded on its own.
                                    if (suggestedText[i] != null) {
                                        finalString = finalString.concat("<b>" + suggestedText[i].charAt(j) + "</b>");
                                    }
                                }
                            }
                            finalString = finalString.concat(" ");
                        }
                    }
                } else {
                    // Suggested words past the entered word count are bolded whole, with a space
                    // added after each.
                    if (suggestedText[i] != null) {
                        finalString = finalString.concat("<b>" + suggestedText[i] + "</b> ");
                    }
                }
            }
        }
        // trim removes the space added after the last word.
        return finalString.trim();
    }

}
