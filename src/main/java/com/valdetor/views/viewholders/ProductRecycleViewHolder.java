/*
 * Binds one product row of a list: the swipeable image pager, name, brand, price, sale styling,
 * badge, colour hint and favourite heart. setUpProductListItem does all the binding. It receives a
 * position one past the item's index in productList. It also stores the presenter and list in
 * fields, so that performClickFuctionality (the ViewPagerTouchListnerView callback) can later open
 * the same item's detail page, as a tap on the row does. The favourite icon's drawable id is
 * cached on each PageItem through setFavoriteImageId, where 0 means "recompute it in setFavIcon".
 */
package com.valdetor.views.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valdetor.data.model.PageItem;
import com.valdetor.domain.R;
import com.valdetor.domain.common.DepartmentEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.common.ViewPagerModeEnum;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.presenters.Presenter;
import com.valdetor.presenters.ProductListPresenter;
import com.valdetor.views.ViewPagerTouchListnerView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.ViewPagerAdapter;
import com.valdetor.views.widgets.ViewPagerTouchListner;

import java.util.List;

import org.apache.commons.lang3.EnumUtils;

/**
 * Views are looked up once in the constructor, and the holder is rebound for different items, so
 * every setter below must set both states of each view.
 */
public class ProductRecycleViewHolder extends RecyclerView.ViewHolder implements
        ViewPagerTouchListnerView {

    /**
     * Set only by setViewPagerClickListener and read only by performClickFuctionality, so that
     * callback throws a NullPointerException if it fires before setUpProductListItem has run.
     */
    private Presenter presenter;
    private List<PageItem> productList;
    /**
     * The item bound most recently; it is replaced on every bind.
     */
    public PageItem product;
    public final ImageView favourite;
    public ViewPager productImg;
    public TextView productName;
    public TextView productBrandName;
    public TextView price;
    public TextView retailPrice;
    public TextView productBadge;

    public Button btnAddtoBag;
    public Button btnRemove;

    public RelativeLayout btnRelativeLayout;

    public TextView moreColorAvailable;
    public TextView outOfStockBadge;

    public ProductRecycleViewHolder(View itemView) {
        super(itemView);

        favourite = (ImageView)itemView.findViewById(R.id.favorite);
        productImg = (ViewPager)itemView.findViewById(R.id.productImage);
        productName = (TextView)itemView.findViewById(R.id.productname);
        productBrandName = (TextView)itemView.findViewById(R.id.productBrandName);
        price = (TextView)itemView.findViewById(R.id.pricetext);
        retailPrice = (TextView)itemView.findViewById(R.id.oldprice);
        productBadge = (TextView)itemView.findViewById(R.id.product_badge);
        btnAddtoBag = (Button)itemView.findViewById(R.id.btnAddToBag);
        btnRemove = (Button)itemView.findViewById(R.id.btnRemove);
        btnRelativeLayout = (RelativeLayout)itemView.findViewById(R.id.button_linear_layout);
        moreColorAvailable = (TextView)itemView.findViewById(R.id.more_colors);
        outOfStockBadge = (TextView)itemView.findViewById(R.id.out_of_stock_badge);
    }

    /**
     * position is one-based against productList: position 1 binds productList.get(0), and position
     * 0 throws IndexOutOfBoundsException. A favourite tap casts context to RevolveActivity and
     * presenter to ProductListPresenter, so any other types throw ClassCastException there.
     */
    public void setUpProductListItem(final Context context, final int position,
                                     final List<PageItem> productList, final Presenter presenter, boolean isMyFavDisabled){
        final PageItem product = productList.get(position-1);
        this.product = product;

        if(isMyFavDisabled){
            favourite.setVisibility(View.GONE);
        }
        else {
            favourite.setVisibility(View.VISIBLE);

            // A positive cached id skips the department lookup; setFavIcon writes the id back, so
            // the next bind of the same item takes this branch.
            if(product.getFavoriteImageId() > 0) {
                favourite.setImageResource(product.getFavoriteImageId());
            }
            else {
                setFavIcon(product);
            }

            favourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped and the cache reset to 0 before anything else, so the
                    // analytics calls, the presenter and setFavIcon below all see the new state.
                    product.setIsFavorite(!product.getIsFavorite());
                    product.setFavoriteImageId(0);

                    if (product.getIsFavorite()) {
                        logGAEvent(product, "Mark As Favorite");
                        ((RevolveActivity) context).logUAEvent("added_to_favorites");
                    } else {
                        ((RevolveActivity) context).logUAEvent("removed_from_favorites");
                        logGAEvent(product, "Remove Favorite");
                    }
                    ((ProductListPresenter) presenter).favoriteClickListener(product.getIsFavorite(), product.getCode(), "", "", product);
                    setFavIcon(product);
                }
            });
        }

        // The adapter is replaced only when the item has image URLs. With an empty list the pager
        // adapter is cleared.
        if(!product.getMobileImageURLs().isEmpty()) {
            PagerAdapter viewPagerAdapter = new ViewPagerAdapter(context, product.getMobileImageURLs(), ViewPagerModeEnum.PRODUCT_LIST);
            productImg.setAdapter(viewPagerAdapter);
        } else {
            productImg.setAdapter(null);
        }

        productName.setText(product.getProductName());
        productBrandName.setText(product.getBrandName());
        price.setText(product.getPrice());
        displayPrice(product, context);
        setProductBadge(product);

        // The colour hint appears only for a non-null, non-empty swatch list and is hidden
        // otherwise.
        if (product.getColorSwatch() != null && !product.getColorSwatch().isEmpty()) {
            moreColorAvailable.setVisibility(View.VISIBLE);
        } else {
            moreColorAvailable.setVisibility(View.GONE);
        }

        // The pager gets its own touch listener, which carries the same position, while the row
        // click below covers the rest of the item.
        setViewPagerClickListener(position, productList, presenter);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again from productList at tap time rather than from the
                // captured product.
                navigateToDetailPage(presenter, productList.get(position - 1).getCode(), productList.get(position - 1).getSrcType(), productList.get(position - 1).getDepartment());

            }
        });

    }

    /**
     * The badge shows only when its text is non-empty; the text is upper-cased. Colours arrive as
     * RGBA strings and are converted to ARGB for Color.parseColor, which throws
     * IllegalArgumentException on text it cannot parse. INVISIBLE keeps the badge's space in the
     * layout.
     */
    private void setProductBadge(PageItem product){
        if (product.getAppProductBadge() != null &&
                !TextUtils.isEmpty(product.getAppProductBadge().getText())) {
            productBadge.setVisibility(View.VISIBLE);
            productBadge.setText(product.getAppProductBadge().getText().toUpperCase());
            productBadge.setTextColor(Color.parseColor(Utilities.convertRGBAToARGB(product.getAppProductBadge().getTextColor())));
            productBadge.setBackgroundColor(Color.parseColor(Utilities.convertRGBAToARGB(product.getAppProductBadge().getBackgroundColor())));
        } else {
            productBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A discount shows the retail price struck through and switches the current price to the sale
     * colour. Otherwise the retail view is hidden and the price colour is set back to black, since
     * a recycled row may still carry the sale colour.
     */
    private void displayPrice(PageItem product, Context context){
        if (product.getIsDiscount()) {
            retailPrice.setVisibility(View.VISIBLE);
            retailPrice.setText(product.getRetailPrice());
            retailPrice.setPaintFlags(retailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            price.setTextColor(ContextCompat.getColor(context, R.color.sale_color));
        } else {
            retailPrice.setVisibility(View.GONE);
            price.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
    }

    /**
     * Sets the icon and stores the same drawable id on the item. A non-favourite gets the outline.
     * A favourite whose department is empty or not a DepartmentEnum constant name gets the women
     * icon; the isValidEnum check keeps valueOf from throwing. For example, department "M" gives
     * the men icon, while "F" or "X" gives the women icon.
     */
    private void setFavIcon(PageItem product){

        if(product.getIsFavorite()){
            if (TextUtils.isEmpty(product.getDepartment()) || !EnumUtils.isValidEnum(DepartmentEnum.class, product.getDepartment())) {
                favourite.setImageResource(R.drawable.ic_fav_women_active);
                product.setFavoriteImageId(R.drawable.ic_fav_women_active);
            } else {
                switch (DepartmentEnum.valueOf(product.getDepartment())) {
                    case F:
                    case U:
                    case G:
                        favourite.setImageResource(R.drawable.ic_fav_women_active);
                        product.setFavoriteImageId(R.drawable.ic_fav_women_active);
                        break;
                    case M:
                    case B:
                        favourite.setImageResource(R.drawable.ic_fav_men_active);
                        product.setFavoriteImageId(R.drawable.ic_fav_men_active);
                        break;
                    default:
                        favourite.setImageResource(R.drawable.ic_fav_women_active);
                        product.setFavoriteImageId(R.drawable.ic_fav_women_active);
                        break;
                }
            }
        }
        else{
            favourite.setImageResource(R.drawable.ic_fav_outline);
            product.setFavoriteImageId(R.drawable.ic_fav_outline);
        }
    }

    /**
     * Any exception from building or sending the analytics event is caught and printed, so it
     * never interrupts the favourite tap. The price is converted with Utilities.getValueInDouble
     * and the quantity is fixed at 1.
     */
    private void logGAEvent(PageItem product, String eventName){
        try{
            GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
            googleAnalyticsLogEvents.sendFavoriteDetailViewToGA("Favorite", eventName, product.getProductName(), GoogleAnalyticsLogEvents.getProductForGA(product.getCode(), product.getProductName(), product.getBrandName(), product.getColor(), Utilities.getValueInDouble(product.getPrice()), 1));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setViewPagerClickListener(int pos, List<PageItem> productList, Presenter presenter) {
        this.presenter = presenter;
        this.productList = productList;
        // A new listener is created on each bind, so the pager always reports the position of the
        // current item.
        productImg.setOnTouchListener(new ViewPagerTouchListner(this, pos));
    }

    /**
     * Only a ProductListPresenter navigates; any other presenter makes the tap a no-op.
     */
    private void navigateToDetailPage(Presenter presenter, String code, String srcType, String dept) {
        if (presenter instanceof ProductListPresenter) {
            ((ProductListPresenter) presenter).navigateToProductDetailFragment(code, srcType, dept);
        }
    }

    @Override
    public void performClickFuctionality(int position) {
        navigateToDetailPage(presenter, productList.get(position - 1).getCode(), productList.get(position - 1).getSrcType(), productList.get(position - 1).getDepartment());
    }

    /**
     * Resets each item to not-favourite and clears its cache. setFavIcon also sets this holder's
     * heart on every pass, so after a non-empty list it shows the outline; an empty list changes
     * nothing.
     */
    public void disableFav(List<PageItem> pageItems) {
        for(PageItem pageItem : pageItems){
            pageItem.setIsFavorite(false);
            pageItem.setFavoriteImageId(0);
            setFavIcon(pageItem);
        }
    }
}
