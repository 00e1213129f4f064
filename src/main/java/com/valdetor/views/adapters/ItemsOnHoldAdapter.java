/*
 * Binds each on-hold product to an ItemsOnHoldViewHolder row and routes the row's buttons to
 * ItemOnHoldPresenter. An expired hold shows an expired status and only a remove button, while an
 * active one shows its expiry date with the add-to-bag and cancel buttons. An item flagged
 * cannotAdd2Bag swaps add-to-bag for its disclaimer text. A duty message fixed at construction is
 * shown on every row or on none, and every presenter call passes the device id from Utilities.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.model.HoldItems;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.presenters.ItemOnHoldPresenter;
import com.valdetor.views.viewholders.ItemsOnHoldViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ItemsOnHoldAdapter extends RecyclerView.Adapter<ItemsOnHoldViewHolder> {
    private Context context;
    private List<HoldItems> holdItemsList;
    private ItemOnHoldPresenter presenter;
    private boolean showDutyMsg;
    private String dutyMessage;

    public ItemsOnHoldAdapter(Context context, List<HoldItems> holdItemsList, ItemOnHoldPresenter presenter, boolean showDutyMsg, String dutyMessage) {
        this.context = context;
        this.holdItemsList = holdItemsList;
        this.presenter = presenter;
        this.showDutyMsg = showDutyMsg;
        this.dutyMessage = dutyMessage;
    }

    @Override
    public ItemsOnHoldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_holds_view, parent, false);
        return new ItemsOnHoldViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemsOnHoldViewHolder holder, final int position) {

        // Loading Images
        Picasso.get().load(Utilities.getURLwithSchemeHostPath(holdItemsList.get(position).imageURL))
                .placeholder(R.drawable.empty)
                .error(R.drawable.empty)
                .into(holder.productImage);

        //Set text and can not add cancel button status
        if (holdItemsList.get(position).expired) {
            // Each branch sets both the status colour and the button visibility, since a recycled
            // holder may carry the other state.
            holder.status.setText(context.getString(R.string.expired));
            holder.status.setTextColor(context.getResources().getColor(R.color.sale_color));
            holder.buttonLayout.setVisibility(View.GONE);
            holder.removeItem.setVisibility(View.VISIBLE);
        } else {
            holder.status.setTextColor(context.getResources().getColor(R.color.black));
            // The expire string is used as a format whose first argument is the item's expireDate.
            holder.status.setText(String.format(context.getString(R.string.expire), holdItemsList.get(position).expireDate));
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.removeItem.setVisibility(View.GONE);
        }

        //Add to bag disable button
        if (holdItemsList.get(position).cannotAdd2Bag) {
            holder.addToBag.setVisibility(View.GONE);
            // With add-to-bag hidden, cancel is aligned to the start; otherwise it is centred.
            holder.cancelItem.setGravity(Gravity.START);
            holder.addToBagDisclaimer.setVisibility(View.VISIBLE);
            holder.addToBagDisclaimer.setText(holdItemsList.get(position).cannotAdd2BagMsg);
        } else {
            holder.addToBag.setVisibility(View.VISIBLE);
            holder.cancelItem.setGravity(Gravity.CENTER);
            holder.addToBagDisclaimer.setVisibility(View.GONE);

            // The listener is set only in this branch; when the button is hidden, a recycled row's
            // earlier listener stays but the button cannot be tapped.
            holder.addToBag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    // A row being removed or not yet laid out reports NO_POSITION, and the click
                    // is ignored rather than indexing the list with it.
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    presenter.addProductToBag(Utilities.getDeviceId(context), holdItemsList.get(adapterPosition), holdItemsList.get(adapterPosition).department);
                }
            });
        }

        //Duty Message
        if (showDutyMsg) {
            holder.dutyMsg.setVisibility(View.VISIBLE);
            // HTML in the duty message is rendered; an empty message leaves the shown view's text
            // unchanged.
            if (!TextUtils.isEmpty(dutyMessage)) {
                holder.dutyMsg.setText(Html.fromHtml(dutyMessage));
            }
        } else {
            holder.dutyMsg.setVisibility(View.GONE);
        }

        //Setting product values
        holder.productName.setText(holdItemsList.get(position).name);
        holder.designerName.setText(holdItemsList.get(position).brand);
        holder.productCode.setText(holdItemsList.get(position).code);
        holder.price.setText(holdItemsList.get(position).priceDisplay);
        // With color Navy the text is the color label, a colon, a space and then Navy.
        holder.productColor.setText(context.getResources().getString(R.string.color) + ": " + holdItemsList.get(position).color);
        holder.size.setText(context.getString(R.string.size1) + " " + holdItemsList.get(position).size);
        // Quantity is always shown as 1 and is not read from the item.
        holder.quantity.setText(context.getString(R.string.qty) + ": 1");

        //Remove Item from on hold Items
        holder.removeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action string tells the presenter's dialog which operation to confirm:
                // remove for expired rows and cancel for active ones, matching whichever button is
                // visible.
                presenter.showConfirmationDialog(Utilities.getDeviceId(context), holdItemsList.get(holder.getAdapterPosition()), "remove");
            }
        });

        //Cancel Item from on hold Items
        holder.cancelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showConfirmationDialog(Utilities.getDeviceId(context), holdItemsList.get(holder.getAdapterPosition()), "cancel");
            }
        });
    }

    @Override
    public int getItemCount() {
        return holdItemsList.size();
    }
}
