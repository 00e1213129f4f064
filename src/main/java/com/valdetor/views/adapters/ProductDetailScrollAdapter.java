/*
 * Binds product recommendation rows for a scroller, with two flags fixed at construction that
 * decide which fields are read and which views are shown. isFromFavorites selects the image field
 * and the sale flag and turns on a favorite toggle; isFromHomePage selects the square image view
 * instead of the detail-page one. getView fills each row through setFavIcon and setPrice and
 * attaches a click listener. The listener flips the item's favorite state in the shared list,
 * reports the change to the presenter and redraws the icon. setFavIcon caches the chosen drawable
 * id on the item, and later binds reuse that id instead of recomputing it.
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

import com.valdetor.data.model.ProductRecommendation;
import com.valdetor.domain.R;
import com.valdetor.domain.common.DepartmentEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.FavoritePresenter;
import com.valdetor.presenters.FavoriteSectionPresenter;
import com.valdetor.presenters.Presenter;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.commons.lang3.EnumUtils;

/**
 * Product recommendation scroller adapter
 */
public class ProductDetailScrollAdapter extends ArrayAdapter<ProductRecommendation> {
    /**
     * The click listener notifies only FavoritePresenter and FavoriteSectionPresenter instances;
     * with any other presenter, a toggle changes the item but reports nothing.
     */
    private final Presenter myFavoritePresenter;
    private final Context context;
    private final List<ProductRecommendation> productRecommendationList;
    /**
     * True reads getImageUrl and getSale and shows the favorite icon; false reads
     * getImageUrlMobile and getOnSale and hides the icon.
     */
    private final boolean isFromFavorites;
    /**
     * Chooses which of the row's two image views receives the product image.
     */
    private final boolean isFromHomePage;

    public ProductDetailScrollAdapter(Context context, List<ProductRecommendation> productRecommendationList,
                                      Presenter presenter, boolean isFromFavorites, boolean isFromHomePage) {
        super(context, R.layout.row_product_detail_scroll, productRecommendationList);
        this.context = context;
        this.productRecommendationList = productRecommendationList;
        this.myFavoritePresenter = presenter;
        this.isFromFavorites = isFromFavorites;
        this.isFromHomePage = isFromHomePage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;
        // Inflates the layout and looks up child views only when no recycled row is passed in; a
        // reused row gets its holder back from the tag.
        if (rowView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = layoutInflater.inflate(R.layout.row_product_detail_scroll, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.linearLayout = rowView.findViewById(R.id.lv_list_header);
            viewHolder.favoriteIcon = rowView.findViewById(R.id.product_favorite_icon);
            viewHolder.productImagePDP = rowView.findViewById(R.id.product_image);
            viewHolder.productImageHome = rowView.findViewById(R.id.product_image_square);
            viewHolder.name = rowView.findViewById(R.id.product_name);
            viewHolder.brand = rowView.findViewById(R.id.product_brand);
            viewHolder.price = rowView.findViewById(R.id.txt_sale_price);
            viewHolder.productPrice = rowView.findViewById(R.id.product_price);
            viewHolder.salePriceLayout = rowView.findViewById(R.id.sale_price_layout);
            viewHolder.soldOut = rowView.findViewById(R.id.product_sold_out_layout);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // The first row gets edge_padding on its left and the last row gets it on its right. Every
        // other row is reset to zero because a recycled row keeps its old padding. With a single
        // item, position 0 matches the first case, so only left padding is applied.
        if (position == 0) {
            viewHolder.linearLayout.setPadding((int) context.getResources().getDimension(R.dimen.edge_padding), 0, 0, 0);
        } else if (position == productRecommendationList.size() - 1) {
            viewHolder.linearLayout.setPadding(0, 0, (int) context.getResources().getDimension(R.dimen.edge_padding), 0);
        } else {
            viewHolder.linearLayout.setPadding(0, 0, 0, 0);
        }

        // Row content is bound only when the list has items.
        if (productRecommendationList != null && productRecommendationList.size() > 0) {
            String image;
            if (isFromFavorites) {
                image = productRecommendationList.get(position).getImageUrl();
            } else {
                image = productRecommendationList.get(position).getImageUrlMobile();
            }
            // Only the chosen image view is made visible; the other view's visibility is left as
            // it is.
            if (isFromHomePage) {
                viewHolder.productImageHome.setVisibility(View.VISIBLE);
                Picasso.get().
                        load(Utilities.getURLwithSchemeHostPath(image)).placeholder(R.drawable.product_image_placeholder).error(R.drawable.product_image_placeholder).into(viewHolder.productImageHome);
            } else {
                viewHolder.productImagePDP.setVisibility(View.VISIBLE);
                Picasso.get().
                        load(Utilities.getURLwithSchemeHostPath(image)).placeholder(R.drawable.product_image_placeholder).error(R.drawable.product_image_placeholder).into(viewHolder.productImagePDP);
            }

            if (isFromFavorites) {
                viewHolder.favoriteIcon.setVisibility(View.VISIBLE);
                // A positive cached id is used directly. Zero means no icon is cached, so
                // setFavIcon works one out from the favorite state and the department.
                if (productRecommendationList.get(position).getFavImageId() > 0) {
                    viewHolder.favoriteIcon.setImageResource(productRecommendationList.get(position).getFavImageId());
                } else {
                    setFavIcon(viewHolder, productRecommendationList.get(position));
                }
            } else {
                viewHolder.favoriteIcon.setVisibility(View.GONE);
            }

            // The sold-out overlay is set in both cases so a recycled row does not carry the
            // previous item's state.
            if (productRecommendationList.get(position).isOutOfStock()) {
                viewHolder.soldOut.setVisibility(View.VISIBLE);
            } else {
                viewHolder.soldOut.setVisibility(View.GONE);
            }

            // A null or empty value clears the text instead of leaving a recycled row's old text;
            // a non-empty value is trimmed.
            if (!TextUtils.isEmpty(productRecommendationList.get(position).getName())) {
                viewHolder.name.setText(productRecommendationList.get(position).getName().trim());
            } else {
                viewHolder.name.setText("");
            }
            if (!TextUtils.isEmpty(productRecommendationList.get(position).getBrand())) {
                viewHolder.brand.setText(productRecommendationList.get(position).getBrand().trim());
            } else {
                viewHolder.brand.setText("");
            }
            setPrice(productRecommendationList.get(position), context, viewHolder);
        }

        // A final copy is needed because the anonymous listener captures it.
        final ViewHolder holder = viewHolder;
        // The listener is replaced on every bind, so a recycled row always acts on its current
        // position. It is attached even when the favorite icon is hidden.
        viewHolder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productRecommendationList != null && productRecommendationList.size() > 0) {
                    // Toggles favorite on the list's own item and resets the cached icon id to
                    // zero, so that setFavIcon below and later binds recompute the icon.
                    productRecommendationList.get(position).setFavorite(!productRecommendationList.get(position).getFavorite());
                    productRecommendationList.get(position).setFavImageId(0);
                    // The presenter receives the new favorite value and the product code.
                    if (myFavoritePresenter instanceof FavoritePresenter) {
                        ((FavoritePresenter) myFavoritePresenter).itemMarkedAsFav(productRecommendationList.get(position).getFavorite(), productRecommendationList.get(position).getCode());
                    } else if (myFavoritePresenter instanceof FavoriteSectionPresenter) {
                        ((FavoriteSectionPresenter) myFavoritePresenter).itemMarkedAsFav(productRecommendationList.get(position).getFavorite(), productRecommendationList.get(position).getCode());
                    }
                    setFavIcon(holder, productRecommendationList.get(position));
                }
            }
        });

        return rowView;
    }

    /**
     * set favorite icon
     *
     * @param viewHolder            View holder
     * @param productRecommendation Product recommendation item
     */
    private void setFavIcon(ViewHolder viewHolder, ProductRecommendation productRecommendation) {
        // Favorites get an active icon chosen by department, and non-favorites get the outline
        // icon. Each branch also stores the id on the item so getView can reuse it.
        if (productRecommendation.getFavorite()) {
            // isValidEnum guards valueOf, which throws on a name that is not in DepartmentEnum; an
            // empty, null or unknown department falls back to the women's active icon.
            if (!TextUtils.isEmpty(productRecommendation.getDepartment()) && EnumUtils.isValidEnum(DepartmentEnum.class, productRecommendation.getDepartment())) {
                // F, U and G map to the women's active icon and B and M to the men's; any other
                // constant uses the women's icon.
                switch (DepartmentEnum.valueOf(productRecommendation.getDepartment())) {
                    case F:
                    case U:
                    case G:
                        viewHolder.favoriteIcon.setImageResource(R.drawable.ic_fav_women_active);
                        productRecommendation.setFavImageId(R.drawable.ic_fav_women_active);
                        break;
                    case B:
                    case M:
                        viewHolder.favoriteIcon.setImageResource(R.drawable.ic_fav_men_active);
                        productRecommendation.setFavImageId(R.drawable.ic_fav_men_active);
                        break;
                    default:
                        viewHolder.favoriteIcon.setImageResource(R.drawable.ic_fav_women_active);
                        productRecommendation.setFavImageId(R.drawable.ic_fav_women_active);
                        break;
                }
            } else {
                viewHolder.favoriteIcon.setImageResource(R.drawable.ic_fav_women_active);
                productRecommendation.setFavImageId(R.drawable.ic_fav_women_active);
            }
        } else {
            viewHolder.favoriteIcon.setImageResource(R.drawable.ic_fav_outline);
            productRecommendation.setFavImageId(R.drawable.ic_fav_outline);
        }
    }

    /**
     * set product price
     *
     * @param productRecommendation Product recommendation item
     * @param context               Current context
     * @param viewHolder            View holder
     */
    private void setPrice(ProductRecommendation productRecommendation, Context context, ViewHolder viewHolder) {
        // Favorites read getSale and every other source reads getOnSale, matching the choice of
        // image field in getView.
        Boolean isOnSale;
        if (isFromFavorites) {
            isOnSale = productRecommendation.getSale();
        } else {
            isOnSale = productRecommendation.getOnSale();
        }
        if (isOnSale) {
            viewHolder.salePriceLayout.setVisibility(View.VISIBLE);
            viewHolder.productPrice.setVisibility(View.GONE);
            // The sale text appears only when both display strings are present. Otherwise the sale
            // layout is hidden, and productPrice is already hidden, so the row shows no price.
            if (!TextUtils.isEmpty(productRecommendation.getPriceDisplay()) && !TextUtils.isEmpty(productRecommendation.getRetailPriceDisplay())) {
                // The sale price, a space and the retail price are joined into a single text view.
                String salePrice = productRecommendation.getPriceDisplay() + " " + productRecommendation.getRetailPriceDisplay();
                SpannableStringBuilder finalText = new SpannableStringBuilder(salePrice);

                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();


                // The retail part is found with lastIndexOf and gets both the strikethrough and the
                // color span. Example: "$80 $100" puts the retail "$100" at 4..8, so it is struck
                // through and recolored while "$80" stays plain.
                finalText.setSpan(strikethroughSpan, salePrice.lastIndexOf(productRecommendation.
                                getRetailPriceDisplay()),
                        salePrice.lastIndexOf(productRecommendation.getRetailPriceDisplay())
                                + String.valueOf(productRecommendation.
                                getRetailPriceDisplay()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // setTextColor below colors the whole view with sale_color, and this span
                // overrides that color on the retail range only.
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.retail_price_strike_color));
                finalText.setSpan(foregroundColorSpan, salePrice.lastIndexOf(productRecommendation.
                                getRetailPriceDisplay()),
                        salePrice.lastIndexOf(productRecommendation.getRetailPriceDisplay())
                                + String.valueOf(productRecommendation.
                                getRetailPriceDisplay()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.price.setTextColor(ContextCompat.getColor(context, R.color.sale_color));
                viewHolder.price.setText(finalText);
            } else {
                viewHolder.salePriceLayout.setVisibility(View.GONE);
            }
        } else {
            // Regular price: the sale layout is hidden and the plain price is shown in black.
            viewHolder.salePriceLayout.setVisibility(View.GONE);
            viewHolder.productPrice.setVisibility(View.VISIBLE);
            viewHolder.productPrice.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.productPrice.setText(productRecommendation.getPriceDisplay());
        }
    }

    /**
     * Keeps the row's child views so they are looked up only when the row is inflated.
     */
    private class ViewHolder {
        private TextView brand;
        private TextView name;
        private ImageView favoriteIcon;
        private ImageView productImagePDP;
        private ImageView productImageHome;
        private TextView price;
        private TextView productPrice;
        private LinearLayout salePriceLayout;
        private LinearLayout linearLayout;
        private CustomTextView soldOut;
    }
}
