/*
 * Shows a RecyclerView list made of one header row, one row for each like-shop item, and one
 * footer row. getItemViewType maps each position to a type code: 0 for the header, 1 for an item,
 * 2 for the footer. onCreateViewHolder inflates the layout and holder that match that code.
 * onBindViewHolder fills each row according to its holder class. Every bound holder is stored in a
 * public field, which getFooterVisibility reads later.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.model.LikeShop;
import com.valdetor.data.model.LikeShopData;
import com.valdetor.domain.R;
import com.valdetor.presenters.BeautyLikeShopPresenter;
import com.valdetor.views.viewholders.BeautyShopHeaderViewHolder;
import com.valdetor.views.viewholders.BeautyShopItemViewHolder;
import com.valdetor.views.viewholders.ProductRecyclerFooterViewHolder;

public class BeautyShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private BeautyLikeShopPresenter likeShopPresenter;
    private LikeShop likeShopData;
    private int totalPages, currentPage;
    /**
     * Overwritten by each onBindViewHolder call, so it holds whichever row was bound last, not
     * necessarily the footer.
     */
    public RecyclerView.ViewHolder viewHolder;

    /**
     * The item list inside likeShopData is read on every count, type and bind call, so
     * getLikeShopItems() must not return null.
     */
    public BeautyShopAdapter(Context context, BeautyLikeShopPresenter likeShopPresenter,
                             LikeShop likeShopData, int totalPages, int currentPage) {
        this.context = context;
        this.likeShopPresenter = likeShopPresenter;
        this.likeShopData = likeShopData;
        this.totalPages = totalPages;
        this.currentPage = currentPage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // These codes must match getItemViewType: 0 header, 1 item, 2 footer; any other value
        // throws.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_like_shop, parent, false);
            // Item holders receive the adapter's own context and the presenter, while inflation
            // uses the parent's context.
            holder = new BeautyShopItemViewHolder(context, view, likeShopPresenter);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.registry_subscribe_layout, parent, false);
            holder = new BeautyShopHeaderViewHolder(view);

        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_recycler_footer_layout, parent, false);
            holder = new ProductRecyclerFooterViewHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.viewHolder = viewHolder;
        if (viewHolder instanceof BeautyShopHeaderViewHolder) {
            BeautyShopHeaderViewHolder headerHolder = (BeautyShopHeaderViewHolder) viewHolder;
            headerHolder.setLikeShopHeader(likeShopData);
        }

        if (viewHolder instanceof BeautyShopItemViewHolder) {
            BeautyShopItemViewHolder itemHolder = (BeautyShopItemViewHolder) viewHolder;
            // position 0 is the header, so items are shifted by one
            itemHolder.setLikeShopItemData((LikeShopData) likeShopData.getLikeShopItems().get(position - 1));
        }

        if (viewHolder instanceof ProductRecyclerFooterViewHolder) {
            ProductRecyclerFooterViewHolder footerHolder = ((ProductRecyclerFooterViewHolder) viewHolder);
            // The footer receives the page numbers and the presenter that were given to the
            // constructor; the last two arguments are passed as null.
            footerHolder.setUpProductListFooter(currentPage, context, totalPages, likeShopPresenter, null, null);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 items give 5 rows, with the header at 0, items at 1 to 3 and the footer at 4.
        return likeShopData.getLikeShopItems().size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The header check runs first, so with an empty list (size 0) position 0 is the header and
        // position 1 is the footer, leaving no item rows.
        return isPositionHeader(position) ? 0
                : isPositionFooter(position) ? 2
                : 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        return position == likeShopData.getLikeShopItems().size() + 1;
    }

    /**
     * Gives the footer's value only if the most recently bound holder is a footer; otherwise it
     * returns -1.
     */
    public int getFooterVisibility() {
        if (viewHolder instanceof ProductRecyclerFooterViewHolder) {
            ProductRecyclerFooterViewHolder footerHolder = (ProductRecyclerFooterViewHolder) viewHolder;
            return footerHolder.getFooterVisibility();
        } else {
            return -1;
        }
    }
}
