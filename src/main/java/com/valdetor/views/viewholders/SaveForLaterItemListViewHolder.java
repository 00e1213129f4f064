/*
 * Holds the views of one saved-for-later item row: product image and text, sale and retail prices,
 * size and quantity areas, gift details, stock and shipping messages, and action links. The
 * constructor only finds each view once by id. Binding, visibility and clicks are all done by the
 * holder's user through the public fields. An id absent from the inflated layout leaves its field
 * null.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.domain.widgets.CustomTextView;

public class SaveForLaterItemListViewHolder extends RecyclerView.ViewHolder {

    public ImageView productImage;
    public TextView productBrandName;
    public TextView productName;
    public TextView productPrice;
    /**
     * Kept apart from productPrice and found by its own retail-price id, so each price is set and
     * shown on its own.
     */
    public TextView productRetailPrice;
    public TextView productColor;
    /**
     * Not the same view as productQuantity: this one is product_quant and that one is
     * product_quantity, and setting one leaves the other unchanged.
     */
    public TextView productQuant;
    public TextView productSize;
    public TextView giftMessage;
    public TextView productDisclaimer;
    /**
     * Typed as plain View and found by the id named view, so only View methods such as visibility
     * apply without a cast.
     */
    public View view;
    public RelativeLayout quantityRL;
    public RelativeLayout earlyAccessLayout;
    /**
     * There are two size containers: productSizeRL from size_rl and sizeRL from size_layout. Check
     * which one a change should touch.
     */
    public RelativeLayout productSizeRL;
    public TextView cancel;
    public CustomTextView notifyMe;
    public CustomTextView outOfStock;
    public TextView update;
    public TextView edit;
    public TextView moveToBag;
    public LinearLayout updateLayout;
    public LinearLayout editLayout;
    public TextView productSelectedSize;
    public TextView productSizeStockInfo;
    public TextView productFreeSize;
    public RelativeLayout sizeRL;
    public LinearLayout freeSizeFL;
    public TextView productQuantity;

    /**
     * Three gift-value views are kept: giftValue from gift_value, giftVal from
     * save_later_gift_value, and the container giftValueRL.
     */
    public TextView giftValue;
    public RelativeLayout giftValueRL;
    public TextView giftVal;
    public TextView giftRecepient;
    public TextView oneLeftInStockMsg;
    public TextView unshippableMessage;
    public TextView unAvailableMessage;
    public TextView remove;
    public TextView bestSellerBadge;
    public TextView productCode;

    /**
     * Runs once per created holder; rebinding a recycled row reuses these references.
     */
    public SaveForLaterItemListViewHolder(View itemView) {
        super(itemView);

        // Each cast must match the widget type in the layout, or construction throws
        // ClassCastException.
        productImage = (ImageView) itemView.findViewById(R.id.product_image);
        productBrandName = (TextView) itemView.findViewById(R.id.brand_name);
        productName = (TextView) itemView.findViewById(R.id.product_name);
        productPrice = (TextView) itemView.findViewById(R.id.save_later_product_price);
        productRetailPrice = (TextView) itemView.findViewById(R.id.save_later_product_retail_price);
        productCode = (TextView) itemView.findViewById(R.id.product_code);
        productColor = (TextView) itemView.findViewById(R.id.product_color);
        productQuant = (TextView) itemView.findViewById(R.id.product_quant);
        productDisclaimer = (TextView) itemView.findViewById(R.id.product_disclaimer);
        productSize = (TextView) itemView.findViewById(R.id.product_size);
        view = itemView.findViewById(R.id.view);
        earlyAccessLayout = (RelativeLayout) itemView.findViewById(R.id.earlyaccess_tag_layout);
        cancel = (TextView) itemView.findViewById(R.id.cancel_text);
        update = (TextView) itemView.findViewById(R.id.update_text);
        moveToBag = (TextView) itemView.findViewById(R.id.add_to_bag_text);
        edit = (TextView) itemView.findViewById(R.id.item_edit_button);
        remove = (TextView) itemView.findViewById(R.id.remove_text);
        updateLayout = (LinearLayout) itemView.findViewById(R.id.update_layout);
        editLayout = (LinearLayout) itemView.findViewById(R.id.edit_layout);
        giftValue = (TextView) itemView.findViewById(R.id.gift_value);
        giftValueRL = (RelativeLayout) itemView.findViewById(R.id.giftvalue_layout);
        giftVal = (TextView) itemView.findViewById(R.id.save_later_gift_value);
        giftRecepient = (TextView) itemView.findViewById(R.id.save_later_gift_recipient);
        giftMessage = (TextView) itemView.findViewById(R.id.save_later_gift_message);
        productSelectedSize = (TextView) itemView.findViewById(R.id.selected_size);
        productSizeRL = (RelativeLayout) itemView.findViewById(R.id.size_rl);
        productSizeStockInfo = (TextView) itemView.findViewById(R.id.size_stock_info);
        sizeRL = (RelativeLayout) itemView.findViewById(R.id.size_layout);
        freeSizeFL = (LinearLayout) itemView.findViewById(R.id.free_layout);
        productFreeSize = (TextView) itemView.findViewById(R.id.free_size);
        // notifyMe and outOfStock are CustomTextView, so their ids must point at that widget and
        // not at a plain TextView.
        notifyMe = (CustomTextView) itemView.findViewById(R.id.notify_me);
        outOfStock = (CustomTextView) itemView.findViewById(R.id.text_sold_out);
        oneLeftInStockMsg = (TextView) itemView.findViewById(R.id.one_left_in_stock);
        unshippableMessage = (TextView) itemView.findViewById(R.id.unshippable_msg);
        unAvailableMessage = (TextView) itemView.findViewById(R.id.unavailable_msg);

        productQuantity = (TextView) itemView.findViewById(R.id.product_quantity);
        bestSellerBadge = (TextView) itemView.findViewById(R.id.product_best_seller_badge);
        quantityRL = (RelativeLayout) itemView.findViewById(R.id.quantity_layout);

        }

}
