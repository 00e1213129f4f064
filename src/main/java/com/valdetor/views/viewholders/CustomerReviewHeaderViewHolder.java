/*
 * Fills the review header of a product detail screen: review counts, the average star rating, fit
 * sliders for products with sizes, a filter-by-date button and a rate-this-item button. The
 * constructor caches the count and rating views. setUpReviewHeader stores the context and
 * presenter in fields and must run before any click, since showFilterDialog reads them. A chosen
 * filter option and a tap on the rate button are both passed to the ProductExtraDetailPresenter.
 */
package com.valdetor.views.viewholders;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.Review;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.ProductExtraDetailPresenter;
import com.valdetor.views.adapters.MonthYearAdapter;

import java.util.List;

public class CustomerReviewHeaderViewHolder extends RecyclerView.ViewHolder {

    private CustomTextView reviewCount, fitReviewCount;
    private RatingBar overallRating;
    private CustomTextView rateItem;
    private Context context;
    /**
     * Taken from the review list size only while it is still zero, so a later call with a shorter
     * list keeps the first count. If the first list was empty, the next call recomputes it.
     */
    private int totalReviewCount=0;
    private ProductExtraDetailPresenter productExtraDetailPresenter;

    public CustomerReviewHeaderViewHolder(View itemView) {
        super(itemView);
        reviewCount = (CustomTextView) itemView.findViewById(R.id.pdp_customer_review_count);
        fitReviewCount = (CustomTextView) itemView.findViewById(R.id.pdp_customer_fit_review_count);
        overallRating = (RatingBar) itemView.findViewById(R.id.pdp_star_rating);
        rateItem = (CustomTextView) itemView.findViewById(R.id.pdp_review_rate_item);
    }

    /**
     * Requires non-null reviewModels and productDetails, and a non-null overAllRating. Fit
     * sections and review counts are set only for products that are not one-size; for one-size
     * products those views keep the visibility the layout gives them.
     */
    public void setUpReviewHeader(Context context, List<Review> reviewModels, final ProductDetails productDetails, ProductExtraDetailPresenter
            productExtraDetailPresenter) {
        this.context = context;
        this.productExtraDetailPresenter = productExtraDetailPresenter;
        float rating = 0;
        double fitRating = 0;
        if(totalReviewCount==0)
        totalReviewCount = reviewModels.size();
        if (!productDetails.isOneSize()) {
            itemView.findViewById(R.id.fit_review_layout_top).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.fit_review_layout_bottom).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.review_layout).setVisibility(View.VISIBLE);
            setFitRatings(productDetails);
            itemView.findViewById(R.id.customer_overall_fit_slider).setVisibility(View.VISIBLE);
            // getQuantityString picks the plural form from the count and also formats the count
            // into the text, so 1 selects the singular form and 12 the plural.
            reviewCount.setText(context.getResources().getQuantityString(R.plurals.customer_review_count, totalReviewCount, totalReviewCount));
            if(productDetails.reviewSummary!=null){
                // The fit count's int value chooses the plural form, and the boxed count itself is
                // the format argument.
                fitReviewCount.setText(context.getResources().getQuantityString(R.plurals.customer_review_count, productDetails.reviewSummary.fitRatingCount.intValue(), productDetails.reviewSummary.fitRatingCount));
            }else {
                // Without a review summary, the fit count is shown as zero.
                fitReviewCount.setText(context.getResources().getQuantityString(R.plurals.customer_review_count, 0, 0));
            }
        }
        for (Review review : reviewModels) {
            rating += review.getOverall();
            fitRating += review.getSizing();
        }
        CustomTextView rtTo = (CustomTextView) itemView.findViewById(R.id.rating_to_item);
        // Formats to one decimal with the default locale, so 3.66 becomes 3.7. The same value
        // drives the star bar.
        rtTo.setText(String.format("%.1f",(float)productDetails.overAllRating.doubleValue()));
        overallRating.setRating((float)productDetails.overAllRating.doubleValue());

        final CustomTextView filterOption = (CustomTextView) itemView.findViewById(R.id.filter_option);

        //Alpha of filterbutton change as the number of reviews
        if(productDetails.getReviews().isEmpty()){
            // The filter button is disabled and dimmed to half opacity when the product has no
            // reviews. This checks productDetails.getReviews(), not the reviewModels argument.
            itemView.findViewById(R.id.filter_layout).setEnabled(false);
            itemView.findViewById(R.id.filter_layout).setAlpha(0.5f);
        }
        else {
            itemView.findViewById(R.id.filter_layout).setEnabled(true);
            itemView.findViewById(R.id.filter_layout).setAlpha(1.0f);
        }

        // Each setup replaces the listener, so the dialog uses the latest
        // productDetails.reviewFilters and writes the chosen option into filterOption.
        itemView.findViewById(R.id.filter_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog(productDetails.reviewFilters, context.getString(R.string.filter_by_date), filterOption);
            }
        });

        itemView.findViewById(R.id.rate_this_item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the presenter passed to this call, captured as an effectively final
                // parameter.
                productExtraDetailPresenter.navigateToRateThisItem();
            }
        });
    }



    /**
     * The seek bars are disabled so they only display percentages. On API 16 and above the thumb
     * is removed with null, and older versions get a transparent thumb drawable.
     */
    private void setFitRatings(final ProductDetails productDetails) {
        SeekBar fitSmallSeekBar =  (SeekBar) itemView.findViewById(R.id.fitSlider_small_seekbar_ProdDetails);
        SeekBar fitTrueSeekBar = (SeekBar) itemView.findViewById(R.id.fitSlider_true_seekbar_ProdDetails);
        SeekBar fitLargeSeekBar = (SeekBar) itemView.findViewById(R.id.fitSlider_large_seekbar_ProdDetails);

        fitSmallSeekBar.setEnabled(false);
        fitTrueSeekBar.setEnabled(false);
        fitLargeSeekBar.setEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fitSmallSeekBar.setThumb(null);
            fitTrueSeekBar.setThumb(null);
            fitLargeSeekBar.setThumb(null);
        } else {
            Drawable thumb = context.getResources().getDrawable(R.drawable.transparent_seekbar_thumb);
            fitSmallSeekBar.setThumb(thumb);
            fitTrueSeekBar.setThumb(thumb);
            fitLargeSeekBar.setThumb(thumb);
        }

        CustomTextView fitSmallPercentage = (CustomTextView) itemView.findViewById(R.id.fitSlider_small_percentage_ProdDetails);

        CustomTextView fitTruePercentage = (CustomTextView) itemView.findViewById(R.id.fitSlider_true_percentage_ProdDetails);

        CustomTextView fitLargePercentage = (CustomTextView) itemView.findViewById(R.id.fitSlider_large_percentage_ProdDetails);

        // Each percentage is shown as given. Its bar progress is the value passed through
        // Utilities.getpriceWithoutCurrency and parsed as an int, so that result must be a plain
        // integer or parseInt throws NumberFormatException. A missing or empty value leaves that
        // bar and label untouched.
        if (productDetails.reviewSummary != null && !TextUtils.isEmpty(productDetails.reviewSummary.runsSmallPercent)) {
            fitSmallPercentage.setText(productDetails.reviewSummary.runsSmallPercent);
            fitSmallSeekBar.setProgress(Integer.parseInt(Utilities.getpriceWithoutCurrency(productDetails.reviewSummary.runsSmallPercent)));
        }
        if (productDetails.reviewSummary != null && !TextUtils.isEmpty(productDetails.reviewSummary.runsLargePercent)) {
            fitLargePercentage.setText(productDetails.reviewSummary.runsLargePercent);
            fitLargeSeekBar.setProgress(Integer.parseInt(Utilities.getpriceWithoutCurrency(productDetails.reviewSummary.runsLargePercent)));
        }
        if (productDetails.reviewSummary != null && !TextUtils.isEmpty(productDetails.reviewSummary.trueToSizePercent)) {
            fitTruePercentage.setText(productDetails.reviewSummary.trueToSizePercent);
            fitTrueSeekBar.setProgress(Integer.parseInt(Utilities.getpriceWithoutCurrency(productDetails.reviewSummary.trueToSizePercent)));
        }

        CustomTextView fitSmallTitle = (CustomTextView) itemView.findViewById(R.id.fitSlider_small_title_ProdDetails);
        CustomTextView fitTrueTitle = (CustomTextView) itemView.findViewById(R.id.fitSlider_true_title_ProdDetails);
        CustomTextView fitLargeTitle = (CustomTextView) itemView.findViewById(R.id.fitSlider_large_title_ProdDetails);

        // The title whose type matches mostReviewedType, compared ignoring case with runs_small or
        // small, true_to_size or true_size, or runs_large, turns black. Nothing changes when no
        // string matches, and this method never resets titles colored on an earlier bind.
        if (productDetails.reviewSummary != null && productDetails.reviewSummary.mostReviewedType != null) {
            if (productDetails.reviewSummary.mostReviewedType.equalsIgnoreCase(context.getResources().getString(R.string.runs_small)) ||
                    productDetails.reviewSummary.mostReviewedType.equalsIgnoreCase(context.getResources().getString(R.string.small))) {
                fitSmallTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else if (productDetails.reviewSummary.mostReviewedType.equalsIgnoreCase(context.getResources().getString(R.string.true_to_size)) ||
                    productDetails.reviewSummary.mostReviewedType.equalsIgnoreCase(context.getResources().getString(R.string.true_size))) {
                fitTrueTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else if (productDetails.reviewSummary.mostReviewedType.equalsIgnoreCase(context.getResources().getString(R.string.runs_large))) {
                fitLargeTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        }
    }

    /**
     * Reuses the country code dialog layout with its search row hidden, lists the filter options
     * through MonthYearAdapter, and fixes the window width to the dims_320dp dimension.
     */
    private void showFilterDialog(final List<String> filterOptionList, String dialogTitle, final TextView textView) {
        final Dialog dialog = new Dialog(context);
        ListView list;
        final MonthYearAdapter dataAdapter;
        dataAdapter = new MonthYearAdapter(context, filterOptionList, true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.profile_country_code_dailog_box);
        dialog.findViewById(R.id.country_search_linear_layout).setVisibility(View.GONE);
        // The title is looked up by androidx.core's R.id.title, so the layout must contain a view
        // with that id or setText throws on null.
        TextView dialogHeading = (TextView) dialog.findViewById(androidx.core.R.id.title);
        dialogHeading.setText(dialogTitle);

        list = (ListView) dialog.findViewById(R.id.country_list);
        list.setAdapter(dataAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A choice updates the filter label, closes the dialog, and then passes both the
                // option text and its position to the presenter.
                textView.setText(dataAdapter.getItem(position));
                dialog.dismiss();
                productExtraDetailPresenter.filterReview(dataAdapter.getItem(position),position);

            }
        });
        dialog.setCancelable(true);
        // The attributes are read, changed and written back, because the new width applies only
        // through setAttributes.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = context.getResources().getDimensionPixelSize(R.dimen.dims_320dp);
        dialog.getWindow().setAttributes(params);

        dialog.show();
    }

}
