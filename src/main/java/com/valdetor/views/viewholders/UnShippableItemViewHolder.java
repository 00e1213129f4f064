/*
 * Holds one unshippable item row: product image, brand, name, size, sale and retail prices, and
 * the gift value, recipient and message. Only lookups happen here; the adapter binds the public
 * fields.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;

public class UnShippableItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView productImage;
    public TextView productBrandName;
    public TextView productName;
    public TextView priceDisplay;
    public TextView retailpriceDisplay;
    public TextView productSize;
    public TextView giftVal;
    public TextView giftRecp;
    public TextView giftMsg;

    public UnShippableItemViewHolder(View itemView) {
        super(itemView);
        // A missing id leaves its field null.
        productImage = (ImageView) itemView.findViewById(R.id.product_image);
        productBrandName = (TextView) itemView.findViewById(R.id.brand_name);
        productName = (TextView) itemView.findViewById(R.id.product_name);
        productSize = (TextView) itemView.findViewById(R.id.product_size);
        // Prices and gift fields use unshippable_ ids, while image, brand, name and size reuse the
        // same ids as the save-for-later row.
        retailpriceDisplay = (TextView) itemView.findViewById(R.id.unshippable_retail_price);
        priceDisplay = (TextView) itemView.findViewById(R.id.unshippable_price);
        giftVal = (TextView) itemView.findViewById(R.id.unshippable_gift_value);
        giftRecp = (TextView) itemView.findViewById(R.id.unshippable_gift_recipient);
        giftMsg = (TextView) itemView.findViewById(R.id.unshippable_gift_message);
    }
}
