/*
 * Shows address verification choices in a RecyclerView: a header with the entered address, one row
 * per address and a footer with the shipping button. When suggestions exist, the constructor
 * builds a combined list that starts with a copy of the entered shipping address, followed by each
 * suggestion, and these become the middle rows. getItemCount stores that combined size in
 * finalSize, which onBindViewHolder then uses to bound its lookups. The presenter and dialog are
 * passed to each holder so a choice can be acted on.
 */
package com.valdetor.views.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.model.AddressSuggestions;
import com.valdetor.domain.R;
import com.valdetor.presenters.Presenter;
import com.valdetor.views.viewholders.VerifyAddressFooterViewHolder;
import com.valdetor.views.viewholders.VerifyAddressHeaderViewHolder;
import com.valdetor.views.viewholders.VerifyAddressViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VerifyAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<AddressSuggestions> suggestedAddress;
    /**
     * Holds the entered address first, then the suggestions; stays empty when there are none.
     */
    private List<AddressSuggestions> setSuggestedAddress = new ArrayList<>();
    private Presenter presenter;
    private Dialog dialog;
    private Context context;
    /**
     * Number of middle rows, set in getItemCount and read during binding; it stays 0 while there
     * are no suggestions.
     */
    private int finalSize = 0;
    private ShippingAddressDTO shippingAddressDTO;
    private boolean isFromCheckoutEditScreen;
    private String ship;

    public VerifyAddressAdapter(Context context, List<AddressSuggestions> suggestedAddress,
                                Presenter presenter, Dialog dialog,
                                ShippingAddressDTO shippingAddressDTO, String ship,
                                boolean isFromCheckoutEditScreen) {
        this.context = context;
        this.suggestedAddress = suggestedAddress;
        this.presenter = presenter;
        this.dialog = dialog;
        this.shippingAddressDTO = shippingAddressDTO;
        this.ship = ship;
        this.isFromCheckoutEditScreen = isFromCheckoutEditScreen;
        setSuggestedAddressList();
    }

    /**
     * Requires shippingAddressDTO to be non-null whenever suggestions exist, since its fields are
     * copied without a check.
     */
    private void setSuggestedAddressList() {
        if (suggestedAddress != null && !suggestedAddress.isEmpty()) {
            AddressSuggestions addressSuggestions = new AddressSuggestions();
            addressSuggestions.setStreet(shippingAddressDTO.getStreet());
            addressSuggestions.setStreet2(shippingAddressDTO.getStreet2());
            addressSuggestions.setState(shippingAddressDTO.getState());
            addressSuggestions.setCity(shippingAddressDTO.getCity());
            addressSuggestions.setCountry(shippingAddressDTO.getCountry());
            addressSuggestions.setZipCode(shippingAddressDTO.getZip());
            setSuggestedAddress.add(addressSuggestions);
            for (AddressSuggestions addressSuggestions1 : suggestedAddress) {
                setSuggestedAddress.add(addressSuggestions1);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (suggestedAddress != null && !suggestedAddress.isEmpty())
            finalSize = (suggestedAddress.size() + 1);
        // With 3 suggestions, finalSize is 4 and the count is 6: header, entered address, 3
        // suggestions and footer. With none, the count is 2, just the header and footer.
        return finalSize + 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.verify_address_row, parent, false);

            holder = new VerifyAddressViewHolder(view);
        } else if (viewType == 0) {

            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.verify_address_entered_layout, parent, false);

            holder = new VerifyAddressHeaderViewHolder(view);

        } else if (viewType == 2) {

            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.verify_address_footer_layout, parent, false);

            holder = new VerifyAddressFooterViewHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType
                    + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {

        return isPositionHeader(position) ? 0 : isPositionFooter(position) ? 2 : 1;
    }

    /**
     * The footer follows the header and the finalSize middle rows, so 3 suggestions put it at
     * position 5 and none put it at position 1.
     */
    private boolean isPositionFooter(int position) {
        if (suggestedAddress != null && !suggestedAddress.isEmpty())
            return position == suggestedAddress.size() + 2;
        else return position == 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof VerifyAddressViewHolder) {
            // Position 1 maps to index 0, the copy of the entered address; the bound keeps the
            // lookup inside the combined list, and position minus one is also passed on as the row
            // index.
            if (position < finalSize + 1)
                ((VerifyAddressViewHolder) holder).setSuggestedAddress(context,
                        setSuggestedAddress.get(position - 1), presenter, dialog, shippingAddressDTO,
                        ship, isFromCheckoutEditScreen, position - 1);
        }
        // The header and footer receive the raw suggestion list, which may be null or empty, along
        // with the entered address.
        if (holder instanceof VerifyAddressHeaderViewHolder)
            ((VerifyAddressHeaderViewHolder) holder).setEnteredAddress(
                    suggestedAddress, shippingAddressDTO, context);

        if (holder instanceof VerifyAddressFooterViewHolder)
            ((VerifyAddressFooterViewHolder) holder).setShippingButton(
                    suggestedAddress, shippingAddressDTO, presenter, dialog, ship, isFromCheckoutEditScreen);
    }
}
