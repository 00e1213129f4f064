package com.valdetor.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.model.LikeShop;
import com.valdetor.presenters.LikeShopPresenter;
import com.valdetor.views.viewholders.LikeShopHeaderViewHolder;
import com.valdetor.views.viewholders.LikeShopItemViewHolder;
import com.valdetor.views.viewholders.ProductRecyclerFooterViewHolder;

/**
 * The LikeShopAdapter Class is responsible to bind data to the recyclerview and to set the particular viewType
 * accordingly.
 */
public class LikeShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the constructor assigns these, so every footer bind receives the page values given at
     * construction.
     */
    private Context context;
    private LikeShopPresenter likeShopPresenter;
    private LikeShop likeShopData;
    private int totalPages, currentPage;
    /**
     * Holds whichever holder was bound most recently. getFooterVisibility reads it, so it reports
     * the footer's visibility only when the footer was the last row bound, and -1 otherwise.
     */
    public RecyclerView.ViewHolder viewHolder;

    /**
     * Constructor call to initialize variables within the LikeShopAdapter class.
     * @param context current context of the calling activity
     * @param likeShopPresenter LikeShopPresenter instance of the LikeShop fragment
     * @param likeShopData LikeShop  model instance with the data required to be rendered on the LikeShop fragment
     * @param totalPages total number of pages that can be loaded
     * @param currentPage the current page count
     */
    public LikeShopAdapter(Context context, LikeShopPresenter likeShopPresenter, LikeShop likeShopData,
                           int totalPages, int currentPage) {
        this.context = context;
        this.likeShopPresenter = likeShopPresenter;
        this.likeShopData = likeShopData;
        this.totalPages = totalPages;
        this.currentPage = currentPage;
    }

    /**
     * Method implemented to set up the LikeShopHeaderViewHolder, LikeShopItemViewHolder or
     * ProductRecyclerFooterViewHolder with its necessary view based on the type received.
     * @param parent parent is the parent RecyclerView
     * @param viewType viewType of this parent View.
     * @return returns the appropriate view
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // This local shadows the field of the same name. Only onBindViewHolder updates the field.
        RecyclerView.ViewHolder viewHolder;
        // Type numbers must match getItemViewType: 0 is the header, 1 an item and 2 the footer.
        // Any other value throws.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.like_shop_item, parent, false);
            viewHolder = new LikeShopItemViewHolder(context, view, likeShopPresenter);

        } else if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.like_shop_header, parent, false);
            viewHolder = new LikeShopHeaderViewHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_footer_view, parent, false);
            viewHolder = new ProductRecyclerFooterViewHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType +
                    " + make sure your using types correctly");
        }
        return viewHolder;
    }

    /**
     * Method implemented to set the data on to the RecyclerView based on the position of the item.
     * The LikeShopHeaderViewHolder is set with the data it needs based on the method setLikeShopHeader(data)
     * The LikeShopItemViewHolder is set with the data it needs based on the method setLikeShopItemData(data)
     * @param viewHolder instance of RecyclerView.ViewHolder
     * @param position current position of various items contained in the RecyclerView
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.viewHolder = viewHolder;
        if (viewHolder instanceof LikeShopHeaderViewHolder) {
            ((LikeShopHeaderViewHolder) viewHolder).setLikeShopHeader(likeShopData);
        }
        // Item rows start at position 1 because the header takes position 0, so position p reads
        // list index p - 1. For example, position 1 shows the first item.
        if (viewHolder instanceof LikeShopItemViewHolder) {
            ((LikeShopItemViewHolder) viewHolder).setLikeShopItemData(likeShopData.getLikeShopItems().get(position - 1));
        }
        if (viewHolder instanceof ProductRecyclerFooterViewHolder) {
            ((ProductRecyclerFooterViewHolder) viewHolder).setUpProductListFooter(currentPage, context,
                    totalPages, likeShopPresenter, null, null);
        }
    }

    /**
     * @return returns the number of items in the list plus the header and the footer
     */
    @Override
    public int getItemCount() {
        // This is never less than 2, because an empty list still yields a header and a footer.
        // With 3 items the count is 5: position 0 is the header, 1 to 3 are items and 4 is the
        // footer. getLikeShopItems() must not return null.
        return likeShopData.getLikeShopItems().size() + 2;
    }

    /**
     * Method overridden to set the view type based on the position of the item occurring in the list.
     * @param position current position of various items contained in the RecyclerView
     * @return 0 for the header, 2 for the footer and 1 for an item
     */
    @Override
    public int getItemViewType(int position) {
        // Any position that is neither 0 nor size + 1 is treated as an item, so positions must
        // stay within getItemCount().
        return isPositionHeader(position) ? 0 : (isPositionFooter(position))
                ? 2 : 1;
    }

    /**
     * @param position current position of various items contained in the RecyclerView
     * @return returns a boolean value indicating if the position is header based on the condition
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * @param position current position of various items contained in the RecyclerView
     * @return returns a boolean value indicating if the position is footer based on condition
     */
    private boolean isPositionFooter(int position) {
        // Reads the list size on each call rather than caching it, so the footer position follows
        // the current item count.
        return position == likeShopData.getLikeShopItems().size() + 1;
    }

    /**
     * method required to return the latest state of the footer visibility
     * @return Returns the current visibility of the ProductRecyclerFooterViewHolder, or -1 if the last bound holder
     * is not the footer
     */
    public int getFooterVisibility() {
        return viewHolder instanceof ProductRecyclerFooterViewHolder ?
                ((ProductRecyclerFooterViewHolder) viewHolder).getFooterVisibility() : -1;
    }

}
