/*
 * Shows a paged list of shop-the-look entries for the href passed in the arguments, and sends a
 * tap on an entry to a product list or a product detail screen. onCreate stores href. onCreateView
 * inflates the layout, and initialize logs the screen view, ties the back-to-top button to the
 * list's scrolling and asks the presenter for page 1. The presenter answers through
 * manageRevolveMeView, which either builds the adapter or shows an empty view, and later page
 * changes come back through showNextPrevData. likeShopPresenter must already exist when initialize
 * runs, and its event bus registration follows the fragment being hidden, shown or detached.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.data.model.LikeShop;
import com.valdetor.data.model.LikeShopData;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.SocialNetworkManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.LikeShopPresenter;
import com.valdetor.views.LikeShopView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.LikeShopAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class LikeShopFragment extends BaseFragment implements LikeShopView {

    /**
     * Page last requested: set to 1 in initialize and updated by showNextPrevData.
     */
    private int currentPage;
    private View view;
    private RecyclerView likeShopList;
    private LikeShopPresenter likeShopPresenter;
    private LikeShopAdapter likeShopAdapter;
    private FloatingActionButton backToTopButton;
    /**
     * Source path for every list request; null when there are no arguments or they hold no href.
     */
    private String href;

    public LikeShopFragment() {
    }

    /**
     * Stores href under the "href" key that onCreate reads back, so the value is kept when the
     * framework re-creates the fragment.
     */
    public static Fragment newInstance(String href) {
        LikeShopFragment likeShopFragment = new LikeShopFragment();
        Bundle bundle = new Bundle();
        bundle.putString("href", href);
        likeShopFragment.setArguments(bundle);
        return likeShopFragment;
    }

    @Override
    void initializePresenter() {
        // Creates the presenter with this fragment as its view and registers it on the event bus;
        // initialize and showNextPrevData depend on this field being set.
        SocialNetworkManager socialNetworkManager = new SocialNetworkManager();
        likeShopPresenter = new LikeShopPresenter(this, socialNetworkManager, Utilities.getDeviceId(context));
        likeShopPresenter.registerEventBus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            href = bundle.getString("href", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shoplook, container, false);
        initialize();
        return view;
    }

    @Override
    void initialize() {
        // Records the screen with Crashlytics, New Relic, Google Analytics and the activity's own
        // event log; the cast requires the host context to be a RevolveActivity.
        Crashlytics.log(LikeShopFragment.class.getName());
        NewRelic.setInteractionName(LikeShopFragment.class.getName());
        new GoogleAnalyticsLogEvents().sendScreenViewsToGA("LikeShopScreen");
        ((RevolveActivity) context).logUAEvent("Like_Shop_Screen_View");
        currentPage = 1;
        backToTopButton = (FloatingActionButton) view.findViewById(R.id.back_to_top_fab);
        likeShopList = (RecyclerView) view.findViewById(R.id.shopthelook_list);
        likeShopList.setHasFixedSize(true);
        likeShopList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false only at the very top, so the back-to-top button
                // is hidden there.
                if (!recyclerView.canScrollVertically(-1)) {
                    backToTopButton.setVisibility(View.GONE);
                }
                // An upward scroll puts the button back at its normal bottom margin.
                if (dy < 0) {
                    setMargins(context.getResources().getDimension(R.dimen.backtotop_floatingbutton_bottom_margin));

                }

                // Any downward scroll shows the button. Its click listener is rebuilt on each such
                // event, jumps straight to position 0 without animation, and then hides the button
                // again.
                if (dy > 0) {
                    backToTopButton.setVisibility(View.VISIBLE);
                    backToTopButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recyclerView.scrollToPosition(0);
                            backToTopButton.setVisibility(View.GONE);
                            setMargins(context.getResources().getDimension(R.dimen.backtotop_floatingbutton_bottom_margin));
                        }
                    });
                }
                // The adapter is refreshed on every scroll event, so manageRevolveMeView must have
                // set likeShopAdapter before the user can scroll.
                likeShopAdapter.notifyDataSetChanged();
                // At the bottom, where canScrollVertically(1) is false, and with the adapter's
                // footer visible, the button is lifted by the footer margin so it clears the
                // footer. In every other case it gets the normal margin, which replaces whatever
                // the dy checks above set.
                if (!recyclerView.canScrollVertically(1) && likeShopAdapter.getFooterVisibility() == View.VISIBLE) {
                    setMargins(context.getResources().getDimension(R.dimen.backtotop_floatingbutton_footerview_margin));
                } else {
                    setMargins(context.getResources().getDimension(R.dimen.backtotop_floatingbutton_bottom_margin));

                }
            }
        });
        // First page request; the result arrives through manageRevolveMeView.
        likeShopPresenter.getRevolveMeDataAsync(currentPage, href);
    }

    @Override
    public void manageRevolveMeView(LikeShop likeShop) {
        // A null response, a null item list or an empty item list all lead to the empty view.
        if (likeShop == null || likeShop.getLikeShopItems() == null || likeShop.getLikeShopItems().isEmpty()) {
            showEmptyView();
        } else {
            // A new adapter is built for each response, with the total and current page taken from
            // that response.
            likeShopAdapter = new LikeShopAdapter(context, likeShopPresenter, likeShop, likeShop.getTotalPages(), likeShop.getCurrentPage());
            likeShopList.setAdapter(likeShopAdapter);
            likeShopList.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @Override
    public void navigateToProductsScreen(LikeShopData likeShopData) {
        // Entries without a product URL are ignored.
        if (likeShopData != null && !TextUtils.isEmpty(likeShopData.getProductUrl())) {
            String url = likeShopData.getProductUrl();
            final String HOST = PreferencesManager.getInstance().getBaseURL().replace("https://", "");
            // Reduce an absolute URL on our own host to its path
            if (url.contains(HOST)) {
                url = url.substring(url.lastIndexOf(HOST) + HOST.length());
                if (!url.startsWith("/")) {
                    url = "/" + url;
                }
            }
            // The path prefix picks the screen. Brand or editorial paths open a product list with
            // the full original URL, product detail paths open the detail screen, and any other
            // path does nothing.
            if (url.startsWith(Constants.BRANDS_URL) || url.startsWith(Constants.EDITORIALS_URL)) {
                navigateToPLP(likeShopData.getProductUrl());
            } else if (url.startsWith(Constants.PRODUCT_DETAILS_URL)){
                navigateToPDP(likeShopData);
            }
        }
    }

    @Override
    public void showNextPrevData(int pageNumber) {
        // Requests the given page and records it, then hides the back-to-top button and resets its
        // margin for the new content.
        likeShopPresenter.getRevolveMeDataAsync(pageNumber, href);
        currentPage = pageNumber;
        setBackToTopButton();
    }

    private void setBackToTopButton() {
        backToTopButton.setVisibility(View.GONE);
        setMargins(context.getResources().getDimension(R.dimen.backtotop_floatingbutton_bottom_margin));
    }


    private void navigateToPDP(LikeShopData likeShopData) {
        try {
            String productCode="";
            String srcType="";
            if (!TextUtils.isEmpty(likeShopData.getProductUrl())) {
                // The URL is percent-decoded first so that encoded query parameters can be found.
                // A malformed escape throws IllegalArgumentException, which is caught below, and
                // no navigation happens.
                String finalUrl = URLDecoder.decode(likeShopData.getProductUrl(), "utf-8");
                if(finalUrl.contains("code=")) {
                    // Example: a decoded URL ending in ?code=AB12&srcType=sale&x=1 gives
                    // productCode AB12, the text after the 5 characters of "code=" up to the next
                    // &, and srcType sale, the text after the 8 characters of "srcType=". A
                    // parameter at the end of the URL runs to the end of the string.
                    String productCodeString = finalUrl.substring(finalUrl.indexOf("code=") + 5);
                    if(productCodeString.contains("&")) {
                        productCode = productCodeString.substring(0, productCodeString.indexOf('&'));
                    } else {
                        productCode = productCodeString;
                    }
                }
                if(finalUrl.contains("srcType=")) {
                    String srcTypeString = finalUrl.substring(finalUrl.indexOf("srcType=") + 8);
                    if(srcTypeString.contains("&")) {
                        srcType = srcTypeString.substring(0, srcTypeString.indexOf('&'));
                    } else {
                        srcType = srcTypeString;
                    }
                }
            }
            // The detail screen opens even when no code was found, with productCode left empty.
            manageFragment(ProductDetailFragment.newInstance(productCode, "", false, srcType, null), ProductDetailFragment.class.getName(),
                    LikeShopFragment.class.getName());
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void navigateToPLP(String href) {
        // Only href carries data; the other list fields get empty strings, a fixed title and a
        // visible back arrow.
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

    private void setMargins(float margin) {
        // The cast requires the button to sit in a RelativeLayout; getDimension returns pixels as
        // a float, truncated here to whole pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)backToTopButton.getLayoutParams();
        params.bottomMargin = (int)margin;
        backToTopButton.setLayoutParams(params);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters only if the presenter was created.
        if (likeShopPresenter != null) {
            likeShopPresenter.unregisterEventBus();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter listens on the event bus only while this fragment is shown.
        if (hidden) {
            likeShopPresenter.unregisterEventBus();
        } else {
            likeShopPresenter.registerEventBus();
        }
    }

    private void showEmptyView() {
        // Hides the list and shows the empty view with the empty message, plus shortcuts to the
        // men's and women's product lists.
        view.findViewById(R.id.shopthelook_list).setVisibility(View.GONE);
        View emptyView = view.findViewById(R.id.empty_view);
        emptyView.setVisibility(View.VISIBLE);
        ((CustomTextView) emptyView.findViewById(R.id.item_header)).setText(R.string.shop_the_look_empty_msg);
        emptyView.findViewById(R.id.men_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToProductListFragment(RevolveCategoryEnum.mens, "");
            }
        });

        emptyView.findViewById(R.id.women_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToProductListFragment(RevolveCategoryEnum.womens, "");
            }
        });
    }

}
