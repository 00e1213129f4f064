/*
 * Fills row_best_seller views for a list of PageItem entries in a list backed by ArrayAdapter.
 * getView inflates a row once and caches its child views in a ViewHolder stored as the view tag.
 * Recycled rows reuse that holder. For each row it sets edge padding by position, loads the first
 * mobile image URL with Picasso, and writes the name and brand. It then hands off to setPrice,
 * which shows either a sale layout with a struck-through retail price or a single plain price.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valdetor.data.model.PageItem;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BestSellerScrollAdapter extends ArrayAdapter<PageItem> {



    private final Context context;
    /**
     * The same list goes to the superclass, so positions read here line up with ArrayAdapter's own
     * count.
     */
    private final List<PageItem> productRecommendationList;

    public BestSellerScrollAdapter(Context context,
                                   List<PageItem> productRecommendationList) {
        super(context, R.layout.row_best_seller, productRecommendationList);
        this.context = context;
        this.productRecommendationList = productRecommendationList;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The findViewById lookups run only when a new row is inflated; recycled rows take their
        // cached holder from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView =(inflater).inflate(R.layout.row_best_seller,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.linearLayout = (LinearLayout) convertView
                    .findViewById(R.id.linear_layout);

            viewHolder.description = (TextView) convertView
                    .findViewById(R.id.product_description);

            viewHolder.productImage = (ImageView) convertView
                    .findViewById(R.id.row_best_seller_image);

            viewHolder.brand = (TextView) convertView
                    .findViewById(R.id.brand);

            viewHolder.price = (TextView) convertView
                    .findViewById(R.id.price);

            viewHolder.productPrice = (TextView) convertView
                    .findViewById(R.id.product_price);

            viewHolder.salePriceLayout = (LinearLayout) convertView
                    .findViewById(R.id.sale_price_layout);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The first row gets padding on the left, the last row on the right, and the rest get
        // zero. Padding is reset on every bind because a recycled row keeps its earlier padding.
        // With a single item, position 0 is also the last position, but it only gets left padding
        // because the first branch wins.
        if (position == 0) {
            int dpValue = (int) context.getResources().getDimension(
                    R.dimen.product_recycler_right_padding);
            viewHolder.linearLayout.setPadding(dpValue, 0, 0, 0);
        } else if (position == productRecommendationList.size() - 1) {
            int dpValue = (int) context.getResources().getDimension(
                    R.dimen.product_recycler_right_padding);
            viewHolder.linearLayout.setPadding(0, 0, dpValue, 0);
        } else {
            viewHolder.linearLayout.setPadding(0, 0, 0, 0);
        }

        viewHolder.productImage.setVisibility(View.VISIBLE);
        // Only the first URL is used, after passing through Utilities.getURLwithSchemeHostPath;
        // no_image serves as both the placeholder and the error image.
        if (null != productRecommendationList.get(position)
                .getMobileImageURLs()
                && productRecommendationList.get(position)
                .getMobileImageURLs().size() > 0) {
            Picasso.get()
                    .load(Utilities.getURLwithSchemeHostPath(productRecommendationList.get(position)
                            .getMobileImageURLs().get(0)))
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image)
                    .into(viewHolder.productImage);
        } else {
            // Cancelling any pending Picasso load on this recycled ImageView stops an earlier
            // row's image from arriving after no_image is set.
            Picasso.get().cancelRequest(viewHolder.productImage);
            viewHolder.productImage.setImageResource(R.drawable.no_image);
        }

        // Name and brand are set only when non-empty. Otherwise the TextView is cleared.
        if (!TextUtils.isEmpty(productRecommendationList.get(position).getProductName())) {
            viewHolder.description.setText(productRecommendationList.get(position).getProductName().trim());
        } else {
            viewHolder.description.setText("");
        }

        if (!TextUtils.isEmpty(productRecommendationList.get(position).getBrandName())) {
            viewHolder.brand.setText(productRecommendationList.get(position).getBrandName().trim());
        } else {
            viewHolder.brand.setText("");
        }

        // Price views are set on every bind, since a recycled row may have shown a different price
        // mode before.
        setPrice(productRecommendationList.get(position),  context,
                viewHolder);
        return convertView;

    }

    /**
     * For a final-sale product both the price and the retail price must be non-empty; otherwise
     * the sale layout is hidden as well, and because productPrice is already GONE, neither price
     * view shows.
     */
    private void setPrice(PageItem product, Context context,
                          ViewHolder viewHolder) {


        if (product.isFinalSale()) {
            viewHolder.salePriceLayout.setVisibility(View.VISIBLE);
            viewHolder.productPrice.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(product.getPrice())
                    && !TextUtils.isEmpty(product.getRetailPrice())) {
                // Example: price "$50" and retail "$80" give "$50 $80". Both spans run from
                // lastIndexOf("$80") = 4 to 4 + 3 = 7.
                final String priceString = product.getPrice() + " "
                        + product.getRetailPrice();
                final SpannableStringBuilder finalText = new SpannableStringBuilder(
                        priceString);
                final StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                // lastIndexOf finds the retail text at the end even when the price holds the same
                // text: with "$50 $50" it returns 4, not 0.
                finalText.setSpan(strikethroughSpan,
                        priceString.lastIndexOf(product.getRetailPrice()),
                        priceString.lastIndexOf(product.getRetailPrice())
                                + String.valueOf(product.getRetailPrice())
                                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                finalText
                        .setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.product_old_price_color)),
                                priceString.lastIndexOf(product.getRetailPrice()),
                                priceString.lastIndexOf(product.getRetailPrice())
                                        + String.valueOf(
                                        product.getRetailPrice()).length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The whole string takes the sale color, and the ForegroundColorSpan above then
                // recolors only the retail part.
                viewHolder.price.setTextColor(ContextCompat.getColor(context, R.color.sale_color));
                viewHolder.price.setText(finalText);
            } else {
                viewHolder.salePriceLayout.setVisibility(View.GONE);
            }
        } else {
            viewHolder.salePriceLayout.setVisibility(View.GONE);
            viewHolder.productPrice.setVisibility(View.VISIBLE);
            // The plain price color is set to black on every bind in this branch.
            viewHolder.productPrice.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.productPrice.setText(product.getPrice());

        }

    }

    /**
     * Holds one inflated row's child views so getView can skip repeated lookups.
     */
    private class ViewHolder {
        private LinearLayout linearLayout;
        private TextView description;
        private ImageView productImage;
        private TextView brand;
        private TextView price;
        private TextView productPrice;
        private LinearLayout salePriceLayout;
    }


}
