/*
 * Feeds a RecyclerView showing order history. Position 0 is a header with the date-range filter,
 * positions 1 to n are orders, and the last position is a loading footer. getItemViewType maps
 * each position to type 0, 1 or 2, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder passes the adapter's data to that holder. The most recently bound holder is
 * kept in viewHolder, and hideFooter and getFooterVisibility act only when that holder is the
 * footer.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.model.OrderDetails;
import com.valdetor.data.model.OrderHistoryModel;
import com.valdetor.data.model.OrderHistoryResponse;
import com.valdetor.data.model.ReturnReasonsResponse;
import com.valdetor.domain.R;
import com.valdetor.presenters.OrderHistoryPresenter;
import com.valdetor.views.viewholders.LoadProgressViewHolder;
import com.valdetor.views.viewholders.OrderHistoryHeaderItemsViewHolder;
import com.valdetor.views.viewholders.OrderHistoryItemsViewHolder;

import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<OrderHistoryModel> orderList;
    private List<OrderDetails> orderDetailsList;
    private List<ReturnReasonsResponse> dataRange;
    private String selectedFilter;
    private OrderHistoryPresenter orderHistoryPresenter;
    private int currentPage;
    private int orderCount;
    public RecyclerView.ViewHolder viewHolder;

    /**
     * The selected range and the range list are read from the response once here; a later response
     * reaches the header only through a new adapter.
     */
    public OrderHistoryAdapter(Context context, List<OrderDetails> orderDetailsList, List<OrderHistoryModel> orderList, OrderHistoryResponse orderHistoryResponse, OrderHistoryPresenter orderHistoryPresenter, int currentPage, int orderCount) {
        this.context = context;
        this.orderDetailsList = orderDetailsList;
        this.orderList = orderList;
        this.orderHistoryPresenter = orderHistoryPresenter;
        this.selectedFilter = orderHistoryResponse.getSelectedDateRange();
        this.dataRange = orderHistoryResponse.getDateRangeList();
        this.currentPage = currentPage;
        this.orderCount = orderCount;
    }

    /**
     * Five orders give seven rows: the header, five orders and the footer.
     */
    @Override
    public int getItemCount() {
        // HEADER + FOOTER
        return orderList.size() + 2;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // 0 = header, 1 = order item, 2 = loading footer
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.order_history_item_adapter, parent, false);

            viewHolder = new OrderHistoryItemsViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_progress, parent, false);
            viewHolder = new LoadProgressViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.order_history_header_item, parent, false);
            viewHolder = new OrderHistoryHeaderItemsViewHolder(view);

        } else {
            // Any type other than 0, 1 or 2 is rejected, since no layout exists for it.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Overwritten on every bind, so it holds whichever holder was bound last, not necessarily
        // the footer.
        viewHolder = holder;
        if (holder instanceof OrderHistoryItemsViewHolder) {
            // Subtracting one maps adapter position to list index: position 1 binds order 0.
            // Position size+1 is an item only on an empty first page, where it shows the empty
            // message instead.
            if (position < orderList.size() + 1)
                ((OrderHistoryItemsViewHolder) holder).setOrderHistoryItems(context, position - 1, orderList, orderHistoryPresenter, orderDetailsList, orderCount);
            else
                ((OrderHistoryItemsViewHolder) holder).showEmptyMessage();
        }

        if (holder instanceof LoadProgressViewHolder) {
            ((LoadProgressViewHolder) holder).loadData();
        }

        if (holder instanceof OrderHistoryHeaderItemsViewHolder) {
            ((OrderHistoryHeaderItemsViewHolder) holder).setUpHeaderList(orderHistoryPresenter, selectedFilter, dataRange, orderCount, context);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            // On page 1 with no orders, the footer slot becomes an item row. With a count of 2,
            // position 1 is type 1 and shows the empty message rather than a spinner.
            return 0;
        } else if ((currentPage == 1 && orderList.size() == 0) || !isPositionFooter(position)) {
            return 1;
        } else {
            return 2;
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        return position == orderList.size() + 1;
    }

    public void hideFooter() {
        if (viewHolder instanceof LoadProgressViewHolder) {
            ((LoadProgressViewHolder) viewHolder).setFooterVisibility();
        }
    }

    /**
     * Returns -1 when the last bound holder is not the footer, so callers can tell "no footer
     * bound" apart from a real visibility value.
     */
    public int getFooterVisibility() {
        if (viewHolder instanceof LoadProgressViewHolder) {
            return ((LoadProgressViewHolder) viewHolder).getFooterVisibility();
        } else {
            return -1;
        }
    }
}
