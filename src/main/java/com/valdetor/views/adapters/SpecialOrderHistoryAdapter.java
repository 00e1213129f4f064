/*
 * Binds a list of special-order entries into rows of an ArrayAdapter-backed list and reuses row
 * views through a ViewHolder kept in the view's tag. getView inflates a row and looks up its views
 * only when no view is handed in for reuse, then setData fills in the text, image and duty message
 * and picks one action for the row. Each action helper shows its own control and hides the others.
 * Their click listeners hand an order ID and an action string to the shared presenter, which
 * carries out the removal, dialog or navigation.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdetor.data.model.SpecialOrderDetails;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.SpecialOrderHistoryPresenter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SpecialOrderHistoryAdapter extends ArrayAdapter<SpecialOrderDetails> {

    private Context context;
    private List<SpecialOrderDetails> details;
    /**
     * Copied from isDutyInclusivePricingCountry; when true every row shows the duty message, and
     * when false every row hides it.
     */
    private boolean showDutyMsg;
    /**
     * Shared by all rows and parsed as HTML; when it is empty, the duty view is made visible but
     * no new text is set.
     */
    private String dutyMsg;
    private SpecialOrderHistoryPresenter presenter;

    public SpecialOrderHistoryAdapter(Context context,
                                      List<SpecialOrderDetails> details,
                                      SpecialOrderHistoryPresenter presenter,
                                      boolean isDutyInclusivePricingCountry,
                                      String dutyMsg) {
        super(context, R.layout.special_order_row, details);
        this.context = context;
        this.details = details;
        this.presenter = presenter;
        showDutyMsg = isDutyInclusivePricingCountry;
        this.dutyMsg = dutyMsg;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // child views are looked up once and stored in the tag; reused rows read the holder back
        // instead.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.special_order_row, parent, false);
            viewHolder = new ViewHolder();
            initializeView(convertView, viewHolder);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and reused rows alike, so setData must reset every view it may have changed
        // for an earlier position.
        setData(position, viewHolder);
        return convertView;

    }

    /**
     * Caches one row's child views so that findViewById runs once per inflated row rather than on
     * every bind.
     */
    private static class ViewHolder {
        ImageView productImage;
        CustomTextView status, size, productName, price, productColor, designerName, quantity,
                orderPlacedMessage, viewOrder, dutyMsg, productCode;

        CustomButton addToBag;
        TextView cancelItem;
    }


    private void initializeView(View convertView, ViewHolder viewHolder) {


        viewHolder.productImage = convertView.findViewById(R.id.orderItemsImage);
        viewHolder.status = convertView.findViewById(R.id.orderStatus);
        viewHolder.productName = convertView.findViewById(R.id.orderItemName);
        viewHolder.designerName = convertView.findViewById(R.id.orderItemDesignerName);
        viewHolder.price = convertView.findViewById(R.id.orderItemPrice);
        viewHolder.productColor = convertView.findViewById(R.id.productColor);
        viewHolder.size = convertView.findViewById(R.id.orderItemSize);
        viewHolder.quantity = convertView.findViewById(R.id.quantity);
        viewHolder.orderPlacedMessage = convertView.findViewById(R.id.orderPlacedMsg);
        viewHolder.addToBag = convertView.findViewById(R.id.addToBagbtn);
        viewHolder.viewOrder = convertView.findViewById(R.id.viewOrder);
        viewHolder.cancelItem = convertView.findViewById(R.id.cancelItem);
        viewHolder.dutyMsg = convertView.findViewById(R.id.order_duty_msg);
        viewHolder.productCode = convertView.findViewById(R.id.productcode);


    }

    private void setData(final int position, ViewHolder holder) {
        // The image URL passes through Utilities before loading; the gray launcher drawable shows
        // while loading and on error, which also covers the previous row's image in a reused view.
        Picasso.get().load(Utilities.getURLwithSchemeHostPath(details.get(position).getImageURL()))
                .placeholder(R.drawable.ic_launcher_gray).error(R.drawable.ic_launcher_gray).into(holder.productImage);
        holder.status.setText(details.get(position).getStatus());
        holder.productName.setText(details.get(position).getName());
        holder.designerName.setText(details.get(position).getBrand());
        holder.productCode.setText(details.get(position).getCode());
        holder.price.setText(details.get(position).getPriceDisplay());
        holder.productColor.setText(context.getResources().getString(R.string.color) + ": " +
                details.get(position).getColor());
        holder.size.setText(context.getString(R.string.size) + ": "
                + details.get(position).getSize());
        // Quantity always reads 1, whatever the entry holds.
        holder.quantity.setText(context.getString(R.string.quantity) + ": 1");
        if (showDutyMsg) {
            holder.dutyMsg.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(dutyMsg)) {
                holder.dutyMsg.setText(Html.fromHtml(dutyMsg));
            }
        } else {
            holder.dutyMsg.setVisibility(View.GONE);
        }
        // Only one action shows per row, checked in this order: add to bag, cancel, remove, view
        // order, so an entry flagged for both cancel and remove gets only the cancel link. With no
        // flag set, all four action views are hidden.
        if (details.get(position).isShowAddToBag()) {
            showAvailable(holder, details.get(position).getOrderID(), "addToBag");
        } else if (details.get(position).isShowCancel()) {
            cancelOrRemoveOrder(holder, details.get(position).getOrderID(), "cancel",
                    context.getString(R.string.cancelItem));
        } else if (details.get(position).isShowRemove()) {
            cancelOrRemoveOrder(holder, details.get(position).getOrderID(), "remove",
                    context.getString(R.string.removeOrder));
        } else if (details.get(position).isShowViewOrder()) {
            showOrderPlaced(holder);
        } else {
            holder.addToBag.setVisibility(View.GONE);
            holder.cancelItem.setVisibility(View.GONE);
            holder.orderPlacedMessage.setVisibility(View.GONE);
            holder.viewOrder.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the add-to-bag button and hides the other action views; a click passes the order ID
     * and action ("addToBag" from setData) to removeSpecialOrder, then asks the presenter to
     * refresh the bag count.
     */
    private void showAvailable(ViewHolder viewHolder, final String orderID,
                               final String action) {
        viewHolder.addToBag.setVisibility(View.VISIBLE);
        viewHolder.addToBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                presenter.removeSpecialOrder(orderID, action);
                presenter.updateBagCount();

            }
        });
        viewHolder.orderPlacedMessage.setVisibility(View.GONE);
        viewHolder.cancelItem.setVisibility(View.GONE);
        viewHolder.viewOrder.setVisibility(View.GONE);
    }

    /**
     * Shows the order-placed message and the view-order link; unlike the other helpers, its click
     * passes no order ID, only an empty string to manageOrderShipped.
     */
    private void showOrderPlaced(ViewHolder viewHolder) {
        viewHolder.orderPlacedMessage.setVisibility(View.VISIBLE);
        viewHolder.viewOrder.setVisibility(View.VISIBLE);
        viewHolder.viewOrder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                presenter.manageOrderShipped("");
            }
        });
        viewHolder.cancelItem.setVisibility(View.GONE);
        viewHolder.addToBag.setVisibility(View.GONE);
    }

    /**
     * Shared by cancel and remove: the link shows the header underlined through HTML. On click,
     * the header is compared with the cancel string, so a header equal to it gets the cancel
     * message and any other header gets the remove message.
     */
    private void cancelOrRemoveOrder(final ViewHolder viewHolder, final String orderID,
                                     final String action, final String header) {
        viewHolder.cancelItem.setVisibility(View.VISIBLE);
        viewHolder.cancelItem.setText(Html.fromHtml("<u>" + header + "</u>"));
        viewHolder.cancelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = header.equals(context.getString(R.string.cancelItem)) ?
                        context.getString(R.string.cancelItemMsg) : context.getString(R.string.removeOrderMsg);
                // The presenter receives the header, the message, a "no" label, the order ID and
                // the action; the adapter does not change its own list here.
                presenter.cancelOrRemoveDialog(header, text, context.getString(R.string.no), orderID, action);
            }
        });
        viewHolder.addToBag.setVisibility(View.GONE);
        viewHolder.orderPlacedMessage.setVisibility(View.GONE);
        viewHolder.viewOrder.setVisibility(View.GONE);

    }
}
