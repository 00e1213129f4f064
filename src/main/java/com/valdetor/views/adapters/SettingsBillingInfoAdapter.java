/*
 * Shows a settings list of saved payment methods, one row per BillingInfo followed by a single
 * footer row, and sends edit and remove taps to the billing-information presenter. getItemCount
 * and getItemViewType put the footer at index size. onCreateViewHolder inflates a row or footer
 * layout by that type, and onBindViewHolder fills only the payment rows. Removal goes through a
 * confirmation dialog whose action button calls removeItem, which asks the presenter to delete the
 * entry by id; the list passed to the constructor is read but never modified here.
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
import com.valdetor.presenters.SettingsBillingInformationPresenter;
import com.valdetor.views.viewholders.BillingInfoListViewHolder;
import com.valdetor.views.widgets.CustomRevolveDialog;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SettingsBillingInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Builds the remove-confirmation dialog and reads its strings; inflation uses the parent's
     * context instead.
     */
    private Context context;

    private SettingsBillingInformationPresenter billingInformationPresenter;

    /**
     * Held by reference from the caller, and item count and footer position are read from it on
     * every query, so any change in its size made elsewhere has to be followed by a notify call.
     */
    private List<BillingInfo> billingInfoList;


    public SettingsBillingInfoAdapter(Context context,
                                      SettingsBillingInformationPresenter billingInformationPresenter,
                                      List<BillingInfo> billingInfoList) {
        this.context = context;
        this.billingInformationPresenter = billingInformationPresenter;
        this.billingInfoList = billingInfoList;
    }

    /**
     * Holder for the footer row, which has no data to bind.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * viewType comes from getItemViewType: 0 inflates a payment row and 1 the shared list footer.
     * Any other value throws, so a type mismatch shows up at once.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder myViewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                View viewItem = inflater.inflate(R.layout.row_settings_billing_info, parent, false);
                myViewHolder = new BillingInfoListViewHolder(viewItem);
                break;
            case 1:
                View viewFooter = inflater.inflate(R.layout.row_settings_list_footer, parent, false);
                myViewHolder = new EmptyViewHolder(viewFooter);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return myViewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Footer holders fall through with nothing to bind; a row's position is always below the
        // list size, so get(position) stays in range.
        if (Utilities.isInstanceOf(BillingInfoListViewHolder.class, holder)) {
            final BillingInfo billingInfo = billingInfoList.get(position);

            // The payment-type image path is turned into a full URL before loading, and the
            // placeholder drawable shows while Picasso loads it.
            Picasso.get().load(Utilities.getURLwithSchemeHostPath(billingInfo.getPaymentTypeImage())).placeholder(R.drawable.product_image_placeholder).into(((BillingInfoListViewHolder) holder).billingType);

            // The check for "PayPal" is case-sensitive: such entries show the account name on the
            // number line, and all others show the payment summary.
            if (!TextUtils.isEmpty(billingInfo.getPaymentType()) &&
                    billingInfo.getPaymentType().contains("PayPal")) {
                ((BillingInfoListViewHolder) holder).billingNumber.setText(billingInfo.getName());
            } else {
                ((BillingInfoListViewHolder) holder).billingNumber.setText(billingInfo.getPaymentSummary());
            }

            // Stays empty when there is no billing address. Empty street parts are dropped along
            // with their newline, so name Home, street 1 Main, no street2, Austin, TX, 78701, US
            // give Home\n1 Main\nAustin, TX 78701\nUS.
            String address = "";
            if (billingInfo.getBillingAddress() != null) {

                String streeet2 = "";
                if (!TextUtils.isEmpty(billingInfo.getBillingAddress().getStreet2())) {
                    streeet2 = "\n" + billingInfo.getBillingAddress().getStreet2();
                }
                String street = "";
                if (!TextUtils.isEmpty(billingInfo.getBillingAddress().getStreet())) {
                    street = "\n" + billingInfo.getBillingAddress().getStreet();
                }
                address = billingInfo.getName() +
                        street + streeet2
                        + "\n" + billingInfo.getBillingAddress().getCity()
                        + ", " + billingInfo.getBillingAddress().getState() + " " + billingInfo.getBillingAddress().getZipCode()
                        + "\n" + billingInfo.getBillingAddress().getCountry();
            }

            // Hides the address block for PayPal entries with a non-empty name and for payment
            // types exactly Alipay or wechatpay. A PayPal entry with an empty name still shows the
            // block.
            if (((!TextUtils.isEmpty(billingInfo.getName()) && !TextUtils.isEmpty(billingInfo.getPaymentType())
                    && billingInfo.getPaymentType().contains("PayPal")) || TextUtils.equals(billingInfo.getPaymentType(),
                    "Alipay")
                    || TextUtils.equals(billingInfo.getPaymentType(),
                    "wechatpay"))) {
                ((BillingInfoListViewHolder) holder).billAddressTextView.setVisibility(View.GONE);
                ((BillingInfoListViewHolder) holder).billingAddress.setVisibility(View.GONE);
                ((BillingInfoListViewHolder) holder).editImage.setVisibility(View.GONE);
            } else {
                ((BillingInfoListViewHolder) holder).billAddressTextView.setVisibility(View.VISIBLE);
                ((BillingInfoListViewHolder) holder).billingAddress.setVisibility(View.VISIBLE);
                ((BillingInfoListViewHolder) holder).billingAddress.setText(address);
            }


            ((BillingInfoListViewHolder) holder).editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // billingInfo is the item captured at bind time. Editing needs the address id,
                    // so taps on entries without an address or an address id do nothing.
                    if (billingInfo.getBillingAddress() != null && billingInfo.getBillingAddress().getId() != null) {
                        billingInformationPresenter.editBillingInfo(billingInfo, SettingsAction.update.name(), billingInfo.getBillingAddress().getId());
                    }
                }
            });

            ((BillingInfoListViewHolder) holder).removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the payment entry's id to the dialog, and removeItem forwards it as
                    // the delete key.
                    showQuantityDialog(billingInfo.getId());
                }
            });
        }
    }

    /**
     * Builds the confirmation dialog from string resources. Only the action button deletes, and it
     * dismisses the dialog after sending the request.
     */
    private void showQuantityDialog(final String selectedProductPosition) {
        final CustomRevolveDialog deleteBillingOptionDialog = new CustomRevolveDialog(context);
        deleteBillingOptionDialog.setTitle(context.getResources().getString(R.string.remove_payment_title));
        deleteBillingOptionDialog.setMsg(context.getResources().getString(R.string.remove_payment_message));
        deleteBillingOptionDialog.setActionButtonText(context.getResources().getString(R.string.remove_button));
        deleteBillingOptionDialog.getActionButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeItem(selectedProductPosition);
                        deleteBillingOptionDialog.dismiss();

                    }
                }
        );
        deleteBillingOptionDialog.show();

    }

    private void removeItem(String selectedProductPosition) {
        // Sends the delete action name and the entry id with two literal flag strings; the local
        // list is not changed here.
        billingInformationPresenter.deleteBillingInfo(SettingsAction.delete.name(), selectedProductPosition, "true", "false");
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer, so an empty list still yields a count of 1 and shows
        // only the footer.
        return billingInfoList.size() + 1;
    }

    /**
     * The footer index equals the list size: with 3 entries, positions 0 to 2 are rows and 3 is
     * the footer.
     */
    private boolean isPositionFooter(int position) {
        return position == billingInfoList.size();
    }

    /**
     * Returns 1 for the footer and 0 for rows, the only two values onCreateViewHolder accepts.
     */
    @Override
    public int getItemViewType(int position) {
        return isPositionFooter(position) ? 1 : 0;
    }
}
