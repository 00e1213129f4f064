/*
 * Caches the views of one product row in the bag list: image, brand, name, prices, color, size,
 * quantity, gift details, badges, stock and availability messages and the save, remove and
 * move-to-favorites actions. The constructor does every lookup once, and binding code fills text,
 * toggles visibility and attaches click handling through the public fields. A missing id leaves
 * its field null; a view whose type differs from the cast makes construction throw
 * ClassCastException.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.domain.R;

/**
 * View Holder with information needed for My Bag Fragment List Item.
 *
 */
public class MyBagItemListViewHolder extends RecyclerView.ViewHolder {

    public ImageView productImage;

    public TextView productBrandName;

    public TextView productName;

    public TextView productPrice;

    public TextView productRetailPrice;

    public TextView productColor;

    public TextView giftMessage;

    public TextView productDisclaimer;

    /**
     * Declared as a TextView, so the save, remove and favorites actions are tappable text rather
     * than buttons.
     */
    public TextView saveBagLater;

    public TextView removeFromBag;

    public TextView bestSellerBadge;

    public TextView productSelectedSize;

    public TextView productSizeStockInfo;

    public TextView productFreeSize;

    public TextView productQuantity;

    /**
     * Container fields like this one let binding code toggle a whole block with one visibility
     * change instead of each child.
     */
    public RelativeLayout sizeRL;

    public LinearLayout freeSizeFL;

    public RelativeLayout quantityRL;

    /**
     * giftValue and giftVal are distinct fields bound to different ids, giftValue and gift_val.
     */
    public TextView giftValue;

    public RelativeLayout giftValueRL;

    public TextView giftRecepient;

    public TextView giftVal;

    public RelativeLayout productSizeRL;

    public TextView unshippableMessage;

    public RelativeLayout earlyAccessLayout;

    public TextView oneLeftInStockMsg;

    public TextView productCode;

    /**
     * Held as a plain View, so no cast is needed when it is looked up below.
     */
    public View view;

    public TextView moveToFavorites;

    public TextView unAvailableMessage;

    public MyBagItemListViewHolder(View itemView) {
        super(itemView);
        productImage = (ImageView) itemView.findViewById(R.id.my_bag_product_sample_img);
        productBrandName = (TextView) itemView.findViewById(R.id.product_brand);
        productName = (TextView) itemView.findViewById(R.id.pdp_product_name);
        productPrice = (TextView) itemView.findViewById(R.id.my_bag_price);
        productRetailPrice = (TextView) itemView.findViewById(R.id.product_retailPrice);
        productColor = (TextView) itemView.findViewById(R.id.my_bag_product_color);
        giftMessage = (TextView) itemView.findViewById(R.id.gift_msg);
        productDisclaimer = (TextView) itemView.findViewById(R.id.disclaimerText);
        saveBagLater = (TextView) itemView.findViewById(R.id.save_for_later);
        removeFromBag = (TextView) itemView.findViewById(R.id.my_bag_delete);
        // Found as a TextView although the id is named like an image; the layout must declare a
        // TextView there.
        bestSellerBadge = (TextView) itemView.findViewById(R.id.my_bag_best_selling_image);
        productSelectedSize = (TextView) itemView.findViewById(R.id.my_bag_product_selected_size);
        // The stock-info view is bound to productSizeValue, while the selected size has its own id
        // above.
        productSizeStockInfo = (TextView) itemView.findViewById(R.id.productSizeValue);
        productFreeSize = (TextView) itemView.findViewById(R.id.productFreeSizeValue);
        productQuantity = (TextView) itemView.findViewById(R.id.productQtyValue);
        sizeRL = (RelativeLayout) itemView.findViewById(R.id.sizeRL);
        freeSizeFL = (LinearLayout) itemView.findViewById(R.id.freeSizeFL);
        quantityRL = (RelativeLayout) itemView.findViewById(R.id.quantityRL);
        giftValue = (TextView) itemView.findViewById(R.id.giftValue);
        giftValueRL = (RelativeLayout) itemView.findViewById(R.id.gift_value_RL);
        giftRecepient = (TextView) itemView.findViewById(R.id.gift_reciepient);
        giftVal = (TextView) itemView.findViewById(R.id.gift_val);
        productSizeRL = (RelativeLayout) itemView.findViewById(R.id.productSizeRL);
        unshippableMessage = (TextView) itemView.findViewById(R.id.unshippableMessage);
        earlyAccessLayout = (RelativeLayout) itemView.findViewById(R.id.early_access_layout);
        oneLeftInStockMsg = (TextView) itemView.findViewById(R.id.one_left_In_stock);
        productCode = (TextView) itemView.findViewById(R.id.product_code);
        // No cast, since findViewById already returns a View.
        view = itemView.findViewById(R.id.myBag_divider);
        moveToFavorites = (TextView) itemView.findViewById(R.id.move_to_favorites_text_view);
        unAvailableMessage = (TextView) itemView.findViewById(R.id.unAvailableMessage);
    }
}
