/*
 * Builds the checkout review list as one header row, one row per cart item and one footer row, all
 * from the same MyBagResponse. getItemViewType maps each position to view type 0, 1 or 2, and
 * onCreateViewHolder inflates the matching layout and view holder. onBindViewHolder then hands the
 * bag, billing and reward-point responses and the presenter to that holder. On every bind, the
 * header and footer look up the CheckoutFragment by its class name in the activity's fragment
 * manager. The cart item list must be non-null, because the row count and the footer position both
 * read its size.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.model.BillingInfo;
import com.valdetor.data.model.BillingInfoResponse;
import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.RewardPointsResponse;
import com.valdetor.domain.common.Utilities;
import com.valdetor.presenters.CheckoutReviewPresenter;
import com.valdetor.views.fragments.CheckoutFragment;
import com.valdetor.views.fragments.CheckoutReviewFragment;
import com.valdetor.views.viewholders.CheckoutReviewFooterViewHolder;
import com.valdetor.views.viewholders.CheckoutReviewHeaderViewHolder;
import com.valdetor.views.viewholders.CheckoutReviewListViewHolder;

public class CheckoutReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private AppCompatActivity activity;
    private MyBagResponse myBagResponse;
    private CheckoutReviewPresenter checkoutReviewPresenter;
    private BillingInfoResponse billingInfoResponse;
    private RecyclerView.ViewHolder holder;
    private RewardPointsResponse rewardPointsResponse;
    private CheckoutReviewFragment checkoutReviewFragment;

    public CheckoutReviewAdapter(AppCompatActivity activity, MyBagResponse myBagResponse,
                                 BillingInfoResponse billingInfoResponse,
                                 CheckoutReviewPresenter checkoutReviewPresenter,
                                 RewardPointsResponse rewardPointsResponse, Context context, CheckoutReviewFragment checkoutReviewFragment ) {
        this.activity = activity;
        this.myBagResponse = myBagResponse;
        this.checkoutReviewPresenter = checkoutReviewPresenter;
        this.billingInfoResponse = billingInfoResponse;
        this.rewardPointsResponse = rewardPointsResponse;
        this.context = context;
        this.checkoutReviewFragment = checkoutReviewFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View types come from getItemViewType (0 header, 1 cart item, 2 footer) and any other
        // value throws, so a new kind of row needs a case here and a branch there.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_review_item, parent, false);
            holder = new CheckoutReviewListViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_review_header, parent, false);
            holder = new CheckoutReviewHeaderViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_review_footer, parent, false);
            holder = new CheckoutReviewFooterViewHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.holder = holder;
        if (Utilities.isInstanceOf(CheckoutReviewListViewHolder.class, holder)) {
            CheckoutReviewListViewHolder checkoutReviewListViewHolder = (CheckoutReviewListViewHolder) holder;
            // The header takes position 0, so cart item i sits at adapter position i + 1;
            // subtracting 1 maps position 3 back to cart index 2.
            CartItem cartItem = myBagResponse.getCartItems().get(position - 1);
            checkoutReviewListViewHolder.setCartItem(cartItem, activity.getApplicationContext(), checkoutReviewPresenter);
        }
        if (Utilities.isInstanceOf(CheckoutReviewHeaderViewHolder.class, holder)) {
            CheckoutReviewHeaderViewHolder checkoutReviewHeaderViewHolder = (CheckoutReviewHeaderViewHolder) holder;
            // The lookup uses the tag CheckoutFragment.class.getName(); if no fragment was added
            // under that tag it returns null, and that null is passed on to the holder.
            CheckoutFragment checkoutFragment = (CheckoutFragment) activity.getSupportFragmentManager().findFragmentByTag(CheckoutFragment.class.getName());
            // The header is filled in three steps from the same bag: shipping address, reward
            // points, then coupon values. The reward step gets the constructor's context, and the
            // other two get the application context.
            checkoutReviewHeaderViewHolder.setShippingAddress(myBagResponse, billingInfoResponse, activity.getApplicationContext(), checkoutFragment,
                    checkoutReviewPresenter);
            ((CheckoutReviewHeaderViewHolder) holder).setRewardsData(rewardPointsResponse, context, myBagResponse, checkoutReviewFragment);
            ((CheckoutReviewHeaderViewHolder) holder).setCouponValues(myBagResponse,activity.getApplicationContext(),checkoutFragment,checkoutReviewPresenter);
        }

        if (Utilities.isInstanceOf(CheckoutReviewFooterViewHolder.class, holder)) {
            CheckoutReviewFooterViewHolder checkoutReviewFooterViewHolder = (CheckoutReviewFooterViewHolder) holder;
            CheckoutFragment checkoutFragment = (CheckoutFragment) activity.getSupportFragmentManager().findFragmentByTag(CheckoutFragment.class.getName());
            // When billingInfoResponse is null the footer receives a null BillingInfo instead of
            // this line failing.
            BillingInfo billingInfo=null;
            if(billingInfoResponse!=null) {
                billingInfo = billingInfoResponse.getBillingInfo();
            }
            // Only the duty-inclusive flag and message come from the bag here; the other trailing
            // arguments are fixed false flags, an empty string and nulls.
            checkoutReviewFooterViewHolder.setDeliveryPrice(billingInfo, myBagResponse, checkoutFragment,
                    activity.getApplicationContext(), checkoutReviewPresenter, false, "",
                    null, null, false, myBagResponse.isDutyInclusivePricingCountry(),
                    myBagResponse.getDutyInclusiveMessaging(), null, null, rewardPointsResponse, false,
                    false, checkoutReviewFragment);
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        // The footer is the position just after the last cart item: with 3 items, the header is 0,
        // the items are 1 to 3 and the footer is 4, that is size + 1.
        return position == (myBagResponse.getCartItems().size() + 1);
    }

    // 0 = header, 1 = cart item, 2 = footer
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return 0;
        else if (isPositionFooter(position)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the header and footer, so 3 cart items give 5 rows; an empty cart
        // still gives the header at 0 and the footer at 1.
        return myBagResponse.getCartItems().size() + 2;
    }

}
