/*
 * Renders reward point entries as list rows, each showing an amount, an expiry text and redeem,
 * remove or applied controls. An entry currently in use shows remove and applied. Any other entry
 * shows redeem, which is hidden and disabled when general payment is disabled. A click forwards
 * the entry's gift code to redeemRemovePoints on the presenter, with false for redeem and true for
 * remove, but only when the presenter is a CheckoutReviewPresenter. setUpdatedList swaps the
 * backing list and redraws.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valdetor.R;
import com.valdetor.data.model.RewardsResponse;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.CheckoutReviewPresenter;
import com.valdetor.presenters.Presenter;

import java.util.List;

public class RewardsAdapter extends ArrayAdapter<RewardsResponse> {

    private List<RewardsResponse> rewardsResponseList;
    Context context;
    private boolean disableGeneralPayment = false;
    private Presenter presenter;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    ViewHolder viewHolder;

    public RewardsAdapter(List<RewardsResponse> rewardsResponseList, Context context, Presenter presenter, boolean disableGeneralPayment) {
        // The superclass gets no items; the row count and row data come from rewardsResponseList
        // through the overrides below.
        super(context, R.layout.rewards_row);
        this.context = context;
        this.presenter = presenter;
        this.rewardsResponseList = rewardsResponseList;
        this.disableGeneralPayment = disableGeneralPayment;
    }

    @Override
    public int getCount() {
        return rewardsResponseList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RewardsResponse rewardPointsResponse = rewardsResponseList.get(position);

        // Views are looked up once per inflated row and cached in its tag, so a recycled row skips
        // the findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rewards_row, parent, false);
            viewHolder.redeemButton = (CustomTextView) convertView.findViewById(R.id.redeem_button);
            viewHolder.removeButton = (CustomTextView) convertView.findViewById(R.id.remove_button);
            viewHolder.appliedButton = (CustomTextView) convertView.findViewById(R.id.applied_button);
            viewHolder.rewardPoints = (CustomTextView) convertView.findViewById(R.id.reward_points);
            viewHolder.expDate = (CustomTextView) convertView.findViewById(R.id.expiry_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (rewardPointsResponse != null) {
            // Text is only written when the value is non-empty; otherwise a recycled row keeps
            // what it showed before. For example, an amount of "1,200" becomes "1,200 " followed
            // by the reward_points string.
            if (!TextUtils.isEmpty(rewardPointsResponse.getAmountFormatted())) {
                viewHolder.rewardPoints.setText(rewardPointsResponse.getAmountFormatted() + " " +
                        context.getResources().getString(R.string.reward_points));
            }

            if (!TextUtils.isEmpty(rewardPointsResponse.getExpiryDateFormatted())) {
                viewHolder.expDate.setText(context.getString(R.string.expiresOn) + " " + rewardPointsResponse.getExpiryDateFormatted());
            }

            if (!rewardPointsResponse.getCurrentlyUsed()) {
                if (disableGeneralPayment) {
                    // INVISIBLE rather than GONE keeps the button's space in the row while it
                    // cannot be used.
                    viewHolder.redeemButton.setVisibility(View.INVISIBLE);
                    viewHolder.redeemButton.setEnabled(false);
                } else {
                    viewHolder.redeemButton.setVisibility(View.VISIBLE);
                    viewHolder.redeemButton.setEnabled(true);
                }

                viewHolder.removeButton.setVisibility(View.GONE);
                viewHolder.appliedButton.setVisibility(View.GONE);
            } else {
                viewHolder.redeemButton.setVisibility(View.GONE);
                viewHolder.removeButton.setVisibility(View.VISIBLE);
                viewHolder.appliedButton.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on every bind, so they capture this row's entry and replace
            // those left by the recycled view's previous entry.
            viewHolder.redeemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With any other presenter type, the click does nothing.
                    if (presenter instanceof CheckoutReviewPresenter) {
                        ((CheckoutReviewPresenter) presenter).redeemRemovePoints(rewardPointsResponse.getGiftCode(), false);
                    }
                }
            });

            viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (presenter instanceof CheckoutReviewPresenter) {
                        ((CheckoutReviewPresenter) presenter).redeemRemovePoints(rewardPointsResponse.getGiftCode(), true);
                    }
                }
            });
        }

        return convertView;
    }

    private static class ViewHolder {
        CustomTextView redeemButton;
        CustomTextView removeButton;
        CustomTextView appliedButton;
        CustomTextView rewardPoints;
        CustomTextView expDate;
    }

    public void setUpdatedList(List<RewardsResponse> rewardsResponseList) {
        // Only the reference is replaced; getCount and getView read the new list as soon as the
        // change notice triggers a redraw.
        this.rewardsResponseList = rewardsResponseList;
        notifyDataSetChanged();
    }
}
