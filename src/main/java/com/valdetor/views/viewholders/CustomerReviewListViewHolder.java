/*
 * Binds one customer review from a shared list onto a recycled row: stars and numeric rating,
 * date, name, location, fit details and the review text. setReviewList is the only entry point. It
 * stores the list and context in fields first, because setCommentText reads the context and
 * getSizeType reads the list. Long comments are cut to the text view's trim length and given a
 * styled " ...MORE" suffix. Tapping the text marks the review model as expanded, so later binds of
 * that position show the whole comment.
 */
package com.valdetor.views.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.Review;
import com.valdetor.domain.widgets.CustomTypefaceSpan;
import com.valdetor.views.widgets.ExpandableCustomTextView;

import java.util.List;

public class CustomerReviewListViewHolder extends RecyclerView.ViewHolder {
    /**
     * Replaced on every bind; getSizeType reads it, so it must be assigned before the fit line is
     * built.
     */
    private List<Review> reviewList;
    public RatingBar ratingBar;
    public TextView customerName, cityState, bodySizeType, reviewDate, reviewRating, contestMessage;
    public ExpandableCustomTextView comments;
    /**
     * Used only by setCommentText to load the suffix typeface from assets; it is assigned at the
     * start of each bind before that call.
     */
    private Context context;
    public CustomerReviewListViewHolder(View view) {
        super(view);
        ratingBar = (RatingBar)view.findViewById(R.id.product_rating);
        comments = (ExpandableCustomTextView) view.findViewById(R.id.comments);

        customerName = (TextView) view.findViewById(R.id.customer_name);
        cityState = (TextView) view.findViewById(R.id.city);
        bodySizeType = (TextView) view.findViewById(R.id.body_size_type);
        reviewDate = (TextView) view.findViewById(R.id.review_date);
        reviewRating = (TextView) view.findViewById(R.id.review_rating);
        contestMessage = (TextView) view.findViewById(R.id.contest_message);
    }

    /**
     * position must be a valid index into reviewList. productDetails is read only when the review
     * is opted in or has fit details. Each optional view is set to VISIBLE or GONE on every bind,
     * because a recycled row may still show an earlier review's state.
     */
    public void setReviewList(final Context context, final int position, final List<Review> reviewList, ProductDetails productDetails) {
        this.reviewList = reviewList;
        this.context = context;
        ratingBar.setRating(reviewList.get(position).getOverall());
        reviewRating.setText(reviewList.get(position).getOverall().toString());
        reviewDate.setText(reviewList.get(position).getReviewDate());
        if (!TextUtils.isEmpty(reviewList.get(position).getComments())) {
            // shouldExpand lives on the review model, so a rebound row shows the comment in the
            // state the user left it.
            setCommentText(comments, reviewList.get(position).getComments(), reviewList.get(position).shouldExpand);
            comments.setVisibility(View.VISIBLE);
        } else {
            comments.setVisibility(View.GONE);
        }
        if (reviewList.get(position).isOptin()) {
            contestMessage.setVisibility(View.VISIBLE);
            contestMessage.setTypeface(null, Typeface.ITALIC);
            // Text is replaced only when the product has a non-empty sweepstakes comment;
            // otherwise the view keeps its layout text or whatever an earlier bind set.
            if(!TextUtils.isEmpty(productDetails.getSweepstakesExtraComment()))
                contestMessage.setText(productDetails.getSweepstakesExtraComment());
        } else {
            contestMessage.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(reviewList.get(position).getName())) {
            customerName.setText("ANONYMOUS");
        } else {
            customerName.setText(reviewList.get(position).getName());
        }
        if(TextUtils.isEmpty(reviewList.get(position).getCityState())) {
            cityState.setVisibility(View.GONE);
        } else {
            cityState.setText(reviewList.get(position).getCityState());
            cityState.setVisibility(View.VISIBLE);
        }

        String sizeTypeTxt = getSizeType(position);
        // The fit line is hidden for one-size products even when the review has fit details;
        // isOneSize is not called when the line is empty.
        if(!TextUtils.isEmpty(sizeTypeTxt) && !productDetails.isOneSize()) {
            bodySizeType.setText(sizeTypeTxt);
            bodySizeType.setVisibility(View.VISIBLE);
        } else {
            bodySizeType.setVisibility(View.GONE);
        }

        // The listener captures this bind's list and position. Tapping sets shouldExpand on that
        // review so setCommentText shows it in full on later binds, and it puts the full comment
        // in the view right away without a rebind.
        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reviewList.get(position).shouldExpand = true;
                comments.setText(reviewList.get(position).getComments());
            }
        });
    }

    /**
     * The full comment is shown when it is already expanded, null, or no longer than
     * getTrimLength(). Otherwise the first trimLength + 1 characters are kept and the suffix is
     * appended. Example: trim length 100 and a 150-character comment keep characters 0 to 100 (101
     * characters), followed by " ...MORE".
     */
    private void setCommentText(ExpandableCustomTextView txt, String comment, boolean shouldExpand) {
        if (shouldExpand || comment == null || comment.length() <= txt.getTrimLength()) {
            txt.setText(comment);
        } else {
            Typeface font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.ARIALNARROW_BOLD));
            String strPlus = " ...MORE";
            // This branch runs only when the comment is longer than the trim length, so the end
            // index trimLength + 1 never exceeds the comment's length.
            SpannableStringBuilder sb = new SpannableStringBuilder(comment, 0, txt.getTrimLength() + 1).append(strPlus);
            // The span covers exactly the 8 suffix characters; with trim length 100 that is
            // indexes 101 to 109.
            sb.setSpan (new CustomTypefaceSpan("", font), txt.getTrimLength() + 1, txt.getTrimLength() + 1 + strPlus.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            txt.setText(sb);
        }
    }

    /**
     * Joins fit, body type and height with " / ". Each later part gets the separator whether or
     * not earlier parts were present. Example: fit "True to size", body "Petite" and no height
     * give "True to size / Petite". The result is an empty string when all three are empty.
     */
    private String getSizeType(int position) {
        String sizeType = "";

        if(!TextUtils.isEmpty(reviewList.get(position).getFitsWell())) {
            sizeType = sizeType + reviewList.get(position).getFitsWell();
        }

        if(!TextUtils.isEmpty(reviewList.get(position).getBodyType())) {
            sizeType = sizeType + " / " + reviewList.get(position).getBodyType();
        }

        if(!TextUtils.isEmpty(reviewList.get(position).getHeightType())) {
            sizeType = sizeType + " / " + reviewList.get(position).getHeightType();
        }

        return sizeType;
    }
}
