/*
 * Shows a list of shipping addresses in a RecyclerView, followed by one footer row. Each address
 * row shows a formatted address and a selection checkbox. It also shows actions that depend on
 * whether the address is selected and whether it is missing required information. Taps go to the
 * presenter: choosing the ship-to address, opening the address form, adding a new address from the
 * footer, or removing an address after a confirmation dialog. The list given to the constructor is
 * held by reference, and a checkbox tap changes its selection flags in place before rebinding
 * every row.
 */
package com.valdetor.views.adapters;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.model.ShippingAndBillingAddress;
import com.valdetor.domain.common.SettingsAction;
import com.valdetor.domain.common.Utilities;
import com.valdetor.presenters.MultiShippingPresenter;
import com.valdetor.views.viewholders.MultiShippingFooterViewHolder;
import com.valdetor.views.viewholders.MultiShippingItemViewHolder;

import java.util.List;

public class MultiShippingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Address rows read this list by adapter position, and the footer sits at index size(), one
     * past the last address.
     */
    private List<ShippingAndBillingAddress> shippingAddressList;

    private Context context;

    /**
     * Set true only around the setChecked call in onBindViewHolder, and the checkbox click
     * listener skips notifyDataSetChanged while it is true.
     */
    private boolean onBind;

    private MultiShippingPresenter multiShippingPresenter;

    public MultiShippingAdapter(Context context, MultiShippingPresenter multiShippingPresenter, List<ShippingAndBillingAddress> shippingAddressList) {

        this.context = context;

        this.multiShippingPresenter = multiShippingPresenter;

        this.shippingAddressList = shippingAddressList;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_multi_shipping_item, parent, false);
            holder = new MultiShippingItemViewHolder(v);

        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_multi_shipping_footer, parent, false);

            holder = new MultiShippingFooterViewHolder(v);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        onBind = false;

        if (Utilities.isInstanceOf(MultiShippingItemViewHolder.class, holder)) {

            // The message appears only when information is missing and the message is non-empty;
            // otherwise it is hidden explicitly, because a recycled holder may still show a
            // previous row's message.
            if (shippingAddressList.get(position).isMissingRequiredInformation() && !TextUtils.isEmpty(shippingAddressList.get(position).getMessage())) {
                ((MultiShippingItemViewHolder) holder).missingInformationMsg.setText(shippingAddressList.get(position).getMessage());
                ((MultiShippingItemViewHolder) holder).missingInformationMsg.setVisibility(View.VISIBLE);
            } else {
                ((MultiShippingItemViewHolder) holder).missingInformationMsg.setVisibility(View.GONE);
            }

            // Each part defaults to empty so an absent field disappears from the text, and each
            // part carries its own separator.
            String state = "";
            String city = "";
            String zip = "";
            String street1 = "";
            String street2 = "";

            // The state is dropped when it is empty or equals the not_specified string, ignoring
            // case; the city below uses the same test.
            if (!TextUtils.isEmpty(shippingAddressList.get(position).getState()) && !shippingAddressList.get(position).getState()
                    .equalsIgnoreCase(context.getResources().getString(R.string.not_specified))) {
                state = ", " + shippingAddressList.get(position).getState();
            }

            if (!TextUtils.isEmpty(shippingAddressList.get(position).getCity()) && !shippingAddressList.get(position).getCity()
                    .equalsIgnoreCase(context.getResources().getString(R.string.not_specified))) {
                city = shippingAddressList.get(position).getCity();
            }

            if (!TextUtils.isEmpty(shippingAddressList.get(position).getZipCode())) {
                zip = " " + shippingAddressList.get(position).getZipCode() + " ";
            }

            if (!TextUtils.isEmpty(shippingAddressList.get(position).getStreet2())) {
                street2 = "\n" + shippingAddressList.get(position).getStreet2();
            }

            if (!TextUtils.isEmpty(shippingAddressList.get(position).getStreet())) {
                street1 = "\n" + shippingAddressList.get(position).getStreet();
            }

            // Example: name A, street 1 Main, no street2, city Town, state ST, zip 123 and country
            // C give the lines A, 1 Main, "Town, ST  123 " (two spaces before the zip and one
            // after) and C.
            String address = shippingAddressList.get(position).getName() + street1 + street2 + "\n" + city + state + " " + zip + "\n" + shippingAddressList.get(position).getCountry();

            ((MultiShippingItemViewHolder) holder).addressTextView.setText(address);

            ((MultiShippingItemViewHolder) holder).settingsDivider.setVisibility(View.GONE);

            ((MultiShippingItemViewHolder) holder).editImage.setVisibility(View.GONE);

            // The flag is raised only while the checkbox state is set from the model and dropped
            // right after.
            onBind = true;

            ((MultiShippingItemViewHolder) holder).selectedAddressCheckBox.setChecked(shippingAddressList.get(position).getIsSelected());

            onBind = false;

            // A selected row shows either ship-to with edit, or the update link when information
            // is missing, and never offers removal; an unselected row offers only removal.
            if (shippingAddressList.get(position).getIsSelected()) {

                if (shippingAddressList.get(position).isMissingRequiredInformation()) {
                    ((MultiShippingItemViewHolder) holder).shipToAddressText.setVisibility(View.GONE);
                    ((MultiShippingItemViewHolder) holder).editImage.setVisibility(View.GONE);
                    ((MultiShippingItemViewHolder) holder).updateThisAddress.setVisibility(View.VISIBLE);
                } else {
                    ((MultiShippingItemViewHolder) holder).shipToAddressText.setVisibility(View.VISIBLE);
                    ((MultiShippingItemViewHolder) holder).editImage.setVisibility(View.VISIBLE);
                    ((MultiShippingItemViewHolder) holder).updateThisAddress.setVisibility(View.GONE);
                }

                ((MultiShippingItemViewHolder) holder).removeImage.setVisibility(View.GONE);

            } else {

                ((MultiShippingItemViewHolder) holder).shipToAddressText.setVisibility(View.GONE);

                ((MultiShippingItemViewHolder) holder).editImage.setVisibility(View.GONE);

                ((MultiShippingItemViewHolder) holder).updateThisAddress.setVisibility(View.GONE);

                ((MultiShippingItemViewHolder) holder).removeImage.setVisibility(View.VISIBLE);

            }

            ((MultiShippingItemViewHolder) holder).selectedAddressCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Every flag is cleared before this row is marked, so at most one address
                    // stays selected.
                    for (int i = 0; i < shippingAddressList.size(); i++) {

                        shippingAddressList.get(i).setIsSelected(false);

                    }

                    // getAdapterPosition reads the holder's current position at click time, not
                    // the position captured at bind time.
                    shippingAddressList.get(holder.getAdapterPosition()).setIsSelected(true);

                    ((MultiShippingItemViewHolder) holder).shipToAddressText.setVisibility(View.VISIBLE);

                    ((MultiShippingItemViewHolder) holder).editImage.setVisibility(View.VISIBLE);

                    ((MultiShippingItemViewHolder) holder).removeImage.setVisibility(View.GONE);

                    // Rebinding every row clears the checkmark and buttons on the previously
                    // selected row.
                    if (onBind == false) {
                        notifyDataSetChanged();
                    }
                }
            });

            ((MultiShippingItemViewHolder) holder).shipToAddressText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The presenter receives the address id and its country code.
                    multiShippingPresenter.changeSelectedShippingAddress(shippingAddressList.get(holder.getAdapterPosition()).getId(), shippingAddressList.get(holder.getAdapterPosition()).getCountryCode());

                }
            });

            ((MultiShippingItemViewHolder) holder).editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit passes null as the last argument, while the update link below passes
                    // the row's message.
                    multiShippingPresenter.navigateToShippingAddressForm(shippingAddressList.get(holder.getAdapterPosition()), SettingsAction.update.name(), shippingAddressList.get(holder.getAdapterPosition()).getId(), null);
                }
            });

            ((MultiShippingItemViewHolder) holder).updateThisAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The address and id come from the click-time position, but the message comes
                    // from the position captured at bind time.
                    multiShippingPresenter.navigateToShippingAddressForm(shippingAddressList.get(holder.getAdapterPosition()), SettingsAction.update.name(), shippingAddressList.get(holder.getAdapterPosition()).getId(), shippingAddressList.get(position).getMessage());

                }
            });

            ((MultiShippingItemViewHolder) holder).removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removal is not done here; it waits for confirmation in the dialog.
                    showRemoveAddressDialog(shippingAddressList.get(holder.getAdapterPosition()).getId());

                }
            });

        } else if (Utilities.isInstanceOf(MultiShippingFooterViewHolder.class, holder)) {

            ((MultiShippingFooterViewHolder) holder).addNewAddressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multiShippingPresenter.navigateToAddShippingAddressFragment();
                }
            });
        }
    }

    /**
     * Builds a dialog without a title from the dialog_box layout and fills in its title, message
     * and button label; the cross only closes it.
     */
    private void showRemoveAddressDialog(int addressID) {

        Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View popup = View.inflate(context, R.layout.dialog_box, null);

        // The content view must be set before the findViewById calls below, or they find no views.
        dialog.setContentView(popup);

        TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_title);

        TextView msgTextView = (TextView) dialog.findViewById(R.id.desc_text_view);

        Button button = (Button) dialog.findViewById(R.id.dialog_button);

        ImageView crossImage = (ImageView) dialog.findViewById(R.id.close_cross);

        titleTextView.setText(context.getResources().getString(R.string.apply_promotion_title));

        msgTextView.setText(context.getResources().getString(R.string.remove_multi_shipping_message));

        button.setText(context.getResources().getString(R.string.popup_remove));

        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the delete action name with the id as a String, then closes the dialog.
                multiShippingPresenter.removeShippingAddress(SettingsAction.delete.name(), String.valueOf(addressID));
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Example: with 3 addresses, positions 0 to 2 are addresses and position 3 is the footer.
     */
    private boolean isPositionFooter(int position) {
        return position == shippingAddressList.size();
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still shows the add-address button.
        return shippingAddressList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // These values must match the types handled in onCreateViewHolder.
        return isPositionFooter(position) ? 1 : 0;
    }

}
