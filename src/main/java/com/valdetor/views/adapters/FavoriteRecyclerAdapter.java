/*
 * Binds a favorites response to a RecyclerView as one header row, one row per favorite item, and
 * one footer row. The header shows sort options and the total product count. The footer shows
 * paging built from the response's current page, total pages and pagination list. Each item row
 * shows images, prices, badges and a department-based favourite icon. Clicks on rows, images and
 * buttons go to the FavoritePresenter, and removing a favourite edits the adapter's list in place
 * and rebinds every row. The last bound holder is kept in a public field, which the badge setter
 * and the footer accessors read.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.valdetor.data.model.FavoriteItem;
import com.valdetor.data.model.FavoriteResponse;
import com.valdetor.data.model.FilterMenuOption;
import com.valdetor.domain.R;
import com.valdetor.domain.common.DepartmentEnum;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.common.ViewPagerModeEnum;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.presenters.FavoritePresenter;
import com.valdetor.views.ViewPagerTouchListnerView;
import com.valdetor.views.viewholders.ProductRecycleViewHolder;
import com.valdetor.views.viewholders.ProductRecyclerFooterViewHolder;
import com.valdetor.views.viewholders.ProductRecyclerHeaderViewHolder;
import com.valdetor.views.widgets.ViewPagerTouchListner;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.EnumUtils;

public class FavoriteRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ViewPagerTouchListnerView {

    /**
     * Item count taken at construction; the item-row guard in onBindViewHolder compares against
     * it, and only resetProductCount brings it back in line with productList after removals.
     */
    private int productCount;
    /**
     * Holder most recently passed to onBindViewHolder; setProductBadge styles this holder, and the
     * footer accessors answer only when it is the footer.
     */
    public  RecyclerView.ViewHolder viewHolder;
    private int currentPage;
    private int totalPages;
    private FilterMenuOption sortBy;
    private FavoritePresenter favoritePresenter;
    private Context context;
    /**
     * Total count reported by the response, used for the header's count text rather than the size
     * of the loaded list.
     */
    private int totalProductCount;
    /**
     * Items shown as rows, taken from the response; removeFromFav removes from this list directly.
     */
    private List<FavoriteItem> productList;
    private FavoriteResponse favoriteResponse;
    private List<String> pagination = new ArrayList<>();
    /**
     * When non-empty, this value decides the icon for items whose department is U, ahead of the
     * stored revolve category.
     */
    private String dept = "";
    private String favResponseString ;

    /**
     * Counts, paging data and the sort option are read out of the response and presenter once
     * here, so the header and footer show these values as they were at construction.
     */
    public FavoriteRecyclerAdapter(Context context, FavoriteResponse favoriteResponse, FavoritePresenter favoritePresenter, String dept,String favResponseString) {
        this.context = context;
        this.productList = favoriteResponse.getCartItems();
        this.productCount = favoriteResponse.getCartItems().size();
        this.currentPage = favoriteResponse.getCurrentPage();
        this.totalPages = favoriteResponse.getTotalPages();
        this.sortBy = favoritePresenter.getCurrentSortByOption();
        this.favoritePresenter = favoritePresenter;
        this.totalProductCount = favoriteResponse.getProductCount();
        this.favoriteResponse = favoriteResponse;
        this.pagination = favoriteResponse.getPagination();
        this.dept = dept;
        this.favResponseString = favResponseString;
    }

    /**
     * @return the no of rows, including header and footer
     */
    @Override
    public int getItemCount() {
        // Example: 3 favorites give 5 rows, with the header at 0, items at 1 to 3 and the footer
        // at 4.
        return productList.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder;
        // View types follow getItemViewType: 1 is an item, 0 the header and 2 the footer; any
        // other value throws.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.product_list_item, parent, false);
            holder = new ProductRecycleViewHolder(itemView);
        } else if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.product_list_header_view, parent, false);
            holder = new ProductRecyclerHeaderViewHolder(itemView);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.product_list_footer_view, parent, false);
            holder = new ProductRecyclerFooterViewHolder(itemView);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    // 0 = header, 1 = product item, 2 = footer
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return 0;
        else if (isPositionFooter(position))
            return 2;
        return 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        // Footer is the slot right after the last item, so with an empty list it sits at 1 and
        // only header and footer are shown.
        return position == productList.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Stored before any binding so that setProductBadge, which reads this field, acts on the
        // holder being bound now.
        this.viewHolder = viewHolder;
        if (viewHolder instanceof ProductRecycleViewHolder) {
            // An item row is bound only while its position is within the count cached in
            // productCount, plus one for the header.
            if(position < productCount + 1){
                setUpFavListItem(viewHolder, position);
            }
        }
        if (viewHolder instanceof ProductRecyclerHeaderViewHolder) {
            ((ProductRecyclerHeaderViewHolder) viewHolder).setSortByData(favoriteResponse, context, sortBy, favoritePresenter,"",null,favResponseString);
            ((ProductRecyclerHeaderViewHolder) viewHolder).setProductCount(context.getResources().getQuantityString(R.plurals.favorite_product_count, totalProductCount, totalProductCount));
        }
        if (viewHolder instanceof ProductRecyclerFooterViewHolder) {
            ((ProductRecyclerFooterViewHolder) viewHolder).setUpProductListFooter(currentPage,
                    context, totalPages, favoritePresenter,null,pagination);
        }
    }

    private void setUpFavListItem(RecyclerView.ViewHolder viewHolder, final int i) {
        // Adapter position minus one, because row 0 is the header; the row at position 1 shows
        // productList index 0.
        final FavoriteItem product = productList.get(i - 1);
        setFavIcon(viewHolder,product);
        // Recycled holders may still carry another item's images, so the pager adapter is set to
        // null when this item has none.
        if (!product.getPlpImageURLs().isEmpty()) {
            PagerAdapter viewPagerAdapter = new ViewPagerAdapter
                    (context, product.getPlpImageURLs(), ViewPagerModeEnum.PRODUCT_LIST);
            ((ProductRecycleViewHolder) viewHolder).productImg.setAdapter(viewPagerAdapter);
        } else {
            ((ProductRecycleViewHolder) viewHolder).productImg.setAdapter(null);
        }
        ((ProductRecycleViewHolder) viewHolder).productName.setText(product.getProductName());
        ((ProductRecycleViewHolder) viewHolder).productBrandName.setText(product.getBrandName());
        ((ProductRecycleViewHolder) viewHolder).price.setText(product.getPrice());
        ((ProductRecycleViewHolder) viewHolder).btnRelativeLayout.setVisibility(View.VISIBLE);
        // Out-of-stock items swap add-to-bag for remove and hide the product badge.
        if (product.isOutOfStock()) {
            ((ProductRecycleViewHolder) viewHolder).productBadge.setVisibility(View.INVISIBLE);
            ((ProductRecycleViewHolder) viewHolder).outOfStockBadge.setVisibility(View.VISIBLE);
            ((ProductRecycleViewHolder) viewHolder).btnRemove.setVisibility(View.VISIBLE);
            ((ProductRecycleViewHolder) viewHolder).btnAddtoBag.setVisibility(View.GONE);
        } else {
            ((ProductRecycleViewHolder) viewHolder).outOfStockBadge.setVisibility(View.INVISIBLE);
            ((ProductRecycleViewHolder) viewHolder).btnRemove.setVisibility(View.GONE);
            ((ProductRecycleViewHolder) viewHolder).btnAddtoBag.setVisibility(View.VISIBLE);
            // The badge is only considered for items in stock, and setProductBadge relies on
            // this.viewHolder already being the current holder.
            setProductBadge(product);
        }
        ((ProductRecycleViewHolder) viewHolder).favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourite icon acts as the remove control on this screen.
                removeFromFav(product);
            }
        });

        ((ProductRecycleViewHolder) viewHolder).btnAddtoBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add-to-bag stores the item on the presenter before requesting details with the
                // flag false; the remove button requests the same details with the flag true and
                // stores nothing.
                favoritePresenter.setFavItem(product);
                favoritePresenter.getProductDetailsAsync(
                        Utilities.getDeviceId(context), product.getCode(), product.getDepartment(), "",false);
            }
        });
        ((ProductRecycleViewHolder) viewHolder).btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoritePresenter.getProductDetailsAsync(
                        Utilities.getDeviceId(context), product.getCode(), product.getDepartment(), "",true);
            }
        });

        ((ProductRecycleViewHolder) viewHolder).productImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoritePresenter.itemClickListener(product);
            }
        });
        // The touch listener gets this adapter and the row position, and performClickFuctionality
        // turns that position back into a list index.
        setViewPagerClickListener(viewHolder, i);

        ((ProductRecycleViewHolder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoritePresenter.itemClickListener(product);
            }
        });

        // Price colour and retail price are set on every bind, so a recycled holder does not keep
        // a previous item's sale styling.
        displayPrice(((ProductRecycleViewHolder) viewHolder), product);
    }

    /**
     * Shows the badge text in upper case, with text and background colours each passed through
     * Utilities.convertRGBAToARGB before Color.parseColor. With no badge or empty text the badge
     * is made INVISIBLE, so it keeps its space in the layout.
     */
    private void setProductBadge(FavoriteItem product) {
        if (product != null && product.getAppProductBadge()!=null && !TextUtils.isEmpty(product.getAppProductBadge().getText())) {
            ((ProductRecycleViewHolder) viewHolder).productBadge.setVisibility(View.VISIBLE);
            ((ProductRecycleViewHolder) viewHolder).productBadge.setText(product.getAppProductBadge().getText().toUpperCase());
            ((ProductRecycleViewHolder) viewHolder).productBadge.setTextColor(Color.parseColor(Utilities.convertRGBAToARGB(product.getAppProductBadge().getTextColor())));
            ((ProductRecycleViewHolder) viewHolder).productBadge.setBackgroundColor(Color.parseColor(Utilities.convertRGBAToARGB(product.getAppProductBadge().getBackgroundColor())));
        } else {
            ((ProductRecycleViewHolder) viewHolder).productBadge.setVisibility(View.INVISIBLE);
        }
    }

    private void removeFromFav(FavoriteItem product) {
        // Removes by equality from the list, then notifyDataSetChanged rebinds every row so later
        // items move up a position; the presenter is told whether the list is now empty.
        productList.remove(product);
        notifyDataSetChanged();
        favoritePresenter.favoriteClickListener
                (false, product.getCode(), "", "", productList.isEmpty(),product);
    }

    private void displayPrice(ProductRecycleViewHolder productViewHolder, FavoriteItem productItem) {
        if (productItem.isOnSale()) {
            productViewHolder.retailPrice.setVisibility(View.VISIBLE);
            productViewHolder.retailPrice.setText(productItem.getRetailPrice());
            // ORs the strike-through flag into the existing paint flags instead of replacing them.
            productViewHolder.retailPrice.setPaintFlags(productViewHolder.retailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            productViewHolder.price.setTextColor(ContextCompat.getColor(context, R.color.sale_color));
        } else {
            // Items not on sale hide the retail price and reset the price colour to black.
            productViewHolder.retailPrice.setVisibility(View.GONE);
            productViewHolder.price.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
    }

    /**
     * Icon choice: an empty department, one that is not a DepartmentEnum constant, or one outside
     * the listed cases gives the women icon. M and B give the men icon, and F and G give the women
     * icon. U depends on dept, or on the stored revolve category when dept is empty.
     */
    private void setFavIcon(RecyclerView.ViewHolder viewHolder, FavoriteItem product){
        if(product!=null && !TextUtils.isEmpty(product.getDepartment()) &&
                EnumUtils.isValidEnum(DepartmentEnum.class, product.getDepartment())){
            switch (DepartmentEnum.valueOf(product.getDepartment())) {
                case U:
                    // These four RevolveCategoryEnum values lead to the women icon when dept is
                    // empty; any other stored category leads to the men icon.
                    if(PreferencesManager.getInstance().getRevolveCategory().equals(RevolveCategoryEnum.F)
                            || PreferencesManager.getInstance().getRevolveCategory().equals(RevolveCategoryEnum.W)
                            || PreferencesManager.getInstance().getRevolveCategory().equals(RevolveCategoryEnum.Womens)
                            || PreferencesManager.getInstance().getRevolveCategory().equals(RevolveCategoryEnum.Women)){
                        // A non-empty dept takes precedence, so both branches defer to
                        // checkSelectedDeptForFav.
                        if(!TextUtils.isEmpty(dept)){
                            checkSelectedDeptForFav((ProductRecycleViewHolder)viewHolder);
                        } else {
                            ((ProductRecycleViewHolder)viewHolder).favourite.
                                    setImageResource(R.drawable.ic_fav_women_active);
                        }
                    }
                    else {
                        if(!TextUtils.isEmpty(dept)){
                            checkSelectedDeptForFav((ProductRecycleViewHolder)viewHolder);
                        } else {
                            ((ProductRecycleViewHolder)viewHolder).favourite.
                                    setImageResource(R.drawable.ic_fav_men_active);
                        }
                    }
                    break;
                case M:
                case B:
                    ((ProductRecycleViewHolder)viewHolder).favourite.setImageResource(R.drawable.ic_fav_men_active);
                    break;
                case F:
                case G:
                    ((ProductRecycleViewHolder)viewHolder).favourite.setImageResource(R.drawable.ic_fav_women_active);
                    break;
                default:
                    ((ProductRecycleViewHolder)viewHolder).favourite.setImageResource(R.drawable.ic_fav_women_active);
                    break;
            }
        }else{
            ((ProductRecycleViewHolder)viewHolder).favourite.setImageResource(R.drawable.ic_fav_women_active);
        }

    }

    private void checkSelectedDeptForFav(ProductRecycleViewHolder viewHolder){
        // Case-insensitive match against the names of four RevolveCategoryEnum constants; for
        // example, dept "women" matches Women and gives the women icon, while any other text gives
        // the men icon.
        if(dept != null && (dept.equalsIgnoreCase(RevolveCategoryEnum.F.toString()) ||
                dept.equalsIgnoreCase(RevolveCategoryEnum.W.toString()) ||
                dept.equalsIgnoreCase(RevolveCategoryEnum.Women.toString())||
                dept.equalsIgnoreCase(RevolveCategoryEnum.Womens.toString()))){
            viewHolder.favourite.setImageResource(R.drawable.ic_fav_women_active);
        } else {
            viewHolder.favourite.setImageResource(R.drawable.ic_fav_men_active);
        }
    }


    /**
     * Syncs productCount with the list after removals, which changes the item-row guard in
     * onBindViewHolder.
     */
    public void resetProductCount() {
        this.productCount = productList.size();
    }

    private void setViewPagerClickListener(RecyclerView.ViewHolder holder, int position) {
        ((ProductRecycleViewHolder) holder).productImg.setOnTouchListener(new ViewPagerTouchListner(this, position));
    }

    @Override
    public void performClickFuctionality(final int position) {
        // The position counts the header row, hence the minus one.
        favoritePresenter.itemClickListener(productList.get(position - 1));
    }

    public int getFooterVisibility() {
        // Returns -1 when the most recently bound holder is a header or item row instead of the
        // footer.
        if (viewHolder instanceof ProductRecyclerFooterViewHolder) {
            return ((ProductRecyclerFooterViewHolder) viewHolder).getFooterVisibility();
        } else {
            return -1;
        }
    }

    public int getFooterHeight() {
        // Also -1 unless the footer was the last holder bound.
        if (viewHolder instanceof ProductRecyclerFooterViewHolder) {
            return ((ProductRecyclerFooterViewHolder) viewHolder).getPaginationHeight();
        } else {
            return -1;
        }
    }
    public void setFooterView(int margin){
        // Does nothing unless the last bound holder is the footer.
        if (viewHolder instanceof ProductRecyclerFooterViewHolder)
            ((ProductRecyclerFooterViewHolder) viewHolder).setFooterLayoutMargin(margin);
    }
}
