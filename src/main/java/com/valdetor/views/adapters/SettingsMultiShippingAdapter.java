/*
 * Shows saved shipping addresses as single-choice rows followed by one footer with add and ship-to
 * buttons, and passes actions to the multi-shipping presenter. The isSelected flag of each address
 * in the shared list holds the selection state. Binding reads it to check the box and show the
 * edit buttons, and a checkbox tap rewrites it for every item and triggers a full rebind. The
 * footer's ship button sends the first selected address to the presenter. Removal asks for
 * confirmation in a dialog before calling the presenter with the address id, and no item is
 * removed from the list here.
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

import androidx.core.R;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.model.ShippingAndBillingAddress;
import com.valdetor.domain.common.SettingsAction;
import com.valdetor.domain.common.Utilities;
import com.valdetor.presenters.SettingsMultiShippingPresenter;
import com.valdetor.views.viewholders.SettingsMultiShippingFooterViewHolder;
import com.valdetor.views.viewholders.SettingsMultiShippingItemViewHolder;

import java.util.List;

public class SettingsMultiShippingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Also stores the selection: the isSelected flags of these items are read on bind and
     * rewritten on checkbox taps.
     */
    private List<ShippingAndBillingAddress> shippingAddressList;
    private Context context;
    private SettingsMultiShippingPresenter multiShippingPresenter;
    /**
     * True only while binding sets the checkbox in code; the checkbox click handler skips
     * notifyDataSetChanged while it is true.
     */
    private boolean onBind;

    public SettingsMultiShippingAdapter(Context context, SettingsMultiShippingPresenter multiShippingPresenter,
                                        List<ShippingAndBillingAddress> shippingAddressList) {
        this.context = context;
        this.multiShippingPresenter = multiShippingPresenter;
        this.shippingAddressList = shippingAddressList;
    }

    /**
     * 0 inflates an address row and 1 the footer with the add and ship buttons; other types throw.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder myViewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                View viewItem = inflater.inflate(R.layout.row_settings_multi_shipping, parent, false);
                myViewHolder = new SettingsMultiShippingItemViewHolder(viewItem);
                break;
            case 1:
                View viewFooter = inflater.inflate(R.layout.row_settings_multi_shipping_footer, parent, false);
                myViewHolder = new SettingsMultiShippingFooterViewHolder(viewFooter);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Cleared at the start of every bind, so a flag left set by an earlier bind cannot carry
        // over.
        onBind = false;
        if (Utilities.isInstanceOf(SettingsMultiShippingItemViewHolder.class, holder)) {

            String state = "";
            String city = "";
            String zipCode = "";
            // State, city and zip each default to empty. A state or city equal to the dropdown
            // placeholder text, ignoring case, counts as unset, so the prompt never appears in the
            // address.
            if (!TextUtils.isEmpty(shippingAddressList.get(position).getState()) && !shippingAddressList.get(position).getState().equalsIgnoreCase(context.getResources().getString(R.string.dropdown_select_placeholder))) {
                state = ", " + shippingAddressList.get(position).getState();
            }

            if (!TextUtils.isEmpty(shippingAddressList.get(position).getCity()) && !shippingAddressList.get(position).getCity().equalsIgnoreCase(context.getResources().getString(R.string.dropdown_select_placeholder))) {
                city = shippingAddressList.get(position).getCity();
            }

            // The zip is padded on both sides and also follows its own separator space, so city
            // Austin, state TX, zip 78701 and country US give Austin, TX  78701 \nUS, with two
            // spaces before the zip.
            if (!TextUtils.isEmpty(shippingAddressList.get(position).getZipCode())) {
                zipCode = " " + shippingAddressList.get(position).getZipCode() + " ";
            }
            String streeet2 = "";
            if (!TextUtils.isEmpty(shippingAddressList.get(position).getStreet2())) {
                streeet2 = "\n" + shippingAddressList.get(position).getStreet2();
            }

            String street = "";
            if (!TextUtils.isEmpty(shippingAddressList.get(position).getStreet())) {
                street = "\n" + shippingAddressList.get(position).getStreet();
            }

            // Street lines carry their leading newline only when present, so missing street parts
            // leave no blank lines; name and country are used as returned.
            String address = shippingAddressList.get(position).getName() +
                    street + streeet2 + "\n" +
                    city + state + " " + zipCode +
                    "\n" + shippingAddressList.get(position).getCountry();

            ((SettingsMultiShippingItemViewHolder) holder).addressTextView.setText(address);
            ((SettingsMultiShippingItemViewHolder) holder).editButtons.setVisibility(View.GONE);
            // onBind brackets the setChecked call, marking this change as coming from binding
            // rather than from a tap.
            onBind = true;
            ((SettingsMultiShippingItemViewHolder) holder).selectedAddressCheckBox.setChecked(shippingAddressList.get(position).getIsSelected());
            onBind = false;
            // A recycled holder may arrive in either state, so visibility is set in both branches
            // from the item's flag.
            if (shippingAddressList.get(position).getIsSelected()) {
                ((SettingsMultiShippingItemViewHolder) holder).editButtons.setVisibility(View.VISIBLE);
            } else {
                ((SettingsMultiShippingItemViewHolder) holder).editButtons.setVisibility(View.GONE);
            }

            ((SettingsMultiShippingItemViewHolder) holder).selectedAddressCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Leaves at most one address selected. The clicked item is found by the
                    // holder's position at tap time, not by the position it was bound at.
                    for (int i = 0; i < shippingAddressList.size(); i++) {
                        //Reset Items
                        shippingAddressList.get(i).setIsSelected(false);
                    }
                    //Update This Item
                    shippingAddressList.get(holder.getAdapterPosition()).setIsSelected(true);

                    ((SettingsMultiShippingItemViewHolder) holder).editButtons.setVisibility(View.VISIBLE);
                    // The rebind refreshes every row, so the previously selected row loses its
                    // check and its edit buttons.
                    if (!onBind) {
                        notifyDataSetChanged();
                    }
                }
            });

            ((SettingsMultiShippingItemViewHolder) holder).editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the address form in update mode for the item at the holder's current
                    // position, passing its id and null as the last argument.
                    multiShippingPresenter.navigateToShippingAddressForm(shippingAddressList.get(holder.getAdapterPosition()),
                            SettingsAction.update.name(), shippingAddressList.get(holder.getAdapterPosition()).getId(), null);
                }
            });

            ((SettingsMultiShippingItemViewHolder) holder).removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A confirmation comes first, and the delete is sent only from the dialog's
                    // button.
                    showRemoveAddressDialog(shippingAddressList.get(holder.getAdapterPosition()).getId());
                }
            });
        } else if (Utilities.isInstanceOf(SettingsMultiShippingFooterViewHolder.class, holder)) {
            ((SettingsMultiShippingFooterViewHolder) holder).addNewAddressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multiShippingPresenter.navigateToAddShippingAddressFragment();
                }
            });

            ((SettingsMultiShippingFooterViewHolder) holder).shipToAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer sits past the last address, so ship to the selected one
                    for (ShippingAndBillingAddress shippingAddress : shippingAddressList) {
                        // Only the first selected address is sent, with its country code; if none
                        // is selected the tap does nothing.
                        if (shippingAddress.getIsSelected()) {
                            multiShippingPresenter.changeSelectedShippingAddress(shippingAddress.getId(),
                                    shippingAddress.getCountryCode());
                            break;
                        }
                    }
                }
            });
        }

    }

    /**
     * Builds a title-less dialog from the alert layout. The cross only dismisses it, while the
     * action button sends the delete with the id as a string and then dismisses it.
     */
    private void showRemoveAddressDialog(final int addressID) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = View.inflate(context, R.layout.dialog_revolve_alert, null);
        dialog.setContentView(view);
        final TextView titleTextView = dialog.findViewById(R.id.title);
        final TextView msgTextView = dialog.findViewById(R.id.msg);
        final Button button = dialog.findViewById(R.id.dialog_button);
        final ImageView crossImage = dialog.findViewById(R.id.cross);
        titleTextView.setText(context.getResources().getString(R.string.remove_address_title));
        msgTextView.setText(context.getResources().getString(R.string.remove_address_message));
        button.setText(context.getResources().getString(R.string.remove_button));
        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiShippingPresenter.removeShippingAddress(SettingsAction.delete.name(), String.valueOf(addressID));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty list still shows the add and ship buttons.
        return shippingAddressList.size() + 1;
    }

    private boolean isPositionFooter(int position) {
        // The footer sits at index size, just after the last address.
        return position == shippingAddressList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 for the footer and 0 for address rows, matching the cases in onCreateViewHolder.
        return isPositionFooter(position) ? 1 : 0;
    }

}
