/*
 * Caches the views of the bag list's header row: a saved-bag notice area and a second area with
 * subtotal, preorder lines, a checkout button and a duty message. Lookups run once in the
 * constructor so binding code can toggle and fill the public fields. The subtotal, preorder,
 * checkout and duty ids repeat those of the footer holder; since each search is limited to this
 * holder's itemView, the two rows never pick up each other's views.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.domain.R;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomTextView;

public class MyBagHeaderViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout bagHeaderRelativeLayout;

    public TextView bagSaved;

    public TextView bagSyncMessage;

    public RelativeLayout bagHeaderProceedRelativeLayout;

    public TextView subTotalText;

    public TextView subTotalValue;

    public TextView preorders;

    public TextView preordersPrice;

    public CustomButton proceedToCheckout;

    public CustomTextView dutyMsg;

    public MyBagHeaderViewHolder(View itemView) {
        super(itemView);
        // Two separate RelativeLayouts, one per header area, so each area can be shown or hidden
        // on its own.
        bagHeaderRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.my_bag_header);
        bagSaved = (TextView) itemView.findViewById(R.id.my_bag_saved_msg);
        bagSyncMessage = (TextView) itemView.findViewById(R.id.my_bag_confirmation_text);
        bagHeaderProceedRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.my_bag_header_layout);
        subTotalText = (TextView) itemView.findViewById(R.id.my_bag_sub_total_text);
        subTotalValue = (TextView) itemView.findViewById(R.id.my_bag_sub_total_value);
        subTotalText = (TextView) itemView.findViewById(R.id.my_bag_sub_total_text);
        subTotalValue = (TextView) itemView.findViewById(R.id.my_bag_sub_total_value);
        preorders = (TextView) itemView.findViewById(R.id.my_bag_preorder_text);
        preordersPrice = (TextView) itemView.findViewById(R.id.my_bag_preorder_price);
        proceedToCheckout=(CustomButton) itemView.findViewById(R.id.my_bag_proceed_checkout);
        dutyMsg = (CustomTextView) itemView.findViewById(R.id.myBag_duty_message);
    }
}
