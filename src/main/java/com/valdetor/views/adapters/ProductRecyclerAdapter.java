/*
 * Drives a product list made of one header row, the products, and one footer row. The constructor
 * copies what it needs from a ProductListResponse and the presenter, preferring the response's
 * products and falling back to its page items when there are none. getItemViewType maps position 0
 * to the header, the position just past the last item to the footer and the rest to product rows,
 * and onCreateViewHolder inflates the matching layout. Each bind also records the holder in
 * viewHolder, and the footer getters, disableFav and setFooterView act on that holder afterwards.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.model.FilterMenuOption;
import com.valdetor.data.model.PageItem;
import com.valdetor.data.model.ProductListResponse;
import com.valdetor.domain.R;
import com.valdetor.presenters.ProductListPresenter;
import com.valdetor.views.viewholders.ProductRecycleViewHolder;
import com.valdetor.views.viewholders.ProductRecyclerFooterViewHolder;
import com.valdetor.views.viewholders.ProductRecyclerHeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProductRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The header row comes before these items, so with 10 items the positions run 0 (header), 1 to
     * 10 (items) and 11 (footer).
     */
    private List<PageItem> productList;
    private int productCount;
    private Context context;
    private FilterMenuOption sortBy;
    private ProductListPresenter productListPresenter;
    private int currentPage;
    private int totalPages;
    private String descriptionText;
    private boolean isMyFavDisabled;
    private ProductListResponse productListResponse;
    private String giftBannerUrl;
    /**
     * Holds whichever holder was bound most recently; the public accessors below act on it only
     * when it has the type they expect.
     */
    public RecyclerView.ViewHolder viewHolder;
    private List<String> pagination = new ArrayList<>();


    public ProductRecyclerAdapter(Context context, ProductListResponse productListResponse, ProductListPresenter productListPresenter, String giftBannerUrl) {
        this.context = context;
        // A non-empty product list is used as is; otherwise the page items fill the rows, while
        // productCount still comes from the response.
        if (productListResponse.getProducts().size() > 0) {
            productList = productListResponse.getProducts();
        } else {
            productList = productListResponse.getPageItems();
        }
        this.productCount = productListResponse.getProductCount();
        this.currentPage = productListResponse.getCurrentPage();
        this.totalPages = productListResponse.getTotalPages();
        this.sortBy = productListPresenter.getCurrentSortByOption();
        this.productListPresenter = productListPresenter;
        this.descriptionText = productListResponse.getDescriptionText();
        this.isMyFavDisabled = productListResponse.isMyFavDisabled();
        this.productListResponse = productListResponse;
        this.giftBannerUrl = giftBannerUrl;
        this.pagination = productListResponse.getPagination();
    }

    @Override
    public int getItemCount() {
        // This is in order to accommodate 2 extra views(Top header and bottom footer layout)
        return productList.size() + 2;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Kept for the public accessors, which read this single holder rather than the holder at a
        // specific position.
        this.viewHolder = viewHolder;
        if (viewHolder instanceof ProductRecycleViewHolder) {
            // The position passed on still counts the header row, so the first item is bound at
            // position 1.
            if (position < productCount + 1) {
                ((ProductRecycleViewHolder) viewHolder).setUpProductListItem(context, position, productList, productListPresenter, isMyFavDisabled);
            }
        }
        if (viewHolder instanceof ProductRecyclerHeaderViewHolder) {
            ((ProductRecyclerHeaderViewHolder) viewHolder).setSortByData(null, context, sortBy, productListPresenter, descriptionText, giftBannerUrl, "");
            ((ProductRecyclerHeaderViewHolder) viewHolder).setProductCount(context.getResources().getQuantityString(R.plurals.numberDresses, productCount, productCount));
        }
        if (viewHolder instanceof ProductRecyclerFooterViewHolder) {
            ((ProductRecyclerFooterViewHolder) viewHolder).setUpProductListFooter(currentPage, context, totalPages, productListPresenter, productListResponse, pagination);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_list_item, parent, false);
            holder = new ProductRecycleViewHolder(v);
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_list_header_view, parent, false);
            holder = new ProductRecyclerHeaderViewHolder(v);
        } else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_list_footer_view, parent, false);
            holder = new ProductRecyclerFooterViewHolder(v);
        } else {
            // getItemViewType returns only the three type constants below, so this branch is
            // reached only if that mapping changes.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }


    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * The header test runs first. With an empty list, position 0 is the header and position 1 the
     * footer, which are the 2 rows getItemCount reports.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }
        if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        return position == productList.size() + 1;
    }

    /**
     * Returns -1 when the last bound holder is not the footer; the other footer getters use the
     * same sentinel.
     */
    public int getFooterVisibility() {
        if (viewHolder instanceof ProductRecyclerFooterViewHolder) {
            return ((ProductRecyclerFooterViewHolder) viewHolder).getFooterVisibility();
        }
        return -1;
    }

    public int getAboutDataVisibility() {
        if (viewHolder instanceof ProductRecyclerFooterViewHolder) {
            return ((ProductRecyclerFooterViewHolder) viewHolder).getAboutDataVisibility();
        }
        return -1;
    }

    /**
     * Acts only when the last bound holder is a product row, then asks for every row to be redrawn
     * so the change shows.
     */
    public void disableFav(List<PageItem> pageItemList) {
        if (viewHolder instanceof ProductRecycleViewHolder) {
            ((ProductRecycleViewHolder) viewHolder).disableFav(pageItemList);
            notifyDataSetChanged();
        }
    }

    public int getAboutDataHeight() {
        if (viewHolder instanceof ProductRecyclerFooterViewHolder) {
            return ((ProductRecyclerFooterViewHolder) viewHolder).getAboutDataHeight();
        }
        return -1;
    }

    public int getPaginationHeight() {
        if (viewHolder instanceof ProductRecyclerFooterViewHolder) {
            return ((ProductRecyclerFooterViewHolder) viewHolder).getPaginationHeight();
        }
        return -1;
    }

    /**
     * Only the stored response is replaced. The list, counts and page values copied in the
     * constructor stay as they were, and no redraw is requested.
     */
    public void setUpdatedData(ProductListResponse productListResponse) {
        this.productListResponse = productListResponse;

    }

    /**
     * Applies the margin only if the footer was the last holder bound; otherwise the call does
     * nothing.
     */
    public void setFooterView(int height) {
        if (viewHolder instanceof ProductRecyclerFooterViewHolder) {
            ((ProductRecyclerFooterViewHolder) viewHolder).setFooterLayoutMargin(height);
        }
    }
}
