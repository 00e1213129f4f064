/*
 * Shows one row per shipment in a full order history response, then a footer row with invoice
 * details. Each shipment row gets the whole response with its position, along with the context,
 * presenter and activity, and the footer gets the response and presenter.
 */
package com.valdetor.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.model.FullOrderHistoryDetailsResponse;
import com.valdetor.domain.common.Utilities;
import com.valdetor.presenters.Presenter;
import com.valdetor.views.viewholders.FullOrderHistoryDetailFooterViewHolder;
import com.valdetor.views.viewholders.FullOrderHistoryDetailListViewHolder;

public class FullOrderHistoryDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private FullOrderHistoryDetailsResponse fullOrderHistoryDetailsResponse;
    private Presenter presenter;
    private Activity activity;

    public FullOrderHistoryDetailAdapter(Context context, FullOrderHistoryDetailsResponse
            fullOrderHistoryDetailsResponse, Presenter fullOrderHistoryDetailPresenter, Activity activity) {
        this.context = context;
        this.fullOrderHistoryDetailsResponse = fullOrderHistoryDetailsResponse;
        this.presenter = fullOrderHistoryDetailPresenter;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 inflates a shipment row and 1 the footer, matching getItemViewType; other
        // values throw.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.full_order_history_detail_item, parent, false);
            holder = new FullOrderHistoryDetailListViewHolder(itemView);
        }else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.full_order_history_detail_footer, parent, false);
            holder = new FullOrderHistoryDetailFooterViewHolder(itemView, context);
        }
        else {
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    /**
     * @return the no of rows, including the footer
     */
    @Override
    public int getItemCount() {
        // Example: 2 shipments give 3 rows, with the footer at position 2.
        return fullOrderHistoryDetailsResponse.getShipmentDetails().size()+1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Shipment rows pass the position unchanged, since there is no header and position 0 is
        // the first shipment.
        if (Utilities.isInstanceOf(FullOrderHistoryDetailListViewHolder.class, holder) && position < fullOrderHistoryDetailsResponse.getShipmentDetails().size() + 1) {
            ((FullOrderHistoryDetailListViewHolder) holder).setProductList(fullOrderHistoryDetailsResponse, position, context,
                    presenter, activity);
        } else if (Utilities.isInstanceOf(FullOrderHistoryDetailFooterViewHolder.class, holder)) {
            ((FullOrderHistoryDetailFooterViewHolder) holder).setInvoiceDetails(fullOrderHistoryDetailsResponse,presenter);
        }
    }

    private boolean isPositionFooter(int position) {
        // The footer is at index size, the row after the last shipment; with no shipments the only
        // row is the footer at 0.
        return position == fullOrderHistoryDetailsResponse.getShipmentDetails().size();
    }

    // 1 = footer, 0 = shipment item
    @Override
    public int getItemViewType(int position) {
        if(isPositionFooter(position))
            return 1;
        return 0;
    }
}
