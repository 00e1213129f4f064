/*
 * Caches the views of one ordered-item row so an adapter can fill them without repeated lookups.
 * There is no binding logic here: callers set all text, visibility and click listeners through the
 * public fields.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomTextView;

/**
 * View holder class for display order item details
 */

public class ItemsOnHoldViewHolder extends RecyclerView.ViewHolder {
    /**
     * Public so the adapter writes to them directly. Each is assigned once in the constructor from
     * the row layout.
     */
    public ImageView productImage;
    public CustomTextView retailpriceDisplay, productName, designerName, price, productColor,
            size, productCode, quantity, orderedOnDate, orderPlacedMessage, viewOrder,
            addToBagDisclaimer, dutyMsg,status;
    /**
     * Typed as View, so without a cast callers reach only the View API through it, such as
     * visibility.
     */
    public View buttonLayout;
    public CustomButton addToBag;
    /**
     * These two are plain TextViews while the other labels are CustomTextViews. Each cast must
     * match the widget type in the layout, or the constructor throws ClassCastException.
     */
    public TextView removeItem, cancelItem;

    /**
     * findViewById returns null for an id missing from the layout, which leaves the matching field
     * null.
     */
    public ItemsOnHoldViewHolder(View view) {
        super(view);
        productImage = (ImageView) view.findViewById(R.id.order_detail_product_image);
        status= (CustomTextView)view.findViewById(R.id.order_details_item_status);
        productName = (CustomTextView) view.findViewById(R.id.product_name);
        designerName = (CustomTextView) view.findViewById(R.id.designer_txt);
        price = (CustomTextView) view.findViewById(R.id.selling_price);
        productColor = (CustomTextView) view.findViewById(R.id.color);
        size = (CustomTextView) view.findViewById(R.id.size);
        quantity =  (CustomTextView) view.findViewById(R.id.order_details_item_quantity);
        orderPlacedMessage = (CustomTextView) view.findViewById(R.id.order_placed_message);
        viewOrder = (CustomTextView) view.findViewById(R.id.view_order);
        addToBag = (CustomButton) view.findViewById(R.id.add_to_bag_cta);
        cancelItem = (TextView) view.findViewById(R.id.cancel_item);
        buttonLayout = view.findViewById(R.id.button_layout);
        removeItem = (TextView) view.findViewById(R.id.remove_item);
        dutyMsg = (CustomTextView) view.findViewById(R.id.duty_message);
        productCode = (CustomTextView) view.findViewById(R.id.product_code_txt);
        addToBagDisclaimer = (CustomTextView) view.findViewById(R.id.add_to_bag_disclamer);
        retailpriceDisplay=(CustomTextView) view.findViewById(R.id.retail_price_display);
        orderedOnDate=(CustomTextView) view.findViewById(R.id.order_details_ordered_on_date);
    }
}
