/*
 * Binds the header row of the order-history list: it writes the total order count and makes the
 * view-all text open the presenter's dialog. Views are found once in the constructor, and
 * setUpHeaderList must run on every bind before the row shows its count or responds to taps.
 */
package com.valdetor.views.viewholders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.model.ReturnReasonsResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.OrderHistoryPresenter;

import java.util.List;

public class OrderHistoryHeaderItemsViewHolder extends RecyclerView.ViewHolder {
    Context context;

    private CustomTextView viewTitle;

    private CustomTextView orderCountTextView;

    public OrderHistoryHeaderItemsViewHolder(View itemView) {
        super(itemView);
        viewTitle = (CustomTextView) itemView.findViewById(R.id.view_all_Text);
        orderCountTextView = (CustomTextView) itemView.findViewById(R.id.orders_count);

    }

    /**
     * dataRange must be non-null because its size is read; selFilter may be null, in which case no
     * entry matches.
     */
    public void setUpHeaderList(final OrderHistoryPresenter orderHistoryPresenter, String selFilter, List<ReturnReasonsResponse> dataRange, int totalOrder, Context context) {
        this.context = context;
        for (int i = 0; i < dataRange.size(); i++) {
            if (selFilter != null && selFilter.equalsIgnoreCase(dataRange.get(i).getValue())) {
                break;
            }

        }

        // A total of 12 gives the text "12 Orders".
        orderCountTextView.setText(totalOrder + " Orders");
        viewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderHistoryPresenter.showDialog();
            }
        });

    }

}
