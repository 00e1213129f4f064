/*
 * Binds the footer row under a product grid: a pagination bar with previous and next arrows and
 * tappable page tokens, plus an optional favourite-designer block with a heart button and
 * description. setUpProductListFooter must run first. It stores the context that getString,
 * setStyling and setUpTextViews read, but only when there is more than one page, which is the only
 * case in which those helpers are called. Page labels are built as one separator-joined string,
 * split back into tokens, and each token is shown in its own CustomTextView with a separator view
 * between them. Arrow and page taps call nextPrevButtonClickListener on whichever of four
 * presenter types is given; the designer button acts only for a ProductListPresenter.
 */
package com.valdetor.views.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.model.ProductListResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.BeautyLikeShopPresenter;
import com.valdetor.presenters.FavoritePresenter;
import com.valdetor.presenters.LikeShopPresenter;
import com.valdetor.presenters.Presenter;
import com.valdetor.presenters.ProductListPresenter;
import com.valdetor.views.activities.RevolveActivity;

import java.util.Arrays;
import java.util.List;

/**
 * The visibility and height getters report state from the most recent setUpProductListFooter call.
 */
public class ProductRecyclerFooterViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout footerLayout;
    private RelativeLayout about;
    private LinearLayout pageIndicator;
    private ImageView previousArrow;
    private ImageView nextArrow;
    private RelativeLayout aboutData;
    private CustomTextView aboutText;
    private LinearLayout favButton;
    private TextView favText;
    private ImageView favImage;
    private RelativeLayout footerView;
    /**
     * Assigned only in the totalPages > 1 branch; it stays null if every bind so far had a single
     * page.
     */
    public Context context;
    /**
     * The designer button reads this field at tap time, so its add or remove choice follows the
     * most recent bind.
     */
    private ProductListResponse productListResponse;

    public ProductRecyclerFooterViewHolder(View itemView) {
        super(itemView);
        footerLayout = (RelativeLayout) itemView.findViewById(R.id.pagination_data);
        about = (RelativeLayout) itemView.findViewById(R.id.about);
        pageIndicator = (LinearLayout) itemView.findViewById(R.id.pagination_topbar);
        previousArrow = (ImageView) itemView.findViewById(R.id.previousarrow);
        nextArrow = (ImageView) itemView.findViewById(R.id.nextarrow);
        aboutData = (RelativeLayout) itemView.findViewById(R.id.dynamic_about_membership);
        aboutText = (CustomTextView) itemView.findViewById(R.id.aboutText);
        favButton = (LinearLayout) itemView.findViewById(R.id.favoriteLayout);
        favText = (TextView) itemView.findViewById(R.id.favorite_text);
        favImage = (ImageView) itemView.findViewById(R.id.fav_image);
        footerView = (RelativeLayout) itemView.findViewById(R.id.footer);
    }

    /**
     * currentPage is one-based and expected to lie between 1 and totalPages; with totalPages of 1
     * or less the whole pagination bar is hidden. A non-empty pagination list replaces the
     * computed page labels.
     */
    public void setUpProductListFooter(final int currentPage, final Context context, final int totalPages, final Presenter presenter, ProductListResponse productResponse, List<String> pagination){
        productListResponse = productResponse;

        if(totalPages > 1) {
            this.context = context;
            footerLayout.setVisibility(View.VISIBLE);

            // On page 1 the previous arrow is disabled with its greyed drawable. Visibility is set
            // only in the enabled branch, so this branch leaves it as it was.
            if(currentPage == 1){
                previousArrow.setBackgroundResource(R.drawable.pagination_previous_arrow_disabled);
                previousArrow.setEnabled(false);
            }
            else{
                previousArrow.setBackgroundResource(R.drawable.pagination_previous_arrow);
                previousArrow.setVisibility(View.VISIBLE);
                previousArrow.setEnabled(true);
            }

            // The same rule applies to the next arrow on the last page; the two can both be
            // disabled only when currentPage equals totalPages equals 1, which this branch never
            // reaches.
            if(currentPage == totalPages){
                nextArrow.setBackgroundResource(R.drawable.pagination_next_arrow_disabled);
                nextArrow.setEnabled(false);
            }
            else{
                nextArrow.setBackgroundResource(R.drawable.pagination_next_arrow);
                nextArrow.setVisibility(View.VISIBLE);
                nextArrow.setEnabled(true);
            }

            setUpFooterText(currentPage, context, totalPages, presenter, pagination);

            // The listeners capture currentPage: previous requests currentPage - 1 and next
            // requests currentPage + 1. A disabled arrow does not fire its click listener, so page
            // 0 or totalPages + 1 is not requested. A presenter of none of the four types makes
            // the tap a no-op.
            previousArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(presenter instanceof FavoritePresenter)
                        ((FavoritePresenter)presenter).nextPrevButtonClickListener(currentPage-1);
                    else if(presenter instanceof ProductListPresenter)
                        ((ProductListPresenter)presenter).nextPrevButtonClickListener(currentPage-1);
                    else if(presenter instanceof LikeShopPresenter)
                        ((LikeShopPresenter)presenter).nextPrevButtonClickListener(currentPage-1);
                    else if(presenter instanceof BeautyLikeShopPresenter)
                        ((BeautyLikeShopPresenter)presenter).nextPrevButtonClickListener(currentPage-1);
                }
            });

            nextArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(presenter instanceof FavoritePresenter)
                        ((FavoritePresenter)presenter).nextPrevButtonClickListener(currentPage+1);
                    else if(presenter instanceof ProductListPresenter)
                        ((ProductListPresenter)presenter).nextPrevButtonClickListener(currentPage+1);
                    else if(presenter instanceof LikeShopPresenter)
                        ((LikeShopPresenter)presenter).nextPrevButtonClickListener(currentPage+1);
                    else if(presenter instanceof BeautyLikeShopPresenter)
                        ((BeautyLikeShopPresenter)presenter).nextPrevButtonClickListener(currentPage+1);
                }
            });
        }
        else{
            footerLayout.setVisibility(View.GONE);
        }

        // The designer block appears only when the response exists and has a non-empty
        // favourite-designer message. The heart icon appears only for a logged-in user.
        if(productListResponse != null && !TextUtils.isEmpty(productResponse.getFavoriteDesignerMsg())){
            aboutData.setVisibility(View.VISIBLE);

            if(PreferencesManager.getInstance().isUserLoggedIn()){
                favImage.setVisibility(View.VISIBLE);

                // A hearted designer always gets the filled icon. Only the background varies: Mens
                // or mens picks the men background, and every other category picks the women one.
                if(productListResponse.isDesignerHearted()){
                    switch(PreferencesManager.getInstance().getRevolveCategory()){
                        case Mens:
                        case mens:
                            favButton.setBackgroundResource(R.drawable.fav_designer_button_bg_men);
                            favImage.setImageResource(R.drawable.filled_likeicon);
                            break;
                        case womens:
                        case Womens:
                            favButton.setBackgroundResource(R.drawable.fav_designer_button_bg_women);
                            favImage.setImageResource(R.drawable.filled_likeicon);
                            break;
                        default:
                            favButton.setBackgroundResource(R.drawable.fav_designer_button_bg_women);
                            favImage.setImageResource(R.drawable.filled_likeicon);
                            break;
                    }
                }
                else{
                    favButton.setBackgroundResource(R.drawable.fav_designer_button_bg);
                    favImage.setImageResource(R.drawable.ic_like_outline);
                }
            }
            else{
                favImage.setVisibility(View.GONE);
            }

            // The description sub-block is shown independently, only when the description text is
            // non-empty.
            if (productListResponse != null && !TextUtils.isEmpty(productListResponse.getDesignerDescription())) {
                about.setVisibility(View.VISIBLE);
                aboutText.setText(productListResponse.getDesignerDescription());
            } else {
                about.setVisibility(View.GONE);
            }

            favText.setText(productResponse.getFavoriteDesignerMsg());
            favButton.setVisibility(View.VISIBLE);
            // Only a ProductListPresenter acts on the tap. It flags the activity to reload
            // (context must be a RevolveActivity for that cast), then sends "remove" if the
            // designer is hearted and "add" otherwise.
            favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((presenter instanceof ProductListPresenter)) {
                        ((RevolveActivity)context).setShouldReloadScreen(true);

                        if(productListResponse.isDesignerHearted()){
                            ((ProductListPresenter)presenter).addToFavDesigner("remove");
                        }
                        else{
                            ((ProductListPresenter)presenter).addToFavDesigner("add");
                        }
                    }
                }
            });
        }

        else{
            aboutData.setVisibility(View.GONE);
        }
    }

    /**
     * Returns VISIBLE or GONE as set by the last setup.
     */
    public int getFooterVisibility(){
        return footerLayout.getVisibility();
    }

    /**
     * Builds the row of page labels. An explicit pagination list is used as it stands. Otherwise
     * the numbers are joined into one string with the separator resource R.string.pagination_separator, and
     * setUpTextViews splits that string again. Tokens equal to resource R.string.pagination_ellipsis are not page
     * numbers; every other token must parse as an integer.
     */
    private void setUpFooterText(int currentPage, Context context, int totalPages, Presenter presenter, List<String> pagination){
        // The explicit list is passed through, so the empty data string is never split.
        if(pagination != null && pagination.size() > 0){
            setUpTextViews("", pageIndicator, presenter, currentPage, pagination);
        }
        else if(totalPages > 6) {
            // Near the start: pages 1 to 5, then the R.string.pagination_ellipsis token and the last page. Example:
            // currentPage 3 with totalPages 10 gives tokens 1, 2, 3, 4, 5, (R.string.pagination_ellipsis), 10.
            if (currentPage <= 5) {
                // Example: currentPage 3 gives "1", separator, "2" before the current page and
                // "4", separator, "5" after it. setStyling puts 3 between them, and the ellipsis
                // and last page are appended below.
                String startingPageNos = getString(1,currentPage);
                String endingPageNos = getString(currentPage+1, 6);
                if (currentPage != 4)
                    endingPageNos  = endingPageNos.concat(context.getString(R.string.pagination_separator) + context.getString(R.string.pagination_ellipsis) + context.getString(R.string.pagination_separator) + totalPages);
                else
                    endingPageNos = endingPageNos.concat(context.getString(R.string.pagination_separator) + context.getString(R.string.pagination_ellipsis) + context.getString(R.string.pagination_separator) + totalPages);
                // With currentPage 5, getString(6, 6) is empty, so the ending starts with a
                // separator and the joined string holds two separators in a row. The empty token
                // this yields after splitting is skipped by setUpTextViews.
                SpannableStringBuilder finalString = setStyling(currentPage, startingPageNos, endingPageNos);
                setUpTextViews(finalString.toString().trim(), pageIndicator, presenter, currentPage, null);
            }

            else if(totalPages-currentPage <= 4){
                String temp = context.getString(R.string.pagination_first_page);
                String startingPageNos;
                // When currentPage equals totalPages - 4 the leading range is empty, so no
                // separator follows the R.string.pagination_first_page text; setStyling adds the one before the
                // current page. Example: currentPage 6 with totalPages 10 gives R.string.pagination_first_page, 6, 7,
                // 8, 9, 10.
                if(currentPage != totalPages - 4)
                    startingPageNos = temp.concat(context.getString(R.string.pagination_separator) + getString(totalPages-4, currentPage));
                else
                    startingPageNos = temp.concat(getString(totalPages-4, currentPage));
                // On the last page this range is empty, so the string ends with a separator;
                // String.split drops the trailing empty token this leaves.
                String endingPageNos = getString(currentPage+1, totalPages+1);
                SpannableStringBuilder finalString = setStyling(currentPage, startingPageNos, endingPageNos);
                setUpTextViews(finalString.toString().trim(), pageIndicator, presenter, currentPage, null);
            }

            else {
                // Middle: the R.string.pagination_first_page text, two pages either side of the current one, then the
                // R.string.pagination_ellipsis token and the last page. Example: currentPage 8 with totalPages 15
                // gives R.string.pagination_first_page, 6, 7, 8, 9, 10, (R.string.pagination_ellipsis), 15.
                String temp = context.getString(R.string.pagination_first_page);
                String startingPageNos = temp.concat(context.getString(R.string.pagination_separator) + getString(currentPage-2, currentPage));
                // getString(currentPage + 1, currentPage + 3) lists exactly the two pages after
                // the current one.
                String followingPages = getString(currentPage+1, currentPage+3);
                String endingPageNos = followingPages + (context.getString(R.string.pagination_separator) + context.getString(R.string.pagination_ellipsis) + context.getString(R.string.pagination_separator) + totalPages);
                SpannableStringBuilder finalString = setStyling(currentPage, startingPageNos, endingPageNos);
                setUpTextViews(finalString.toString().trim(), pageIndicator, presenter, currentPage, null);
            }
        }

        else{
            // Six pages or fewer lists every page. Example: currentPage 1 of 4 leaves
            // startingPageNos empty, so the joined string begins with a separator. Splitting gives
            // tokens "", 1, 2, 3, 4, and the leading empty token is skipped when the views are
            // built.
            String startingPageNos = "";
            if(currentPage != 1)
                startingPageNos = getString(1, currentPage);
            String endingPageNos = getString(currentPage+1, totalPages+1);
            SpannableStringBuilder finalString = setStyling(currentPage, startingPageNos, endingPageNos);
            setUpTextViews(finalString.toString().trim(), pageIndicator, presenter, currentPage, null);
        }
    }

    /**
     * Joins the integers from start inclusive to end exclusive, with the separator resource
     * between them and none after the last. For example, (4, 7) gives 4, 5, 6 with two separators.
     * It returns an empty string when start >= end, and it needs context to be set.
     */
    private String getString(int start, int end){
        String tempString = "";
        for(int index = start; index < end; index++){
            if(index == end-1)
                tempString = tempString.concat(String.valueOf(index));
            else{
                tempString = tempString.concat(index + context.getString(R.string.pagination_separator));
            }
        }

        return tempString;
    }

    /**
     * Lays out pagesBefore, separator, the current page, separator, pagesAfter. The current page
     * is underlined, bold and black; everything before and after it is grey.
     */
    private SpannableStringBuilder setStyling(int currentPage, String pagesBefore, String pagesAfter){
        SpannableStringBuilder finalString = new SpannableStringBuilder();

        finalString.append(pagesBefore);
        finalString.append(context.getString(R.string.pagination_separator));

        // start marks where the current page begins, so the grey span from 0 covers pagesBefore
        // and the separator that follows it.
        int start = finalString.length();
        finalString.append(String.valueOf(currentPage));
        finalString.setSpan(new UnderlineSpan(), start, finalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        finalString.setSpan(new ForegroundColorSpan(Color.BLACK), start, finalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        finalString.setSpan(new StyleSpan(Typeface.BOLD), start, finalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // newStart is taken before the second separator, so that separator is grey as well.
        int newStart = finalString.length();
        finalString.append(context.getString(R.string.pagination_separator));
        finalString.append(pagesAfter);
        finalString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        finalString.setSpan(new ForegroundColorSpan(Color.GRAY), newStart, finalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return finalString;
    }

    public int getAboutDataVisibility(){
        return aboutData.getVisibility();
    }

    public int getAboutDataHeight(){
        // Reports 0 when the block is hidden. Otherwise it reports the height from the last layout
        // pass, which is 0 before the view has been laid out.
        return aboutData.getVisibility() == View.VISIBLE ? aboutData.getHeight() : 0;
    }

    public int getPaginationHeight(){
        return footerLayout.getVisibility() == View.VISIBLE ? footerLayout.getHeight() : 0;
    }

    /**
     * Does nothing when the footer view is absent. The cast assumes the holder sits in a
     * RecyclerView using a GridLayoutManager and throws ClassCastException otherwise.
     * setLayoutParams applies the new margin.
     */
    public void setFooterLayoutMargin(int bootomMargin){
        if(footerView != null){
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) footerView.getLayoutParams();
            layoutParams.bottomMargin = bootomMargin;
            footerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Clears every child before adding new ones, so rebinding never duplicates tokens. Tokens come
     * from the explicit list when it is non-empty, and otherwise from splitting data, which reads
     * the separator resource as a regular expression. An empty token produces no view at all.
     */
    private void setUpTextViews(String data, LinearLayout paginationLayout, final Presenter presenter, final int currentPage, List<String> pagination){
        List<String> pageNos;

        if(pagination != null && pagination.size() > 0){
            pageNos = pagination;
        }
        else{
            pageNos = Arrays.asList(data.split(context.getString(R.string.pagination_separator)));
        }

        paginationLayout.removeAllViews();

        for(int position = 0; position < pageNos.size(); position++) {
            final CustomTextView customTextView = new CustomTextView(context);
            // The padding is in pixels: 20 on the left and right, none above and below.
            customTextView.setPadding(20,0,20,0);

            if(!pageNos.get(position).isEmpty()) {
                SpannableStringBuilder finalString = new SpannableStringBuilder(pageNos.get(position));
                int endPos = finalString.length();
                // The R.string.pagination_ellipsis check must come first so that parseInt never sees that token. The
                // token matching currentPage is styled the same way setStyling styles the current
                // page.
                if(!pageNos.get(position).equalsIgnoreCase(context.getString(R.string.pagination_ellipsis)) && Integer.parseInt(pageNos.get(position)) == currentPage) {
                    finalString.setSpan(new UnderlineSpan(), 0, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finalString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finalString.setSpan(new StyleSpan(Typeface.BOLD), 0, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                else{
                    // Every token that is not the current page, the ellipsis token included, is
                    // drawn in grey.
                    finalString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, finalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                customTextView.setText(finalString);

                // Copies are captured per iteration so each listener resolves its own token when
                // tapped.
                final int finalPosition = position;
                final List<String> finalPageNos = pageNos;
                customTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on the R.string.pagination_ellipsis token do nothing. Other taps go to the page
                        // number in the token, through the same four presenter types as the
                        // arrows.
                        if(!finalPageNos.get(finalPosition).equalsIgnoreCase(context.getString(R.string.pagination_ellipsis))) {
                            if (presenter instanceof FavoritePresenter)
                                ((FavoritePresenter) presenter).nextPrevButtonClickListener(Integer.parseInt(finalPageNos.get(finalPosition)));
                            else if (presenter instanceof ProductListPresenter)
                                ((ProductListPresenter) presenter).nextPrevButtonClickListener(Integer.parseInt(finalPageNos.get(finalPosition)));
                            else if (presenter instanceof LikeShopPresenter)
                                ((LikeShopPresenter) presenter).nextPrevButtonClickListener(Integer.parseInt(finalPageNos.get(finalPosition)));
                            else if (presenter instanceof BeautyLikeShopPresenter)
                                ((BeautyLikeShopPresenter) presenter).nextPrevButtonClickListener(Integer.parseInt(finalPageNos.get(finalPosition)));
                        }
                    }
                });
                paginationLayout.addView(customTextView);

                // A separator view follows each non-empty token except the one at the last list
                // index; with a trailing empty token, the last visible number is also followed by
                // a separator.
                if(position != pageNos.size()-1){
                    CustomTextView customTextViewSpace= new CustomTextView(context);
                    customTextViewSpace.setText(context.getString(R.string.pagination_separator));
                    paginationLayout.addView(customTextViewSpace);
                }
            }
        }
    }
}
