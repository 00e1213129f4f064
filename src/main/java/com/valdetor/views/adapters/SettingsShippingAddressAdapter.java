/*
 * Lists saved shipping addresses in settings, one row per address plus a blank footer at the end,
 * and hands edit and remove actions to the shipping-address presenter. Item count and view type
 * place the footer at index size. onCreateViewHolder picks the layout by type, and
 * onBindViewHolder fills only address rows. Remove taps open a confirmation dialog whose button
 * asks the presenter to delete the address by id; the list itself is not changed here.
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
import com.valdetor.presenters.SettingsShippingAddressPresenter;
import com.valdetor.views.viewholders.ShippingAddressListViewHolder;

import java.util.List;

public class SettingsShippingAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ShippingAndBillingAddress> shippingAddressList;
    private Context context;
    private SettingsShippingAddressPresenter settingsShippingAddressPresenter;

    public SettingsShippingAddressAdapter(Context context, SettingsShippingAddressPresenter settingsShippingAddressPresenter,
                                          List<ShippingAndBillingAddress> shippingAddressList) {
        this.context = context;
        this.settingsShippingAddressPresenter = settingsShippingAddressPresenter;
        this.shippingAddressList = shippingAddressList;
    }

    /**
     * Footer holder with no bound data.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 0 inflates an address row and 1 the shared list footer; other types throw.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder myViewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                View viewItem = inflater.inflate(R.layout.row_settings_shipping_address, parent, false);
                myViewHolder = new ShippingAddressListViewHolder(viewItem);
                break;
            case 1:
                View viewFooter = inflater.inflate(R.layout.row_settings_list_footer, parent, false);
                myViewHolder = new EmptyViewHolder(viewFooter);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Footer holders are skipped, and a row's position is always below the list size.
        if (Utilities.isInstanceOf(ShippingAddressListViewHolder.class, holder)) {

            // Missing street lines are dropped along with their newline, so no blank line appears.
            String streeet2 = "";
            if (!TextUtils.isEmpty(shippingAddressList.get(position).getStreet2())) {
                streeet2 = "\n" + shippingAddressList.get(position).getStreet2();
            }

            String street = "";
            if (!TextUtils.isEmpty(shippingAddressList.get(position).getStreet())) {
                street = "\n" + shippingAddressList.get(position).getStreet();
            }

            // City, state and zip are joined as returned with fixed separators: Austin, TX and
            // 78701 give Austin, TX 78701, and an empty city still leaves the comma at the start
            // of the line.
            String address = shippingAddressList.get(position).getName() +
                    street + streeet2 + "\n" +
                    shippingAddressList.get(position).getCity() + ", " + shippingAddressList.get(position).getState() + " " +
                    shippingAddressList.get(position).getZipCode() + "\n" + shippingAddressList.get(position).getCountry();

            ((ShippingAddressListViewHolder) holder).addressTextView.setText(address);

            ((ShippingAddressListViewHolder) holder).editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up by the holder's current position rather than the one
                    // it was bound at, and the form opens in update mode with that item's id.
                    settingsShippingAddressPresenter.navigateToShippingAddressForm(shippingAddressList.get(holder.getAdapterPosition()),
                            SettingsAction.update.name(), shippingAddressList.get(holder.getAdapterPosition()).getId());
                }
            });

            ((ShippingAddressListViewHolder) holder).removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the address id to the confirmation dialog; nothing is deleted until
                    // the dialog's button is pressed.
                    showQuantityDialog(shippingAddressList.get(holder.getAdapterPosition()).getId());
                }
            });
        }

    }

    /**
     * Title-less dialog from the alert layout: the cross just closes it, and the action button
     * sends the delete action with the id as a string, then closes it.
     */
    private void showQuantityDialog(final int addressID) {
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
                settingsShippingAddressPresenter.removeShippingAddress(SettingsAction.delete.name(), String.valueOf(addressID));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private boolean isPositionFooter(int position) {
        // With 2 addresses, positions 0 and 1 are rows and 2 is the footer.
        return position == shippingAddressList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionFooter(position) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // One more than the list size for the footer, so an empty list shows only the footer.
        return shippingAddressList.size() + 1;
    }
}
