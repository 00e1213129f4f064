/*
 * Binds the header row above a product list: an early-access banner, the product count, a sort
 * control, a gift banner and, for favorites, share and refine links. setSortByData must run first,
 * because it stores the presenter that setProductCount checks; before that, setProductCount only
 * sets the count text. The presenter type picks the layout: a FavoritePresenter makes the sort
 * label the tap target and may wire refine from a JSON string, while any other presenter makes the
 * whole sort row tappable and hides refine. Taps go back into the presenter through
 * navigateToSortBy or the presenter's own navigation methods.
 */
package com.valdetor.views.viewholders;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.valdetor.R;
import com.valdetor.data.model.FavoriteResponse;
import com.valdetor.data.model.FilterMenuOption;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.FavoritePresenter;
import com.valdetor.presenters.Presenter;
import com.valdetor.presenters.ProductListPresenter;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductRecyclerHeaderViewHolder extends RecyclerView.ViewHolder {
    private View earlyAccessHeader;
    private CustomTextView earlyAccessText;
    private TextView productCount;
    private LinearLayout sortByLL;
    private TextView sortByValue;
    private TextView refineText;
    private ImageView dropDownArrow;
    private ImageView giftBanner;
    /**
     * Assigned only when a FavoritePresenter binds with a non-null response.
     */
    private FavoriteResponse favoriteResponse;
    private CustomTextView sortByText;
    private CustomTextView share;
    /**
     * Null until setSortByData runs, and replaced on every bind, so a recycled holder follows the
     * latest row's presenter.
     */
    private Presenter presenter;

    public ProductRecyclerHeaderViewHolder(View itemView) {
        super(itemView);

        // Views are looked up once per holder. An id missing from the inflated layout leaves its
        // field null, and a cast below throws ClassCastException if the widget type in the layout
        // differs.
        earlyAccessHeader = itemView.findViewById(R.id.early_access_layout);
        earlyAccessText = (CustomTextView) itemView.findViewById(R.id.text_early_access);
        productCount = (TextView) itemView.findViewById(R.id.product_count);
        sortByLL = (LinearLayout) itemView.findViewById(R.id.sort_by_layout);
        sortByValue = (TextView) itemView.findViewById(R.id.sort_by_type);
        giftBanner = (ImageView) itemView.findViewById(R.id.gift_banner);
        refineText = (TextView) itemView.findViewById(R.id.text_refine);
        dropDownArrow = (ImageView) itemView.findViewById(R.id.drop_down_arrow);
        sortByText = (CustomTextView) itemView.findViewById(R.id.sort_by_text);
        share = (CustomTextView) itemView.findViewById(R.id.text_share);
    }

    /**
     * Sets the count text, then for favorites shows the share link and decides refine from the
     * stored favorite count. A count of 0 hides refine even if setSortByData just showed it, while
     * a count of 3 shows it. For other presenters only the text changes.
     */
    public void setProductCount(String text) {
        productCount.setText(text);
        int favoriteCount = PreferencesManager.getInstance().getMyFavoriteCount();
        if (presenter instanceof FavoritePresenter) {
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FavoritePresenter) presenter).showShareScreen();
                }
            });
            if (favoriteCount <= 0) {
                refineText.setVisibility(View.GONE);
            } else {
                refineText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each call sets the visibility of the early-access, sort and gift parts from its own
     * arguments, so values from a recycled row do not linger there.
     */
    public void setSortByData(FavoriteResponse favoriteResponse, Context context, FilterMenuOption sortBy, final Presenter presenter, final String earlyAccessText, String giftBannerUrl, String refineSortsList) {
        this.presenter = presenter;
        // Null or empty text hides the banner. Otherwise each occurrence of the pdpText string
        // becomes a <br/> before Html.fromHtml parses it, so that marker turns into a line break
        // in the shown text.
        if (!TextUtils.isEmpty(earlyAccessText)) {
            earlyAccessHeader.setVisibility(View.VISIBLE);
            this.earlyAccessText.setText(Html.fromHtml(earlyAccessText
                    .replace(context.getString(R.string.pdpText), "<br/>")));
        } else {
            earlyAccessHeader.setVisibility(View.GONE);
        }

        if (sortBy != null) {
            sortByValue.setText(sortBy.getName());
            sortByLL.setVisibility(View.VISIBLE);
        } else {
            sortByLL.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(giftBannerUrl)) {
            giftBanner.setVisibility(View.VISIBLE);
            // The URL is passed through Utilities.getURLwithSchemeHostPath before Picasso loads it
            // into the banner in the background.
            Picasso.get().load(Utilities.getURLwithSchemeHostPath(giftBannerUrl)).into(giftBanner);
            giftBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ProductListPresenter) presenter).navigateToGiftCertificate();
                }
            });
        } else {
            giftBanner.setVisibility(View.GONE);
        }
        // Favorites hide the value and the arrow and show refine by default; setUpRefine may then
        // hide it again.
        if (presenter instanceof FavoritePresenter) {
            sortByValue.setVisibility(View.GONE);
            dropDownArrow.setVisibility(View.GONE);
            refineText.setVisibility(View.VISIBLE);
            // setPadding takes pixels, so the 20 is 20 px on every screen density.
            sortByText.setPadding(0, 0, 20, 0);
            // With a null response, refine stays visible and this call attaches no refine
            // listener.
            if (favoriteResponse != null) {
                this.favoriteResponse = favoriteResponse;
                setUpRefine(presenter, refineSortsList);
            }
            // Only the label is tappable here, whereas the non-favorites branch attaches to the
            // whole row.
            sortByText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToSortBy(presenter);
                }
            });
        } else {
            sortByValue.setVisibility(View.VISIBLE);
            dropDownArrow.setVisibility(View.VISIBLE);
            refineText.setVisibility(View.GONE);
            sortByText.setPadding(0,0,20,0);
            sortByLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToSortBy(presenter);
                }
            });
        }

    }

    /**
     * Routes the sort tap by presenter type; both presenter classes offer
     * navigateToSortByFragment.
     */
    private void navigateToSortBy(Presenter presenter) {
        if (presenter instanceof ProductListPresenter) {
            ((ProductListPresenter) presenter).navigateToSortByFragment();
        } else {
            ((FavoritePresenter) presenter).navigateToSortByFragment();
        }
    }

    /**
     * A null refine string does nothing. Otherwise the visibility set here overrides the one the
     * caller set. A JSON error is printed and hides refine, and attaches no listener in this call.
     */
    private void setUpRefine(final Presenter presenter, String refineSortsList) {
        try {
            JSONObject jsonObject;
            if (refineSortsList != null) {
                jsonObject = JSONObjectInstrumentation.init(refineSortsList);
                // optJSONObject returns null when the key is missing or is not an object. So {} or
                // {"filterMenuMap": []} hide refine, and {"filterMenuMap": {}} shows it.
                JSONObject refineList = jsonObject.optJSONObject("filterMenuMap");

                if (refineList != null) {
                    refineText.setVisibility(View.VISIBLE);
                } else {
                    refineText.setVisibility(View.GONE);
                }
                refineText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type is checked again at tap time, so a tap made with another
                        // presenter does nothing.
                        if (presenter instanceof FavoritePresenter) {
                            ((FavoritePresenter) presenter).navigateToRefineFragment();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            refineText.setVisibility(View.GONE);
        }
    }
}
