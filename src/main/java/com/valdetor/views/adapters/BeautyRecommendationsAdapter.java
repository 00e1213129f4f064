/*
 * Fills a horizontal row of beauty product recommendations in the shopping bag. Each item shows an
 * image loaded with Picasso, its name, brand and price, plus an add button. getView reuses rows
 * through a ViewHolder stored in the view tag. setPrice picks between a plain price and a sale
 * layout with the retail price struck through. The add button forwards to the presenter only when
 * it is a MyBagPresenter, adding one unit of the item's code and department.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.valdetor.data.model.ShoppingBagBeautyRecObject;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.presenters.MyBagPresenter;
import com.valdetor.presenters.Presenter;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The row layout passed to super is inflated again in getView, so the base class's own view
 * creation is not used.
 */
public class BeautyRecommendationsAdapter extends ArrayAdapter<ShoppingBagBeautyRecObject> {

    private final Context context;
    private final List<ShoppingBagBeautyRecObject> productRecommendationList;
    /**
     * Any Presenter is accepted, but clicks act only when it is a MyBagPresenter.
     */
    private Presenter presenter;

    public BeautyRecommendationsAdapter(Context context, List<ShoppingBagBeautyRecObject> list, Presenter presenter) {
        super(context, R.layout.beauty_recommendations_row, list);
        this.context = context;
        this.productRecommendationList = list;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;
        View rowView = convertView;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.beauty_recommendations_row, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.linearLayout = (LinearLayout) rowView.findViewById(R.id.product_recomm_linear_layout);
            viewHolder.description = (TextView) rowView.findViewById(R.id.description_preferences);
            viewHolder.productImage = (ImageView) rowView.findViewById(R.id.pager_img_preferences);
            viewHolder.brand = (TextView) rowView.findViewById(R.id.preferences_brand);
            viewHolder.price = (TextView) rowView.findViewById(R.id.product_price_main);
            viewHolder.productPrice = (TextView) rowView.findViewById(R.id.product_price_preferences);
            viewHolder.salePriceLayout = (LinearLayout) rowView.findViewById(R.id.sale_layout_preferences);
            viewHolder.addButton = (CustomButton) rowView.findViewById(R.id.add_button_preferences);
            // Caching the holder in the tag avoids repeated findViewById calls on recycled rows.
            rowView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // The item is read from the list passed to the constructor, which is the same list given
        // to the ArrayAdapter.
        final ShoppingBagBeautyRecObject shoppingBagBeautyRecObject = productRecommendationList.get(position);


        // A null entry leaves the row as inflated or as last recycled, with no data bound.
        if (shoppingBagBeautyRecObject != null) {

            // Only the first item gets left padding and only the last gets right padding. With a
            // single item, position 0 matches first, so it gets left padding only. The middle
            // branch resets padding because a recycled row may carry an edge padding.
            if (position == 0) {
                viewHolder.linearLayout.setPadding((int) context.getResources().getDimension(R.dimen.beauty_recm_margin), 0, 0, 0);
            } else if (position == productRecommendationList.size() - 1) {
                viewHolder.linearLayout.setPadding(0, 0, (int) context.getResources().getDimension(R.dimen.beauty_recm_margin), 0);
            } else {
                viewHolder.linearLayout.setPadding(0, 0, 0, 0);
            }


            viewHolder.productImage.setVisibility(View.VISIBLE);
            if (shoppingBagBeautyRecObject.getImageUrlMobile() != null) {
                Picasso.get().load(Utilities.getURLwithSchemeHostPath(shoppingBagBeautyRecObject.getImageUrlMobile())).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(viewHolder.productImage);

            } else {
                // The pending load is cancelled first so an earlier request for this recycled
                // ImageView cannot replace the placeholder later.
                Picasso.get().cancelRequest(viewHolder.productImage);
                viewHolder.productImage.setImageResource(R.drawable.placeholder);

            }

            if (!TextUtils.isEmpty(shoppingBagBeautyRecObject.getName())) {
                // Whitespace is trimmed so centred text is not pushed off centre.
                viewHolder.description.setText(shoppingBagBeautyRecObject.getName().trim());
                viewHolder.description.setGravity(Gravity.CENTER);
            } else {
                // The text is cleared explicitly so a recycled row does not keep the previous
                // item's name.
                viewHolder.description.setText("");
            }

            if (!TextUtils.isEmpty(shoppingBagBeautyRecObject.getBrand())) {
                viewHolder.brand.setText(shoppingBagBeautyRecObject.getBrand().trim());
                viewHolder.brand.setGravity(Gravity.CENTER);
            } else {
                viewHolder.brand.setText("");
            }


            // Reads the item again by position; it is the same object as
            // shoppingBagBeautyRecObject.
            setPrice(productRecommendationList.get(position), context, viewHolder);

            viewHolder.addButton.setVisibility(View.VISIBLE);


            // A new listener is set on every bind so a recycled button acts on the item it now
            // shows.
            viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request passes the device id, quantity 1, the product code, the fixed
                    // value "all" and the item's department.
                    if (presenter instanceof MyBagPresenter) {
                        ((MyBagPresenter) presenter).addProductToShoppingBag(Utilities.getDeviceId(context), 1, shoppingBagBeautyRecObject.getCode(), "all", shoppingBagBeautyRecObject.getDepartment());
                    }
                }
            });
        }
        return rowView;
    }


    /**
     * Caches the row's child views. Both price views and the sale layout are toggled by setPrice.
     */
    private class ViewHolder {

        private ImageView productImage;
        private TextView brand, description, price, productPrice;
        private LinearLayout salePriceLayout, linearLayout;
        private CustomButton addButton;

    }

    /**
     * On sale with both prices present, the price view shows "sale retail". The whole string is in
     * the sale colour, and the retail part is struck through and grey. For "$20" and "$30" the
     * text is "$20 $30", and lastIndexOf gives 4, so the span covers [4,7). Using lastIndexOf
     * keeps the span on the retail part even when both strings are equal.
     */
    private void setPrice(ShoppingBagBeautyRecObject product, Context context, ViewHolder viewHolder) {
        if (product.isOnSale) {
            viewHolder.salePriceLayout.setVisibility(View.VISIBLE);
            viewHolder.productPrice.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(product.getPriceDisplay()) &&
                    !TextUtils.isEmpty(product.getRetailPriceDisplay())) {
                String salePrice = product.getPriceDisplay()
                        + " " + product.getRetailPriceDisplay();
                SpannableStringBuilder finalText = new SpannableStringBuilder(salePrice);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                finalText.setSpan(strikethroughSpan, salePrice.lastIndexOf(product.getRetailPriceDisplay()), salePrice.lastIndexOf(product.getRetailPriceDisplay()) + String.valueOf(product.getRetailPriceDisplay()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                finalText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.md_grey_600)), salePrice.lastIndexOf(product.getRetailPriceDisplay()), salePrice.lastIndexOf(product.getRetailPriceDisplay()) + String.valueOf(product.getRetailPriceDisplay()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.price.setTextColor(ContextCompat.getColor(context, R.color.sale_color));
                viewHolder.price.setText(finalText);
                viewHolder.price.setGravity(Gravity.CENTER);

            } else {
                // If either price string is empty, the sale layout is hidden and productPrice
                // stays hidden too, so no price shows.
                viewHolder.salePriceLayout.setVisibility(View.GONE);
            }


        } else {
            // Not on sale: only the plain price is shown, in black. Recycled rows may have had the
            // sale layout visible.
            viewHolder.salePriceLayout.setVisibility(View.GONE);
            viewHolder.productPrice.setVisibility(View.VISIBLE);
            viewHolder.productPrice.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.productPrice.setText(product.getPriceDisplay());
            viewHolder.productPrice.setGravity(Gravity.CENTER);
        }
    }

}
