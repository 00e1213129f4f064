/*
 * Shows a product's customer reviews as one header row followed by one row per review. Position 0
 * maps to view type 0 and the header holder, which gets the whole review list, the product details
 * and the presenter. Later positions map to type 1, and each review holder gets a zero-based index
 * into the list. filterReviews swaps the list and rebinds every row, so the header and the rows
 * always come from the same list.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.Review;
import com.valdetor.presenters.ProductExtraDetailPresenter;
import com.valdetor.views.viewholders.CustomerReviewHeaderViewHolder;
import com.valdetor.views.viewholders.CustomerReviewListViewHolder;

import java.util.List;

public class CustomerReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Review> reviewList;
    private ProductDetails productDetails;
    private ProductExtraDetailPresenter productExtraDetailPresenter;
    /**
     * Holds the most recently bound holder of either type; it is overwritten on every bind.
     */
    public RecyclerView.ViewHolder viewHolder;

    public CustomerReviewsAdapter(Context context, List<Review> reviewList, ProductDetails productDetails,
                                  ProductExtraDetailPresenter productExtraDetailPresenter) {
        this.context = context;
        this.reviewList = reviewList;
        this.productDetails = productDetails;
        this.productExtraDetailPresenter = productExtraDetailPresenter;

    }

    @Override
    public int getItemCount() {
        // One extra row for the header: 4 reviews give 5 rows, and an empty list still shows the
        // header alone.
        return reviewList.size()+1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Types come from getItemViewType (0 header, 1 review); any other value throws.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_customer_review, parent, false);
            holder = new CustomerReviewListViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_review_header, parent, false);
            holder = new CustomerReviewHeaderViewHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder  viewHolder, final int position) {

        this.viewHolder = viewHolder;
        if(viewHolder instanceof CustomerReviewListViewHolder){
            CustomerReviewListViewHolder customerReviewListViewHolder = (CustomerReviewListViewHolder) viewHolder;
            // The header takes position 0, so position 1 becomes review index 0; the holder
            // receives the full list and picks its entry by that index.
            customerReviewListViewHolder.setReviewList(context, position-1, reviewList, productDetails);
        }

        if(viewHolder instanceof CustomerReviewHeaderViewHolder){
            CustomerReviewHeaderViewHolder customerReviewHeaderViewHolder = (CustomerReviewHeaderViewHolder) viewHolder;
            // The header receives the whole list, so what it shows changes whenever filterReviews
            // replaces the list.
            customerReviewHeaderViewHolder.setUpReviewHeader(context, reviewList, productDetails,
                    productExtraDetailPresenter);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return 0;
        else {
            return 1;
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }



    /**
     * The new list is stored as the same reference, not a copy, and must be non-null because
     * getItemCount reads its size. notifyDataSetChanged then rebinds all rows, the header
     * included.
     */
    public void filterReviews(List<Review> reviewList){
        this.reviewList = reviewList;
        notifyDataSetChanged();
    }

}
