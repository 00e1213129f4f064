/*
 * Binds one row of the order-history list, or turns the same row into an empty-state message.
 * setOrderHistoryItems fills invoice, date and total, builds product thumbnails through setImages
 * and wires the details text and an optional payment link to presenter calls; showEmptyMessage
 * reverses its layout changes. The context passed at bind time is kept in a field, and setImages
 * relies on it being set first.
 */
package com.valdetor.views.viewholders;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.model.OrderDetails;
import com.valdetor.data.model.OrderHistoryModel;
import com.valdetor.domain.R;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.OrderHistoryPresenter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderHistoryItemsViewHolder extends RecyclerView.ViewHolder {
    public CustomTextView orderNo, orderDate, orderTotal,
            orderDetailsTxtView;

    /**
     * orderHistoryLayout gets its height set per bind mode; orderHistory is shown for an order and
     * hidden for the empty message.
     */
    public RelativeLayout orderHistoryLayout, orderHistory;

    public CustomTextView noOrderHistory;

    public OrderHistoryPresenter orderHistoryPresenter;

    public Context context;

    private LinearLayout imageLayout;

    /**
     * The order currently bound; the payment-link click handler reads this field at click time
     * rather than a copy taken at bind time.
     */
    public OrderHistoryModel order;

    public RelativeLayout aliPayLayout;

    public CustomTextView aliPayLink;

    public OrderHistoryItemsViewHolder(View itemView) {
        super(itemView);
        orderHistoryLayout = (RelativeLayout) itemView.findViewById(R.id.orderHistoryLayout);
        orderHistory = (RelativeLayout) itemView.findViewById(R.id.orderHistory);
        aliPayLayout = (RelativeLayout) itemView.findViewById(R.id.payment_alipay_link);
        aliPayLink = (CustomTextView) itemView.findViewById(R.id.alipay_link);
        noOrderHistory = (CustomTextView) itemView.findViewById(R.id.nothing_to_show);
        orderNo = (CustomTextView) itemView.findViewById(R.id.orderNo);
        orderTotal = (CustomTextView) itemView.findViewById(R.id.orderTotal);
        orderDate = (CustomTextView) itemView.findViewById(R.id.date);
        orderDetailsTxtView = (CustomTextView) itemView.findViewById(R.id.orderDetailsTxtView);
        imageLayout = (LinearLayout) itemView.findViewById(R.id.orderImageLayout);

    }

    /**
     * position must index into orderList, and into orderDetails for the payment click, or get
     * throws IndexOutOfBoundsException.
     */
    public void setOrderHistoryItems(final Context context, final int position, final List<OrderHistoryModel> orderList,
            final OrderHistoryPresenter orderHistoryPresenter,
            final List<OrderDetails> orderDetails, int size) {
        this.orderHistoryPresenter = orderHistoryPresenter;
        this.context = context;
        // A recycled holder may still be in the empty-message state, so visibility is reset on
        // every bind.
        orderHistory.setVisibility(View.VISIBLE);
        noOrderHistory.setVisibility(View.GONE);
        // Height goes back to WRAP_CONTENT because showEmptyMessage sets MATCH_PARENT; a reused
        // row would otherwise fill the list.
        RelativeLayout.LayoutParams layout_description = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        orderHistoryLayout.setLayoutParams(layout_description);
        // With a null or empty list or a null entry, nothing below runs. An empty invoice, date or
        // total clears that view's text.
        if (orderList != null && orderList.size() > 0 && orderList.get(position) != null) {
            order = orderList.get(position);
            if (!TextUtils.isEmpty(order.getInvoice()))
                orderNo.setText(order.getInvoice());
            else
                orderNo.setText("");
            if (!TextUtils.isEmpty(order.getDate()))
                orderDate.setText(order.getDate());
            else
                orderDate.setText("");

            if (!TextUtils.isEmpty(order.getTotal()))
                orderTotal.setText(order.getTotal());
            else
                orderTotal.setText("");
            setImages(order.getImageURLs(), position);
            // The click reads the invoice from orderList again when tapped, so it uses whatever
            // entry sits at that position then.
            orderDetailsTxtView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    orderHistoryPresenter.navigateToOrderDetailFragment(orderList.get(position).getInvoice());
                }
            });

            // The link shows only when both URL and type are non-empty; otherwise it is hidden so
            // a recycled row does not keep an earlier order's link.
            if (!TextUtils.isEmpty(order.getPaymentURL()) && !TextUtils.isEmpty(order.getPaymentType())) {
                aliPayLayout.setVisibility(View.VISIBLE);
                // Matching ignores case, so "WECHATPAY" also takes this branch; any other
                // non-empty type gets the other label.
                if(order.getPaymentType().equalsIgnoreCase("wechatpay")) {
                    // Html.fromHtml renders the shared payment message, a line break and the
                    // type's label underlined.
                    aliPayLink.setText(Html.fromHtml(context.getResources().getString(R.string.order_history_payment_message) + "<br><u>" + context.getResources().getString(R.string.wechat_pay) + "</u>"));
                } else {
                    aliPayLink.setText(Html.fromHtml(context.getResources().getString(R.string.order_history_payment_message) + "<br><u>" + context.getResources().getString(R.string.alipay) + "</u>"));
                }
                aliPayLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a null details list the tap does nothing; the same type test as
                        // above picks which presenter page opens with the payment URL.
                        if (orderDetails != null && orderDetails.get(position) != null) {
                            if(order.getPaymentType().equalsIgnoreCase("wechatpay")) {
                                orderHistoryPresenter.navigateToWechatPayWebPage(orderDetails.get(position), order.getPaymentURL());
                            } else {
                                orderHistoryPresenter.navigateToAlipayWebPage(orderDetails.get(position), order.getPaymentURL());
                            }
                        }
                    }
                });
            } else {
                aliPayLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one inflated tile per non-empty URL. A tile at list index 5 or later is dimmed to 25%
     * opacity, shows a "+" count of URLs from that index on and ends the loop. With 8 URLs,
     * indexes 0 to 4 appear normally and index 5 shows "+3", six tiles in all. Skipped empty URLs
     * still count toward the index.
     */
    private void setImages(List<String> imageURLs, int position) {
        // Needed because the holder is recycled; without it thumbnails from earlier orders would
        // pile up.
        imageLayout.removeAllViews();
        if (imageURLs != null && imageURLs.size() > 0) {
            for (int i = 0; i < imageURLs.size(); i++) {
                if(!TextUtils.isEmpty(imageURLs.get(i))) {
                    // Inflated with no parent, so addView below supplies the LinearLayout's
                    // default layout params.
                    View imageView = LayoutInflater.from(context).inflate(R.layout.repeat_image_view, null);
                    ImageView image = (ImageView) imageView.findViewById(R.id.order_product_image);
                    CustomTextView count = (CustomTextView) imageView.findViewById(R.id.repeat_image_count);
                    // Picasso loads asynchronously; the tile is added before the picture arrives.
                    Picasso.get().load(imageURLs.get(i)).into(image);
                    if (i >= 5) {
                        image.setAlpha(0.25f);
                        count.setVisibility(View.VISIBLE);
                        count.setTextColor(ContextCompat.getColor(context, R.color.black));
                        count.setText("+" + (imageURLs.size() - i));
                        imageLayout.addView(imageView);
                        break;
                    } else {
                        count.setVisibility(View.GONE);
                        imageLayout.addView(imageView);
                    }
                }
            }
        }
    }

    /**
     * Full height, message shown, order content hidden; setOrderHistoryItems undoes all three when
     * the holder is reused for an order.
     */
    public void showEmptyMessage() {
        RelativeLayout.LayoutParams layout_description = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        orderHistoryLayout.setLayoutParams(layout_description);
        noOrderHistory.setVisibility(View.VISIBLE);
        orderHistory.setVisibility(View.GONE);
    }

}
