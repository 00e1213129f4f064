/*
 * Shows a paged two-column grid of like-shop items for the href passed to newInstance. initialize
 * asks BeautyLikeShopPresenter for page 1. Results come back through manageRevolveMeView, which
 * builds a fresh adapter and grid layout each time, or shows an empty view. showNextPrevData
 * requests another page. navigateToProductsScreen turns an item's URL into a path and opens either
 * a product list or a product detail screen. A scroll listener shows and hides a back-to-top
 * button and moves it above the footer when needed.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.data.model.LikeShop;
import com.valdetor.data.model.LikeShopData;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.SocialNetworkManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.BeautyLikeShopPresenter;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.BeautyShopAdapter;
import com.valdetor.views.adapters.GridItemDecoration;
import com.valdetor.views.widgets.BeautyShopView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BeautyLikeShopFragment extends BaseFragment implements BeautyShopView {

    private View view;
    private BeautyLikeShopPresenter likeShopPresenter;
    private String href;
    /**
     * Page last requested from the presenter; it starts at 1 in initialize.
     */
    private int currentPage;
    private BeautyShopAdapter likeShopAdapter;
    private RecyclerView likeShopList;
    private FloatingActionButton backToTopButton;

    public static Fragment newInstance(String href) {
        BeautyLikeShopFragment likeShopFragment = new BeautyLikeShopFragment();
        Bundle args = new Bundle();
        args.putString("href", href);
        likeShopFragment.setArguments(args);
        return likeShopFragment;
    }


    /**
     * Builds the presenter with a new SocialNetworkManager and the device id and subscribes it to
     * the event bus.
     */
    @Override
    void initializePresenter() {
        SocialNetworkManager socialNetworkManager = new SocialNetworkManager();
        likeShopPresenter = new BeautyLikeShopPresenter(this, socialNetworkManager, Utilities.getDeviceId(context));
        likeShopPresenter.registerEventBus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // href stays null when the argument is missing and is passed on to every page request.
            href = args.getString("href", null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_main_like_shop, container, false);
        initialize();
        return view;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    void initialize() {
        Crashlytics.log(LikeShopFragment.class.getName());
        NewRelic.setInteractionName(LikeShopFragment.class.getName());
        new GoogleAnalyticsLogEvents().sendScreenViewsToGA("LikeShopScreen");
        ((RevolveActivity) context).logUAEvent("Like_Shop_Screen_View");
        currentPage = 1;
        backToTopButton = view.findViewById(R.id.back_to_top_button);
        likeShopList = view.findViewById(R.id.like_shop_list);
        likeShopList.setHasFixedSize(true);
        // Runs on every scroll event, so its visibility and margin changes follow each small
        // movement.
        likeShopList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At the very top, the back-to-top button is hidden.
                if (!recyclerView.canScrollVertically(-1)) {
                    backToTopButton.setVisibility(View.GONE);
                }
                if (dy < 0) {
                    setMargins(context.getResources().getDimension(R.dimen.bottom_margin_rv));
                }
                // Scrolling down shows the button and sets its click listener again on every such
                // event. The listener jumps to the first item, hides the button and restores the
                // normal margin.
                if (dy > 0) {
                    backToTopButton.setVisibility(View.VISIBLE);
                    backToTopButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recyclerView.scrollToPosition(0);
                            backToTopButton.setVisibility(View.GONE);
                            setMargins(context.getResources().getDimension(R.dimen.bottom_margin_rv));
                        }
                    });
                }
                likeShopAdapter.notifyDataSetChanged();
                // At the bottom with the adapter's footer visible, the larger margin lifts the
                // button above the footer. Otherwise the normal margin is applied, which replaces
                // any margin set earlier in this event.
                if (!recyclerView.canScrollVertically(1) && likeShopAdapter.getFooterVisibility() == View.VISIBLE) {
                    setMargins(context.getResources().getDimension(R.dimen.btn_bottom_margin_rv_footer));
                } else {
                    setMargins(context.getResources().getDimension(R.dimen.bottom_margin_rv));
                }

            }
        });
        // First request; its result arrives in manageRevolveMeView.
        likeShopPresenter.getRevolveMeDataAsync(currentPage, href);
    }

    @Override
    public void manageRevolveMeView(LikeShop likeShop) {

        // A null result, a null item list or an empty item list shows the empty view and returns
        // before any adapter is built.
        if (likeShop == null || likeShop.getLikeShopItems() == null || likeShop.getLikeShopItems().isEmpty()) {

            showEmptyView();

            return;
        }

        // Each result gets a new adapter carrying its total and current page counts.
        likeShopAdapter = new BeautyShopAdapter(context, likeShopPresenter, likeShop, likeShop.getTotalPages(), likeShop.getCurrentPage());
        final GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);

        // View type 0 spans both columns; every other item takes one of the two, so items sit two
        // per row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (likeShopAdapter.getItemViewType(position)) {
                    case 0:
                        // the header takes the full row
                        return 2;
                    default:
                        return 1;
                }
            }
        });

        likeShopList.setLayoutManager(mLayoutManager);
        likeShopList.setAdapter(likeShopAdapter);
        // Added only once, because this method runs for every page and extra decorations would
        // stack their spacing.
        if (likeShopList.getItemDecorationCount() == 0) {
            likeShopList.addItemDecoration(new GridItemDecoration((int) getResources().getDimension(R.dimen.divider_margin_small), 2));
        }
    }

    @Override
    public void navigateToProductsScreen(@Nullable LikeShopData likeShopData) {

        // Items without a product URL are ignored.
        if (likeShopData == null || TextUtils.isEmpty(likeShopData.getProductUrl())) {
            return;
        }

        String url = likeShopData.getProductUrl();
        String HOST = PreferencesManager.getInstance().getBaseURL().replace("https://", "");
        if (url.contains(HOST)) {
            url = url.substring(url.lastIndexOf(HOST) + HOST.length());
            if (!url.startsWith("/")) {
                url = "/" + url;
            }
        }

        // The product list receives the original URL, not the stripped path. URLs matching neither
        // prefix group open nothing.
        if (url.startsWith(Constants.BRANDS_URL) || url.startsWith(Constants.EDITORIALS_URL)) {
            navigateToPLP(likeShopData.getProductUrl());
        } else if (url.startsWith(Constants.PRODUCT_DETAILS_URL)) {
            navigateToPDP(likeShopData);
        }
    }

    @Override
    public void showNextPrevData(int pageNumber) {
        likeShopPresenter.getRevolveMeDataAsync(pageNumber, href);
        currentPage = pageNumber;
        setBackToTopButton();
    }

    private void setBackToTopButton() {
        backToTopButton.setVisibility(View.GONE);
        setMargins(context.getResources().getDimension(R.dimen.bottom_margin_rv));
    }

    /**
     * Decodes the URL, then takes each value after its key up to the next "&" or the end. Example:
     * "...?code=AB12&srcType=x" gives code "AB12" and srcType "x". A missing key leaves an empty
     * string and the screen still opens. A decoding failure is only printed and nothing opens.
     */
    private void navigateToPDP(LikeShopData likeShopData) {
        try {
            String productCode = "";
            String srcType = "";
            if (!TextUtils.isEmpty(likeShopData.getProductUrl())) {
                String finalUrl = URLDecoder.decode(likeShopData.getProductUrl(), "utf-8");
                if (finalUrl.contains("code=")) {
                    String productCodeString = finalUrl.substring(finalUrl.indexOf("code=") + "code=".length());
                    if (productCodeString.contains("&")) {
                        productCode = productCodeString.substring(0, productCodeString.indexOf('&'));
                    } else {
                        productCode = productCodeString;
                    }
                }
                if (finalUrl.contains("srcType=")) {
                    String srcTypeString = finalUrl.substring(finalUrl.indexOf("srcType=") + "srcType=".length());
                    if (srcTypeString.contains("&")) {
                        srcType = srcTypeString.substring(0, srcTypeString.indexOf('&'));
                    } else {
                        srcType = srcTypeString;
                    }
                }
            }
            manageFragment(ProductDetailFragment.newInstance(productCode, "", false, srcType, null), ProductDetailFragment.class.getName(), LikeShopFragment.class.getName());
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens a product list for the href with blank ids, sort and refinements, a fixed heading and
     * a back arrow.
     */
    private void navigateToPLP(String href) {
        ProductListDTO productListDTO = new ProductListDTO();
        productListDTO.setCatId("");
        productListDTO.setHref(href);
        productListDTO.setCatName("SHOP THE LOOK");
        productListDTO.setSortBy("");
        productListDTO.setSelectedRefineItemsJson("");
        productListDTO.setParentCatId("");
        productListDTO.setShouldShowBackArrow(true);
        manageFragment(ProductListFragment.newInstance(productListDTO, true, true, false), ProductListFragment.class.getName(), LikeShopFragment.class.getName());
    }

    /**
     * Assumes the button's layout params are RelativeLayout params. The float dimension is
     * truncated to whole pixels.
     */
    private void setMargins(float bottomMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backToTopButton.getLayoutParams();
        params.bottomMargin = (int) bottomMargin;
        backToTopButton.setLayoutParams(params);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Guarded because the presenter may not have been created.
        if (likeShopPresenter != null) {
            likeShopPresenter.unregisterEventBus();
        }
    }

    /**
     * Event delivery follows visibility: unsubscribed while hidden and subscribed again when
     * shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // hide
            likeShopPresenter.unregisterEventBus();
        } else {
            // show
            likeShopPresenter.registerEventBus();
        }
    }

    /**
     * Replaces the list with the empty view, sets its message, and wires the two category buttons
     * to open the men's or women's product list.
     */
    private void showEmptyView() {
        view.findViewById(R.id.like_shop_list).setVisibility(View.GONE);
        View emptyView = view.findViewById(R.id.empty_view);
        emptyView.setVisibility(View.VISIBLE);

        ((CustomTextView) emptyView.findViewById(R.id.operationFailureText)).setText(R.string.no_observers);
        emptyView.findViewById(R.id.menCategoryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToProductListFragment(RevolveCategoryEnum.mens, "");
            }
        });
        emptyView.findViewById(R.id.womenCategoryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToProductListFragment(RevolveCategoryEnum.womens, "");
            }
        });
    }
}
