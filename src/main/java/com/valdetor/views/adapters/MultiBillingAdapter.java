/*
 * Lists saved payment options in a RecyclerView, with one footer row after them that opens the
 * add-payment screen. Each row shows the payment image, a summary line and, for address-based
 * types, a formatted billing address. Its use, edit and remove controls are shown or hidden
 * according to payment type, selection state and id. Selection lives on the BillingInfo objects in
 * the shared list: a checkbox click clears every flag, sets the clicked entry and rebinds the
 * whole list. Select, edit, delete (after a confirmation dialog) and add actions are all passed to
 * the MultiBillingPresenter. Positions 0 to size-1 are list entries and position size is the
 * footer, so getItemCount, getItemViewType and onBindViewHolder must keep that layout in step.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.model.BillingInfo;
import com.valdetor.domain.common.SettingsAction;
import com.valdetor.domain.common.Utilities;
import com.valdetor.presenters.MultiBillingPresenter;
import com.valdetor.views.viewholders.MultiBillingFooterViewHolder;
import com.valdetor.views.viewholders.MultiBillingItemViewHolder;
import com.valdetor.views.widgets.CustomRevolveDialog;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The MultiBillingAdapter Class is responsible to bind data to the recyclerview and to set the particular viewType
 * accordingly.
 */
public class MultiBillingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference; positions index straight into it, and click handlers change the
     * selected flags of these same objects.
     */
    private List<BillingInfo> billingInfoList;
    private Context context;
    private MultiBillingPresenter multiBillingPresenter;
    /**
     * Set true only while onBindViewHolder restores the checkbox state; the checkbox click handler
     * skips notifyDataSetChanged while it is true.
     */
    private boolean onBind;
    private boolean isAlipayAdded = false;

    /**
     * Constructor call to initialize variables within the MultiBillingAdapter class.
     *
     * @param context               current context of the calling activity
     * @param multiBillingPresenter MultiBillingPresenter instance of the MultiBilling fragment
     * @param billingInfoList       List of the billing information
     */
    public MultiBillingAdapter(Context context, MultiBillingPresenter multiBillingPresenter, List<BillingInfo> billingInfoList) {
        this.context = context;
        this.multiBillingPresenter = multiBillingPresenter;
        this.billingInfoList = billingInfoList;
    }

    /**
     * Method implemented to set up the MultiBillingItemViewHolder or MultiBillingFooterViewHolder with its necessary
     * view based on the type received.
     *
     * @param parent   parent is the parent RecyclerView
     * @param viewType viewType of this parent View.
     * @return returns the appropriate view
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Type 0 is a billing row and 1 the footer, matching getItemViewType; any other value
        // throws.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_billing_item, parent, false);
            viewHolder = new MultiBillingItemViewHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_billing_footer, parent, false);
            viewHolder = new MultiBillingFooterViewHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType +
                    " + make sure your using types correctly");
        }
        return viewHolder;
    }

    /**
     * Method implemented to set the data on to the RecyclerView based on the position of the item.
     * The MultiBillingItemViewHolder is set with the data it needs based on the interation of billingInfoList
     * The MultiBillingFooterViewHolder is set with the "Add New Payment" option, which navigates to the add payment
     * option screen when clicked.
     *
     * @param holder   instance of RecyclerView.ViewHolder
     * @param position current position of various items contained in the RecyclerView
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        onBind = false;
        if (Utilities.isInstanceOf(MultiBillingItemViewHolder.class, holder)) {
            // There is no header row, so the adapter position is the list index; the footer
            // position never reaches this branch.
            final BillingInfo billingInfo = billingInfoList.get(position);
            Picasso.get().load(Utilities.getURLwithSchemeHostPath(billingInfo.getPaymentTypeImage()))
                    .placeholder(R.drawable.product_image_placeholder).into(((MultiBillingItemViewHolder) holder).billingType);
            StringBuilder stringBuilder = new StringBuilder();
            // The address text is built only when a billing address exists; otherwise the builder
            // stays empty. Street lines get a leading newline only when non-empty, so blank
            // streets add no empty lines. Example: name "A", street "1 Main", no street2, city
            // "X", state "Y", zip "Z", country "C" gives "A\n1 Main\nX, Y Z\nC".
            if (billingInfo.getBillingAddress() != null) {
                String street2 = "";
                String street = "";
                if (!TextUtils.isEmpty(billingInfo.getBillingAddress().getStreet2())) {
                    street2 = "\n" + billingInfo.getBillingAddress().getStreet2();
                }
                if (!TextUtils.isEmpty(billingInfo.getBillingAddress().getStreet())) {
                    street = "\n" + billingInfo.getBillingAddress().getStreet();
                }
                stringBuilder.append(billingInfo.getName()).append(street).append(street2).append("\n")
                        .append(billingInfo.getBillingAddress().getCity()).append(", ")
                        .append(billingInfo.getBillingAddress().getState()).append(" ")
                        .append(billingInfo.getBillingAddress().getZipCode()).append("\n")
                        .append(billingInfo.getBillingAddress().getCountry());
            }

            // Three display modes. A named PayPal entry shows its name and hides the address
            // views. Alipay or wechatpay shows the summary without an address. Any other type
            // shows the summary plus the address text. PayPal matches on a substring, while Alipay
            // and wechatpay need an exact, case-sensitive match.
            if (!TextUtils.isEmpty(billingInfo.getName()) && !TextUtils.isEmpty(billingInfo.getPaymentType())
                    && billingInfo.getPaymentType().contains("PayPal")) {
                ((MultiBillingItemViewHolder) holder).billingNumber.setText(billingInfo.getName());
                ((MultiBillingItemViewHolder) holder).billingAddressTitle.setVisibility(View.GONE);
                ((MultiBillingItemViewHolder) holder).billingAddress.setVisibility(View.GONE);
                ((MultiBillingItemViewHolder) holder).editImage.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(billingInfo.getPaymentType())
                    && (TextUtils.equals(billingInfo.getPaymentType(), "Alipay")
                    || TextUtils.equals(billingInfo.getPaymentType(), "wechatpay"))) {
                // Only this branch marks that an Alipay or wechatpay option exists.
                isAlipayAdded = true;
                ((MultiBillingItemViewHolder) holder).billingNumber.setText(billingInfo.getPaymentSummary());
                ((MultiBillingItemViewHolder) holder).billingAddressTitle.setVisibility(View.GONE);
                ((MultiBillingItemViewHolder) holder).billingAddress.setVisibility(View.GONE);
                ((MultiBillingItemViewHolder) holder).editImage.setVisibility(View.GONE);
            } else {
                ((MultiBillingItemViewHolder) holder).billingAddressTitle.setVisibility(View.VISIBLE);
                ((MultiBillingItemViewHolder) holder).billingAddress.setVisibility(View.VISIBLE);
                ((MultiBillingItemViewHolder) holder).billingNumber.setText(billingInfo.getPaymentSummary());
                ((MultiBillingItemViewHolder) holder).editImage.setVisibility(View.GONE);
                ((MultiBillingItemViewHolder) holder).billingAddress.setText(stringBuilder.toString());
            }

            ((MultiBillingItemViewHolder) holder).settingsDivider.setVisibility(View.GONE);
            // The guard wraps setChecked so that restoring state during binding does not trigger a
            // list refresh from the checkbox click handler.
            onBind = true;
            ((MultiBillingItemViewHolder) holder).selectedPaymentCheckbox
                    .setChecked(billingInfoList.get(position).isSelected());
            onBind = false;
            // Selected rows always offer "use this payment". Edit appears only for entries that
            // are not PayPal, wechatpay or Alipay and whose id is not -1. The id is read with
            // Integer.parseInt, so a non-numeric id throws NumberFormatException here.
            if (billingInfoList.get(position).isSelected()) {
                if ((!TextUtils.isEmpty(billingInfo.getPaymentType()) && (billingInfo.getPaymentType().contains
                        ("PayPal")
                        || (!TextUtils.isEmpty(billingInfo.getPaymentType()) &&
                        billingInfo.getPaymentType().contains("wechatpay"))
                        || TextUtils.equals(billingInfo.getPaymentType(), "Alipay"))) ||
                        Integer.parseInt(billingInfo.getId()) == -1) {
                    ((MultiBillingItemViewHolder) holder).useThisPaymentText.setVisibility(View.VISIBLE);
                    ((MultiBillingItemViewHolder) holder).editImage.setVisibility(View.GONE);
                    ((MultiBillingItemViewHolder) holder).removeImage.setVisibility(View.GONE);
                } else {
                    ((MultiBillingItemViewHolder) holder).useThisPaymentText.setVisibility(View.VISIBLE);
                    ((MultiBillingItemViewHolder) holder).editImage.setVisibility(View.VISIBLE);
                    ((MultiBillingItemViewHolder) holder).removeImage.setVisibility(View.GONE);
                }
            } else {
                ((MultiBillingItemViewHolder) holder).useThisPaymentText.setVisibility(View.GONE);
                ((MultiBillingItemViewHolder) holder).editImage.setVisibility(View.GONE);

                // For unselected rows, remove is hidden for a PayPal entry with id -1 and for
                // Alipay or wechatpay, and shown otherwise. A PayPal entry with any other id falls
                // through to the second test and shows remove.
                if (!TextUtils.isEmpty(billingInfo.getPaymentType())
                        && (billingInfo.getPaymentType().contains("PayPal"))
                        && Integer.parseInt(billingInfo.getId()) == -1) {
                    ((MultiBillingItemViewHolder) holder).removeImage.setVisibility(View.GONE);
                } else if (!TextUtils.equals(billingInfo.getPaymentType(), "Alipay") &&
                        !TextUtils.equals(billingInfo.getPaymentType(), "wechatpay")) {
                    ((MultiBillingItemViewHolder) holder).removeImage.setVisibility(View.VISIBLE);
                } else {
                    ((MultiBillingItemViewHolder) holder).removeImage.setVisibility(View.GONE);
                }
            }
            ((MultiBillingItemViewHolder) holder).selectedPaymentCheckbox.setOnClickListener(new View.OnClickListener() {
                // Handles a checkbox click, making the clicked entry the only selected one in the
                // list.
                @Override
                public void onClick(View v) {
                    // Clears every entry first so that at most one stays selected.
                    for (int i = 0; i < billingInfoList.size(); i++) {
                        billingInfoList.get(i).setSelected(false);
                    }
                    // Reads the holder's current adapter position instead of the captured
                    // position, which can be stale once the list has changed.
                    billingInfoList.get(holder.getAdapterPosition()).setSelected(true);
                    ((MultiBillingItemViewHolder) holder).useThisPaymentText.setVisibility(View.VISIBLE);
                    ((MultiBillingItemViewHolder) holder).editImage.setVisibility(View.VISIBLE);
                    ((MultiBillingItemViewHolder) holder).removeImage.setVisibility(View.GONE);

                    // The direct visibility changes above only cover this row; the full rebind
                    // recomputes every row, including undoing edit for types that never show it.
                    if (!onBind) {
                        notifyDataSetChanged();
                    }
                }
            });
            ((MultiBillingItemViewHolder) holder).useThisPaymentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the id captured when this row was bound.
                    multiBillingPresenter.setBillingOptionByIdAsync(billingInfo.getId());
                }
            });
            ((MultiBillingItemViewHolder) holder).editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit is forwarded only when the entry has a billing address with an id;
                    // otherwise the click does nothing.
                    if (billingInfo.getBillingAddress() != null && billingInfo.getBillingAddress().getId() != null) {
                        multiBillingPresenter.editBillingInfo(billingInfo, SettingsAction.update.name(),
                                billingInfo.getBillingAddress().getId());
                    }
                }
            });
            ((MultiBillingItemViewHolder) holder).removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal always goes through the confirmation dialog first.
                    removePaymentOptionConfirmationDialog(billingInfo.getId());
                }
            });
        } else if (Utilities.isInstanceOf(MultiBillingFooterViewHolder.class, holder)) {
            ((MultiBillingFooterViewHolder) holder).addNewPaymentButton
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the add screen with an empty string, the add action name, -1
                            // and the Alipay/wechatpay flag gathered while rows were bound.
                            multiBillingPresenter.navigateToAddPaymentOptionFragment("",
                                    SettingsAction.add.name(), -1, isAlipayAdded);
                        }
                    });

        }

    }

    /**
     * Method called to display the CustomRevolveDialog when the user chooses to remove a selected payment option.
     *
     * @param selectedProductPosition Id of the payment option chosen for removal.
     */
    private void removePaymentOptionConfirmationDialog(final String selectedProductPosition) {
        // Despite its name, the parameter carries the payment option id. The dialog's action
        // button requests the deletion and then dismisses the dialog.
        final CustomRevolveDialog customRevolveDialog = new CustomRevolveDialog(context);
        customRevolveDialog.setTitle(context.getResources().getString(R.string.remove_payment_title));
        customRevolveDialog.setMsg(context.getResources().getString(R.string.remove_payment_message));
        customRevolveDialog.setActionButtonText(context.getResources().getString(R.string.remove_button));
        customRevolveDialog.getActionButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is requested before the dismiss, so the dialog closes whether or not
                // the presenter call finishes its work later.
                removeItem(selectedProductPosition);
                customRevolveDialog.dismiss();
            }
        });
        // Nothing is removed from the local list here; the list changes only if the presenter
        // later supplies new data.
        customRevolveDialog.show();
    }

    /**
     * Method invoked on click of remove button in the customRevolveDialog
     *
     * @param selectedProductPosition Id of the payment option chosen for removal.
     */
    private void removeItem(String selectedProductPosition) {
        // Passes the delete action name, the id and the strings "true" and "false" to the
        // presenter, which decides what those two flags mean.
        multiBillingPresenter.deleteBillingInfo(SettingsAction.delete.name(), selectedProductPosition,
                String.valueOf(true), String.valueOf(false));
    }

    /**
     * @return returns the size of the billing information list plus the footer.
     */
    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still shows the footer alone.
        return billingInfoList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the types created in onCreateViewHolder: 1 for the footer, 0 for every billing
        // row.
        return (isPositionFooter(position)) ? 1 : 0;
    }

    /**
     * @param position current position of various items contained in the RecyclerView
     * @return returns a boolean value indicating if the position is footer based on condition
     */
    private boolean isPositionFooter(int position) {
        // The footer sits at the index equal to the list size. With 3 entries, positions 0 to 2
        // are rows and position 3 is the footer.
        return position == billingInfoList.size();
    }
}
