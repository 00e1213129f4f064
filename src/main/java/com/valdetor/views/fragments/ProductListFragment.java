/*
 * Shows a paged, two-column product grid for a category, a search term or a favorite-designer
 * link, fetched through ProductListPresenter and drawn by ProductRecyclerAdapter. onCreate reads
 * the arguments that newInstance stored. onCreateView inflates the layout and calls initialize,
 * which wires the grid and scroll handling and then starts either the favorite-designer lookup or
 * loadData. loadData prefers a ProductListDTO held by the host activity over the fragment's own
 * fields, and the presenter answers through ProductListView callbacks such as showData, showError
 * and showDesignerData. An empty search result swaps the grid for a no-results panel with
 * best-seller and favorites carousels. Sort, sign-in, gift-certificate and detail navigation go
 * through an enclosing FavoriteSectionFragment when one is found, and through manageFragment
 * otherwise.
 */
package com.valdetor.views.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.plugin.AdjustCriteo;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.data.model.CategoryResponse;
import com.valdetor.data.model.FavDeptLinkResponse;
import com.valdetor.data.model.FavoriteDesignerModule;
import com.valdetor.data.model.FavoriteDesignerResponse;
import com.valdetor.data.model.FilterMenuMap;
import com.valdetor.data.model.FilterMenuOption;
import com.valdetor.data.model.PageItem;
import com.valdetor.data.model.ProductListResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.FavoriteOperationEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomHorizontalScrollView;
import com.valdetor.presenters.ProductListPresenter;
import com.valdetor.presenters.UpdateFavoritesPresenter;
import com.valdetor.views.ProductListView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.BestSellerScrollAdapter;
import com.valdetor.views.adapters.FavDesignerListAdapter;
import com.valdetor.views.adapters.GridItemDecoration;
import com.valdetor.views.adapters.ProductRecyclerAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ProductListView, so the presenters deliver their results to this fragment's callback
 * methods rather than returning them.
 */
public class ProductListFragment extends BaseFragment implements ProductListView {
    private RecyclerView recyclerView;
    /**
     * Path of the list request. When it is empty, initialize never calls loadData, and a search
     * then goes straight to the no-results panel.
     */
    private String href;
    private String catId;
    /**
     * Screen title, returned by getScreenTitle. For searches it contains the search marker string
     * resource, and showData may replace it or append the current category's name.
     */
    public String catName;
    /**
     * JSON of the current category's sub-categories. Each response that carries a current category
     * menu replaces it, and it is passed on to SubCategoryListFragment and RefineFragment.
     */
    private String subCategoryJsonString;
    private ProductListPresenter productListPresenter;
    private View view;
    /**
     * Null until the first full showData, which builds a new adapter each time. setDefaultFooter
     * checks for null before using it.
     */
    ProductRecyclerAdapter productRecyclerAdapter;
    /**
     * Despite its name, this holds products whose favorite state the user toggled.
     * onFavButtonClick adds to it, and disableFavoritesMarked or clearFavList empty it.
     */
    private List<PageItem> pageItems;
    private GridLayoutManager layoutManager;
    /**
     * Latest response. navigateToRefineFragment treats null as "still loading", and
     * addToFavDesigner builds the designer query from its current category menu.
     */
    private ProductListResponse productListResponse;
    /**
     * Sort options as JSON. It stays empty until a response brings a non-empty list, and until
     * then navigateToSortByFragment shows an alert instead of navigating.
     */
    private String sortByJsonString;
    /**
     * Raw JSON of the last response that was not null, handed to RefineFragment so it can build
     * the filter menu.
     */
    private String refineJsonString;
    /**
     * One-based page shown now. The fragment reloads this page when it is shown again or when the
     * currency changes.
     */
    private int pageNumber;
    private FloatingActionButton backToTopButton;
    /**
     * One-shot flag that updateFavButton sets. It makes the next showData only swap data into the
     * existing adapter instead of rebuilding the screen.
     */
    private boolean shouldRefreshScreen;
    private boolean isFromActivewear;
    /**
     * Read from the bundle key "false", which newInstance fills from the DTO's back-arrow flag.
     * setBackIcon passes its inverse to setDrawerState.
     */
    private boolean isFromHotList;
    /**
     * Raw JSON of the last response. setUpRefine looks for a filterMenuMap object in it to decide
     * whether the refine label is shown.
     */
    private String responseString;
    private String parentCategoryId;
    /**
     * Applied filters serialized as a FilterMenuMap. resetPriceFilter clears its price entry when
     * the currency changes.
     */
    private String selectedRefineJson;
    private View emptySearchView;
    /**
     * Passed to the presenter with every list request, and it also decides whether showData closes
     * the drawer. It defaults to true when the argument is missing.
     */
    private boolean shouldCloseDrawer;
    /**
     * Banner URL given to the adapter. It is refreshed from the activity's DTO only on the first
     * load after loadSearchData.
     */
    private String giftBannerUrl;
    /**
     * Enclosing section fragment, or null when this fragment is not nested in one. Navigation then
     * falls back to manageFragment.
     */
    private FavoriteSectionFragment favoriteSectionFragment;
    /**
     * Query of the form "bcode=<name>" from addToFavDesigner. It is kept so that onHiddenChanged
     * can repeat the request after the user signs in.
     */
    private String favDesigner;
    private boolean isFromSearch;
    private RelativeLayout searchRelativeLayout;
    /**
     * Set by loadSearchData and cleared by the next loadData once it has copied the gift banner
     * URL from the activity's DTO.
     */
    private boolean updateSearchData;
    /**
     * Currency read in initialize. onHiddenChanged compares it with the stored preference to
     * detect a change made while this screen was hidden.
     */
    private String currencyValue;
    private UpdateFavoritesPresenter updateFavoritesPresenter;
    /**
     * Set when a designer favorite needs sign-in first. onHiddenChanged clears it once the user is
     * logged in and the request has been repeated.
     */
    private boolean isFromSignIn;
    private boolean isFromFavDesigner;
    private boolean shouldShowSubCaegoryDropdown;
    private String selectedSortByJson;

    /**
     * Starts with an empty Bundle so getArguments is not null even when the fragment is created
     * without newInstance. newInstance replaces it.
     */
    public ProductListFragment() {
        setArguments(new Bundle());
    }

    /**
     * newInstance constructs the fragment with the product list request data supplied in the form of a
     * ProductListDTO.
     */
    public static Fragment newInstance(ProductListDTO productListDTO, boolean shouldShowSubCategoryDropDown, boolean shouldCloseDrawer, boolean isFromFavDesigner) {
        // Each bundle key written below must match, character for character, the key onCreate
        // reads back, including the misspelled and space-containing ones.
        ProductListFragment productListFragment = new ProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("href", productListDTO.getHref());
        bundle.putString("catgoryId", productListDTO.getCatId());
        bundle.putString("categoryName", productListDTO.getCatName());
        bundle.putString("selectedRefineItemsJson", productListDTO.getSelectedRefineItemsJson());
        // The parent category id is stored under the key "parent categoryName", and onCreate reads
        // it from the same key into parentCategoryId.
        bundle.putString("parent categoryName", productListDTO.getParentCatId());
        bundle.putString("subCategoryJsonString", productListDTO.getSubCategoryJsonString());
        // Stored but not read back by onCreate.
        bundle.putBoolean("isFromPDP", productListDTO.isFromPDP());
        bundle.putBoolean("should show subcategory dropdown", shouldShowSubCategoryDropDown);
        bundle.putBoolean("isFromActiveWear", productListDTO.isFromActiveWear());
        // The DTO's back-arrow flag is stored under the literal key "false", and onCreate reads
        // that key into isFromHotList.
        bundle.putBoolean("false", productListDTO.isShouldShowBackArrow());
        bundle.putString("shouldShowGiftBanner", productListDTO.getGiftBannerUrl());
        bundle.putBoolean("shouldCloseDrawer", shouldCloseDrawer);
        bundle.putBoolean("isFromFavDesigner", isFromFavDesigner);
        // Sort is stored only when non-empty. Otherwise onCreate gets null, and initialize leaves
        // the presenter's sort as it was.
        if (!TextUtils.isEmpty(productListDTO.getSortBy())) {
            bundle.putString("selectedSortByJson", productListDTO.getSortBy());
        }
        productListFragment.setArguments(bundle);

        return productListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((RevolveActivity) getActivity()).setDrawerState(true);
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys give null or the stated defaults. shouldCloseDrawer is the one flag
            // that defaults to true.
            href = bundle.getString("href", null);
            catId = bundle.getString("catgoryId", null);
            catName = bundle.getString("categoryName", null);
            selectedSortByJson = bundle.getString("selectedSortByJson", null);
            selectedRefineJson = bundle.getString("selectedRefineItemsJson", null);
            parentCategoryId = bundle.getString("parent categoryName", null);
            subCategoryJsonString = bundle.getString("subCategoryJsonString", null);
            shouldShowSubCaegoryDropdown = bundle.getBoolean("should show subcategory dropdown", false);
            isFromActivewear = bundle.getBoolean("isFromActiveWear", false);
            isFromHotList = bundle.getBoolean("false", false);
            shouldCloseDrawer = bundle.getBoolean("shouldCloseDrawer", true);
            giftBannerUrl = bundle.getString("shouldShowGiftBanner", null);
            isFromFavDesigner = bundle.getBoolean("isFromFavDesigner", false);
        }
    }

    /**
     * initializePresenter method initializes presenters that take care of the business logic
     */
    @Override
    void initializePresenter() {
        // Both presenters share one ProductManager. Only the list presenter joins the event bus
        // here; the favorites presenter joins it later, in onFavButtonClick.
        ProductManager productManager = new ProductManager();
        productListPresenter = new ProductListPresenter(context, this, productManager);
        // Registration is undone in onDetach and whenever the fragment is hidden, and redone in
        // onHiddenChanged when it is shown again.
        productListPresenter.registerEventBus();
        updateFavoritesPresenter = new UpdateFavoritesPresenter(productManager, this);
    }

    /**
     * initialize initializes view part of the screen
     */
    @Override
    void initialize() {
        // Tags crash and New Relic interaction reports with this class's name before any other
        // setup runs.
        Crashlytics.log(ProductListFragment.class.getName());
        NewRelic.setInteractionName(ProductListFragment.class.getName());
        // Must run before the search check further down, because setupAnalytics is where
        // isFromSearch gets set.
        setupAnalytics();
        // From API 17 the enclosing fragment is the parent fragment. Older versions look it up by
        // tag in this fragment's manager. In both cases the result is cast to
        // FavoriteSectionFragment and may be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // In case of nested fragments
            favoriteSectionFragment = (FavoriteSectionFragment) getParentFragment();
        } else {
            favoriteSectionFragment = (FavoriteSectionFragment) getFragmentManager().findFragmentByTag(FavoriteSectionFragment.class.getName());
        }
        // Every fresh view starts on page one, even if an earlier view of this instance had paged
        // further.
        pageNumber = 1;
        currencyValue = PreferencesManager.getInstance().getCurrencyValue();
        // INVISIBLE rather than GONE, so the header keeps its space when there is neither a
        // category id nor a category name.
        if (TextUtils.isEmpty(catId) && TextUtils.isEmpty(catName)) {
            view.findViewById(R.id.linearLayoutSubCategory).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.linearLayoutSubCategory).setVisibility(View.VISIBLE);
        }

        // Hands the sort from the arguments to the presenter before the first request is made.
        if (!TextUtils.isEmpty(selectedSortByJson)) {
            productListPresenter.setSortByJsonString(selectedSortByJson);
        }
        pageItems = new ArrayList<>();
        backToTopButton = (FloatingActionButton) view.findViewById(R.id.fabBack);
        searchRelativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutSearch);
        recyclerView = (RecyclerView) view.findViewById(R.id.productList);
        // On each scroll event this listener recomputes whether the back-to-top button shows and
        // how high it sits. The button is lifted above the cookie banner, the "about" block or the
        // pagination footer, whichever is on screen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstCompletelyVisibleItemPosition();

                    // Once the list can no longer scroll up it is at the top, so the button is
                    // hidden.
                    if (!recyclerView.canScrollVertically(-1)) {
                        backToTopButton.setVisibility(View.GONE);
                    }
                    if (dy < 0) {
                        setMargins(context.getResources().getDimension(R.dimen.general_padding));
                    }

                    // Scrolling down shows the button. While the cookie banner has not been
                    // dismissed, the button sits the banner's height plus card padding above the
                    // bottom.
                    if (dy > 0) {
                        backToTopButton.setVisibility(View.VISIBLE);
                        if (!PreferencesManager.getInstance().getDismissCookieBanner()) {
                            int margin = ((RevolveActivity) context).getCookieLayoutHeight();
                            setMargins(margin + context.getResources().getDimension(R.dimen.card_padding));
                        } else {
                            setMargins(context.getResources().getDimension(R.dimen.general_padding));
                        }
                        // A new click listener is attached on each downward scroll. A click jumps
                        // to the first item, hides the button and restores the default margin.
                        backToTopButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                recyclerView.scrollToPosition(0);
                                backToTopButton.setVisibility(View.GONE);
                                setMargins(context.getResources().getDimension(R.dimen.general_padding));
                            }
                        });
                    }

                    // These checks run after the up/down handling above, so at the end of the list
                    // their margin wins over what was set there.
                    if (!PreferencesManager.getInstance().getDismissCookieBanner()) {
                        int margin = ((RevolveActivity) context).getCookieLayoutHeight();
                        // Being unable to scroll down means the end of the list. For example, an
                        // about block 300px high, a 40px pagination margin, a 120px banner and 8px
                        // card padding give a 468px margin.
                        if (!recyclerView.canScrollVertically(1)) {
                            if (productRecyclerAdapter.getAboutDataVisibility() == View.VISIBLE && productRecyclerAdapter.getFooterVisibility() == View.VISIBLE) {
                                setMargins(productRecyclerAdapter.getAboutDataHeight() + context.getResources().getDimension(R.dimen.pagination_bottom_margin) + margin + context.getResources().getDimension(R.dimen.card_padding));
                                productRecyclerAdapter.setFooterView((int) (margin + context.getResources().getDimension(R.dimen.card_padding)));
                            } else if (productRecyclerAdapter.getAboutDataVisibility() == View.VISIBLE) {
                                setMargins(productRecyclerAdapter.getAboutDataHeight() + context.getResources().getDimension(R.dimen.about_bottom_height) + margin + context.getResources().getDimension(R.dimen.card_padding));
                                productRecyclerAdapter.setFooterView((int) (margin + context.getResources().getDimension(R.dimen.card_padding)));
                            } else if ((pastVisibleItems + visibleItemCount) >= totalItemCount) {
                                setMargins(productRecyclerAdapter.getPaginationHeight() + margin + context.getResources().getDimension(R.dimen.card_padding));
                                productRecyclerAdapter.setFooterView((int) (margin + context.getResources().getDimension(R.dimen.card_padding)));
                            }
                        } else {
                            // Not at the end yet, so the button only clears the cookie banner.
                            setMargins(margin + context.getResources().getDimension(R.dimen.card_padding));
                        }
                    } else {
                        // Banner dismissed: these are the same three end-of-list cases, without
                        // the banner height and without resizing the adapter footer.
                        if (!recyclerView.canScrollVertically(1)) {
                            if (productRecyclerAdapter.getAboutDataVisibility() == View.VISIBLE && productRecyclerAdapter.getFooterVisibility() == View.VISIBLE) {
                                setMargins(productRecyclerAdapter.getAboutDataHeight() + context.getResources().getDimension(R.dimen.pagination_bottom_margin));
                            } else if (productRecyclerAdapter.getAboutDataVisibility() == View.VISIBLE) {
                                setMargins(productRecyclerAdapter.getAboutDataHeight() + context.getResources().getDimension(R.dimen.about_bottom_height));
                            } else if ((pastVisibleItems + visibleItemCount) >= totalItemCount) {
                                setMargins(context.getResources().getDimension(R.dimen.pagination_padding_without_buttom_bar));
                            }
                        } else {
                            setMargins(context.getResources().getDimension(R.dimen.general_padding));
                        }
                    }
                }
            }
        });

        emptySearchView = view.findViewById(R.id.emptyStateViewProductList);
        // Two spans, matched by the GridItemDecoration below and by the span lookup set in
        // showData.
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridItemDecoration((int) getResources().getDimension(R.dimen.card_padding), 2));

        ScrollView scroll = (ScrollView) view.findViewById(R.id.scrollViewEmptySearchState);
        // View.setOnScrollChangeListener exists only from API 23. On older versions, scrolling the
        // empty-state panel does not clear its focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    emptySearchView.clearFocus();
                }
            });
        }

        // The designer path shows nothing until the presenter calls showDesignerData. The other
        // path clears the activity's DTO first, so loadData uses this fragment's own fields.
        if (isFromFavDesigner) {
            productListPresenter.getFavDesignerData(Utilities.getDeviceId(context));
        } else {
            ((RevolveActivity) context).setDesignerEmpty(false);
            ((RevolveActivity) context).setProductListDTO(null);
            if (!TextUtils.isEmpty(href)) {
                loadData(pageNumber);
            }
            // A search screen that has no request path shows the no-results panel without asking
            // the server.
            if (TextUtils.isEmpty(href) && isFromSearch) {
                setUpNoSearchFound();
            }
            // Called before any response exists, so the refine label starts hidden. showData calls
            // it again once the raw response is stored.
            setUpRefine();
        }
    }

    public void setBackIcon() {
        // Passes false to setDrawerState for the screen flagged through the back-arrow argument,
        // and true otherwise.
        if (isFromHotList) {
            ((RevolveActivity) context).setDrawerState(false);
        } else {
            ((RevolveActivity) context).setDrawerState(true);
        }
    }

    /**
     * Takes a margin in pixels, truncated to int. The button's layout params must be
     * RelativeLayout.LayoutParams, and the button must already have been found in initialize.
     */
    public void setMargins(float bottomMargin) {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) backToTopButton.getLayoutParams();
        p.bottomMargin = (int) bottomMargin;
        backToTopButton.setLayoutParams(p);
    }

    /**
     * Resets the adapter footer to card padding and places the button for the no-banner layout.
     * There are four cases: about block plus pagination, about block only, pagination only, or
     * neither. Does nothing before the first adapter exists.
     */
    public void setDefaultFooter() {
        if (productRecyclerAdapter != null) {
            productRecyclerAdapter.setFooterView((int) context.getResources().getDimension(R.dimen.card_padding));
            if (productRecyclerAdapter.getAboutDataVisibility() == View.VISIBLE && productRecyclerAdapter.getFooterVisibility() == View.VISIBLE) {
                setMargins(productRecyclerAdapter.getAboutDataHeight() + productRecyclerAdapter.getPaginationHeight() + context.getResources().getDimension(R.dimen.card_padding));
            } else if (productRecyclerAdapter.getAboutDataVisibility() == View.VISIBLE) {
                setMargins(productRecyclerAdapter.getAboutDataHeight() + context.getResources().getDimension(R.dimen.about_bottom_height));
            } else if (productRecyclerAdapter.getFooterVisibility() == View.VISIBLE) {
                setMargins(productRecyclerAdapter.getPaginationHeight() + context.getResources().getDimension(R.dimen.card_padding));
            } else {
                setMargins(context.getResources().getDimension(R.dimen.about_bottom_height));
            }
        }
    }

    private void setupAnalytics() {
        GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
        // A search is recognised by catName containing the search marker string resource. Setting
        // isFromSearch here affects initialize and loadSearchData.
        if (!TextUtils.isEmpty(catName) && catName.contains((getResources().getString(R.string.text_search)))) {
            googleAnalyticsLogEvents.sendScreenViewsToGA("Search");
            ((RevolveActivity) context).logUAEvent("Search_Screen_View");
            isFromSearch = true;
        } else {
            googleAnalyticsLogEvents.sendScreenViewsToGA("Product List");
            ((RevolveActivity) context).logUAEvent("Product_List_Screen_View");
        }
    }

    /**
     * Hides the grid, the search bar and the sub-category bar, shows the empty-state panel, and
     * rebuilds the options menu.
     */
    private void setUpNoSearchFound() {
        ((RevolveActivity) context).invalidateOptionsMenu();
        view.findViewById(R.id.linearLayoutSubCategoryBar).setVisibility(View.GONE);
        searchRelativeLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptySearchView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.scrollViewEmptySearchState).setVisibility(View.VISIBLE);
        TextView headerTitle = (TextView) view.findViewById(R.id.header_text);
        headerTitle.setText(context.getResources().getString(R.string.no_results_found));
        view.findViewById(R.id.textViewContinueText).setVisibility(View.GONE);
        TextView searchText = (TextView) view.findViewById(R.id.textViewEmptyState);
        // The searched term is catName with the search marker removed. It is trimmed and placed
        // between two copies of the same string resource.
        String searchedText = catName.replace(context.getString(R.string.text_search), "");
        searchText.setText(context.getString(R.string.text_empty_search_product) + searchedText.trim() + context.getString(R.string.text_empty_search_product));
        final TextView needHelpTextView = (TextView) view.findViewById(R.id.textViewCallText);
        // The customer-care number comes from preferences, and tapping it opens the dialer with
        // whatever text the view holds.
        needHelpTextView.setText(PreferencesManager.getInstance().getCustomerCareContactNumber());
        EditText edSearch = (EditText) emptySearchView.findViewById(R.id.edTxtSearch);
        edSearch.setText("");
        needHelpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.displayDialer(getActivity(), needHelpTextView.getText().toString());
            }
        });
        Button searchButton = (Button) emptySearchView.findViewById(R.id.buttonSearch);
        // Hands the text typed into the empty-state search box to the activity's applySearch, with
        // null as the second argument.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RevolveActivity) getActivity()).applySearch(((EditText) emptySearchView.findViewById(R.id.edTxtSearch)).getText().toString(), null);
            }
        });
    }

    private void setUpRevolverFav(List<PageItem> revolveFav) {
        // An empty or null list hides the shared container for both carousels, including when
        // setUpBestSellers has just made it visible.
        if (revolveFav != null && !revolveFav.isEmpty()) {
            view.findViewById(R.id.linearLayoutRevolverFav).setVisibility(View.VISIBLE);
            view.findViewById(R.id.scrollViewRevolverFav).setVisibility(View.VISIBLE);
            CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) view.findViewById(R.id.scrollViewRevolverFav);
            setValues(scrollView, revolveFav, false);
        } else {
            view.findViewById(R.id.linearLayoutNoProductAndRevolverFav).setVisibility(View.GONE);
        }
    }

    private void setUpBestSellers(List<PageItem> bestSellers) {
        // Shows the best-seller carousel and the shared container only when the list has items;
        // otherwise nothing here changes.
        if (bestSellers != null && !bestSellers.isEmpty()) {
            view.findViewById(R.id.linearLayoutBestSeller).setVisibility(View.VISIBLE);
            view.findViewById(R.id.scrollViewBestSeller).setVisibility(View.VISIBLE);
            view.findViewById(R.id.linearLayoutNoProductAndRevolverFav).setVisibility(View.VISIBLE);
            CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) view.findViewById(R.id.scrollViewBestSeller);
            setValues(scrollView, bestSellers, true);
        }
    }

    /**
     * A click position indexes the same list given to the adapter. The click logs a GA screen view
     * for the carousel kind, then opens that item's detail screen with the current refine JSON.
     */
    private void setValues(CustomHorizontalScrollView scrollView, final List<PageItem> bestSellers, final boolean isBestSeler) {
        BestSellerScrollAdapter scrollViewAdapter = new BestSellerScrollAdapter(context, bestSellers);
        scrollView.setAdapter(scrollViewAdapter);
        scrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                registerGAEvent(isBestSeler);
                manageFragment(ProductDetailFragment.newInstance(bestSellers.get(position).getCode(), bestSellers.get(position).getDepartment(), false, bestSellers.get(position).getSrcType(), selectedRefineJson), ProductDetailFragment.class.getName(), ProductListFragment.class.getName());
            }
        });

    }

    private void registerGAEvent(boolean isBestSeller) {
        GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
        if (isBestSeller) {
            googleAnalyticsLogEvents.sendScreenViewsToGA("Best Sellers");
        } else {
            googleAnalyticsLogEvents.sendScreenViewsToGA("Revolver Faves");
        }
    }

    /**
     * The label removes the search marker and, when a colon remains, shows only the text after the
     * first colon. For example, a remainder of "x:red" is shown as "red".
     */
    private void setUpSubCategoryList() {
        TextView subCategoryText = (TextView) view.findViewById(R.id.text_sub_category);
        if (!TextUtils.isEmpty(catName) && catName.contains((context.getResources().getString(R.string.text_search)))) {
            String catname = catName.replace(context.getResources().getString(R.string.text_search), "");
            if (catname.contains(":")) {
                subCategoryText.setText(catname.substring(catname.indexOf(":") + 1));
            } else {
                subCategoryText.setText(catname);
            }
        } else {
            subCategoryText.setText(catName);
        }
        if (!TextUtils.isEmpty(catName)) {
            view.findViewById(R.id.linearLayoutSubCategory).setVisibility(View.VISIBLE);
        }

        // The dropdown arrow and the click handler are enabled only when the flag is set and the
        // response has sub-categories. productListResponse must be set, which holds when this runs
        // from showData.
        if (shouldShowSubCaegoryDropdown) {
            if (productListResponse.getCurrentCatMenu() != null && productListResponse.getCurrentCatMenu().getSubCategoryList().size() > 0) {
                view.findViewById(R.id.text_view_sub_category_drop_down).setVisibility(View.VISIBLE);
                view.findViewById(R.id.linearLayoutSubCategory).setEnabled(true);
            } else {
                view.findViewById(R.id.text_view_sub_category_drop_down).setVisibility(View.GONE);
                view.findViewById(R.id.linearLayoutSubCategory).setEnabled(false);
            }
        } else {
            view.findViewById(R.id.text_view_sub_category_drop_down).setVisibility(View.GONE);
            view.findViewById(R.id.linearLayoutSubCategory).setEnabled(false);
        }

        view.findViewById(R.id.linearLayoutSubCategory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the presenter's event-bus registration before navigating away.
                // onHiddenChanged registers it again when this fragment is shown.
                productListPresenter.unregisterEventBus();
                manageFragment(SubCategoryListFragment.newInstance(catName, href, subCategoryJsonString, isFromActivewear), SubCategoryListFragment.class.getName(), ProductListFragment.class.getName());
            }
        });
    }

    private void setUpRefine() {
        final TextView refineText = (TextView) view.findViewById(R.id.text_filter);
        // The refine label is visible only when the raw response contains a filterMenuMap object.
        // If parsing throws a JSONException, for instance when the key holds no object, the
        // visibility stays as it was and no click listener is set.
        if (responseString != null && responseString.contains("filterMenuMap")) {
            try {
                JSONObject jsonObject = JSONObjectInstrumentation.init(responseString);
                if (jsonObject.getJSONObject("filterMenuMap") == null) {
                    refineText.setVisibility(View.GONE);
                } else {
                    refineText.setVisibility(View.VISIBLE);
                }
                refineText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click is routed through the presenter rather than straight to
                        // navigateToRefineFragment.
                        productListPresenter.navigateToRefineFragment();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            refineText.setVisibility(View.GONE);
        }
    }

    /**
     * OnCreateView implementation of OnCreateView
     *
     * @param inflater           allows to create a view hierarchy
     * @param container          container in which this fragment is added
     * @param savedInstanceState if fragment is being reopened from previously destroyed state then it
     *                           contains the saved Bundle
     * @return view represents the view hierarchy
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Must be set before initialize, which finds every child view through this field.
        view = inflater.inflate(R.layout.fragment_product_list, container, false);
        initialize();

        return view;
    }

    /**
     * loadData loads data into the view
     *
     * @param pageNumber page to load; 1 is the first page, other values come from next or
     *                   previous navigation
     */
    private void loadData(int pageNumber) {
        // A DTO stored in the activity, for example by showDesignerData, overrides the request
        // path, filters and category fields. That is how other screens retarget this fragment
        // without recreating it.
        if (getActivity() != null) {
            ProductListDTO productListDTO = ((RevolveActivity) getActivity()).getProductListDTO();
            if (productListDTO != null) {
                href = productListDTO.getHref();
                selectedRefineJson = productListDTO.getSelectedRefineItemsJson();
                catId = productListDTO.getCatId();
                catName = productListDTO.getCatName();
                parentCategoryId = productListDTO.getParentCatId();
                subCategoryJsonString = productListDTO.getSubCategoryJsonString();
                // The gift banner is taken from the DTO only on the first load after
                // loadSearchData, and the flag is then cleared.
                if (updateSearchData) {
                    giftBannerUrl = productListDTO.getGiftBannerUrl();
                    updateSearchData = false;
                }
            }
        }
        // Asynchronous: the result arrives later through showData or showError.
        productListPresenter.getProductList(Utilities.getDeviceId(context), href, pageNumber, selectedRefineJson, shouldCloseDrawer);

    }

    /**
     * showData view logic to show user required information
     *
     * @param productListResponse constitutes the product list response
     */
    @Override
    public void showData(ProductListResponse productListResponse, String reponseString, List<FilterMenuOption> sortByList) {
        this.productListResponse = productListResponse;
        this.responseString = reponseString;

        // Criteo listing events are logged for every response, including in-place refreshes.
        logAdjustCriteoEvent(productListResponse.getPageItems());
        // Refresh path from updateFavButton: the existing adapter gets the new data, and category
        // names, bars, sort options and refine state stay as they were.
        if (shouldRefreshScreen) {
            shouldRefreshScreen = false;
            if (productRecyclerAdapter != null) {
                productRecyclerAdapter.setUpdatedData(productListResponse);
                productRecyclerAdapter.notifyDataSetChanged();
            }
            hideLoading();
        } else {
            hideLoading();
            if (shouldCloseDrawer) {
                ((RevolveActivity) context).closeDrawer();
            }
            ((RevolveActivity) context).invalidateOptionsMenu();
            if (productListResponse != null) {
                // A search with zero results swaps in the best sellers, the favorites and the
                // no-results panel instead of the grid.
                if (!TextUtils.isEmpty(catName) && catName.contains((getResources().getString(R.string.text_search))) && productListResponse.getPageItems().isEmpty()) {
                    setUpBestSellers(productListResponse.getBestSellers());
                    setUpRevolverFav(productListResponse.getRevolverFavs());
                    setUpNoSearchFound();
                } else {
                    emptySearchView.setVisibility(View.GONE);
                    setSubCategoryBar();
                    searchRelativeLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // catName is adjusted from the response's category. If it is empty, it takes
                    // the response name. Under the "-c-beauty--" parent, and when it has no colon
                    // or "ALL", it gains ": name", so "A" with response "B" becomes "A: B". For
                    // activewear it becomes "B : All".
                    if (productListResponse.getCurrentCatMenu() != null && !TextUtils.isEmpty(productListResponse.getCurrentCatMenu().getCatName())) {
                        if (TextUtils.isEmpty(catName)) {
                            catName = productListResponse.getCurrentCatMenu().getCatName();
                        } else if (!TextUtils.isEmpty(productListResponse.getCurrentCatMenu().getParentId()) && TextUtils.equals(productListResponse.getCurrentCatMenu().getParentId(), "-c-beauty--") && !catName.contains(":") && !catName.contains("ALL")) {
                            catName = catName + ": " + productListResponse.getCurrentCatMenu().getCatName();
                        } else if (isFromActivewear) {
                            catName = productListResponse.getCurrentCatMenu().getCatName() + " : All";
                        }
                    }
                    // A description text hides the sub-category bar and sets the
                    // setIsEarlyAccessForRefreshPLP preference.
                    if (!TextUtils.isEmpty(productListResponse.getDescriptionText())) {
                        view.findViewById(R.id.linearLayoutSubCategoryBar).setVisibility(View.GONE);
                        PreferencesManager.getInstance().setIsEarlyAccessForRefreshPLP(true);
                    } else {
                        setSubCategoryBar();
                    }
                }
                if (productListResponse.getCurrentCatMenu() != null) {
                    Gson gson = new Gson();
                    List<CategoryResponse> subCategoryList = productListResponse.getCurrentCatMenu().getSubCategoryList();
                    subCategoryJsonString = GsonInstrumentation.toJson(gson, subCategoryList);
                }
                setUpSubCategoryList();
                // An empty or null sort list leaves the previous sortByJsonString in place.
                if (sortByList != null && sortByList.size() > 0) {
                    Gson gson = new Gson();
                    sortByJsonString = GsonInstrumentation.toJson(gson, sortByList);
                }
                if (reponseString != null) {
                    refineJsonString = reponseString;
                }
                // The response's current sort is stored in preferences only when it is not empty.
                if (!TextUtils.isEmpty(productListResponse.getCurrentSortBy())) {
                    PreferencesManager.getInstance().setCurrentSortByOption(productListResponse.getCurrentSortBy());
                }

            }
            // Every full display builds a new adapter from the stored response, replacing the
            // previous adapter and its scroll state.
            productRecyclerAdapter = new ProductRecyclerAdapter(getActivity(), this.productListResponse, productListPresenter, giftBannerUrl);
            recyclerView.setAdapter(productRecyclerAdapter);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View types 0 and 2 fill both columns, and type 1 takes one column, so
                    // products sit two per row between full-width rows.
                    switch (productRecyclerAdapter.getItemViewType(position)) {
                        case 0:
                            return 2;
                        case 1:
                            return 1;
                        case 2:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });

            // Rechecks the refine label now that responseString holds this response.
            setUpRefine();
        }
    }

    private void setSubCategoryBar() {
        if (isFromFavDesigner) {
            view.findViewById(R.id.linearLayoutSubCategoryBar).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.linearLayoutSubCategoryBar).setVisibility(View.VISIBLE);
        }
    }

    private void logAdjustCriteoEvent(List<PageItem> pageItems) {
        // Sends a Criteo listing event for the first three product codes at most: five items give
        // codes 0 to 2, two items give both, one item gives one. Nothing is sent for an empty or
        // null list.
        if (pageItems != null && pageItems.size() > 0) {
            List<String> productIds;
            AdjustEvent event = new AdjustEvent("j24c0s");
            if (pageItems.size() >= 3) {
                productIds = Arrays.asList(pageItems.get(0).getCode(), pageItems.get(1).getCode(), pageItems.get(2).getCode());
            } else {
                if (pageItems.size() == 2) {
                    productIds = Arrays.asList(pageItems.get(0).getCode(), pageItems.get(1).getCode());
                } else {
                    productIds = Arrays.asList(pageItems.get(0).getCode());
                }
            }
            AdjustCriteo.injectViewListingIntoEvent(event, productIds);
            // The customer id is the stored user id when logged in, and the literal "Guest User"
            // otherwise.
            if (PreferencesManager.getInstance().isUserLoggedIn()) {
                AdjustCriteo.injectCustomerIdIntoCriteoEvents(PreferencesManager.getInstance().getUserID());
            } else {
                AdjustCriteo.injectCustomerIdIntoCriteoEvents("Guest User");
            }
            Adjust.trackEvent(event);
        }
    }

    /**
     * showError customAlert error to the user
     *
     * @param error   allows to show user error passed in the params
     * @param request allows to log request data
     */
    @Override
    public void showError(String error, String request, String response) {
        // The alert uses the app name as its title and passes the request and response strings
        // along with the message.
        showCustomAlertDialog(context.getResources().getString(R.string.app_name), error, context.getResources().getString(R.string.ok), false, request, response);
    }


    /**
     * showNextPrevData is  called when next/prev button is clicked, which loads next/previous pages.
     * It calls respective request object functions.
     *
     * @param pageNumber on next/prev pages then page number being passed is used for next/prev
     */
    @Override
    public void showNextPrevData(int pageNumber) {
        // Stored before loading, so later reloads from onHiddenChanged ask for this same page.
        this.pageNumber = pageNumber;
        setBackToTopButton();
        loadData(pageNumber);
    }

    /**
     * addToFavDesigner adds the current designer to the favorite list, or asks the user to sign in first
     *
     * @param action favorite action to perform
     */
    @Override
    public void addToFavDesigner(String action) {
        // Builds "bcode=" plus the URL-encoded parent name, or the category name when there is no
        // parent name, so "A B" becomes "bcode=A+B". With no response or menu it stays "bcode=".
        // One-argument URLEncoder.encode uses the platform default charset.
        favDesigner = "bcode=";
        if (productListResponse != null && productListResponse.getCurrentCatMenu() != null) {
            if (!TextUtils.isEmpty(productListResponse.getCurrentCatMenu().getParentName())) {
                favDesigner = favDesigner.concat(URLEncoder.encode(productListResponse.getCurrentCatMenu().getParentName()));
            } else {
                favDesigner = favDesigner.concat(URLEncoder.encode(productListResponse.getCurrentCatMenu().getCatName()));
            }
        }
        // A logged-out user is sent to sign-in instead. favDesigner is kept, so onHiddenChanged
        // can send the request after login.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            productListPresenter.addToFav(Utilities.getDeviceId(context), favDesigner, action);
        } else {
            navigateToSignInFragment();
        }

    }

    /**
     * updateFavButton reloads the first page so the favorite designer state is refreshed
     *
     * @param action favorite action that was performed
     */
    @Override
    public void updateFavButton(String action) {
        // Reloads page one. It refreshes in place, except on the favorite-designer screen, where
        // the whole screen is rebuilt.
        if (!isFromFavDesigner) {
            shouldRefreshScreen = true;
        }
        loadData(1);

    }

    @Override
    public void navigateToGiftCertificate() {
        if (favoriteSectionFragment != null) {
            favoriteSectionFragment.navigateToGiftCert(true);
        } else {
            manageFragment(GiftCertificateFragment.newInstance(true), GiftCertificateFragment.class.getName(), ProductListFragment.class.getName());
        }
    }

    @Override
    public void showDesignerData(FavoriteDesignerResponse favoriteDesignerResponse) {
        // When the response asks for a designer list, that list replaces the grid and every other
        // panel. Otherwise a DTO with only the department link is put in the activity, and
        // loadData(1) reads it.
        if (favoriteDesignerResponse.getShowDesignersList()) {
            setUpDesignerList(favoriteDesignerResponse);
            ((RevolveActivity) context).setDesignerEmpty(true);
            searchRelativeLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptySearchView.setVisibility(View.GONE);
            view.findViewById(R.id.linearLayoutSubCategoryBar).setVisibility(View.GONE);
            view.findViewById(R.id.scrollViewEmptySearchState).setVisibility(View.GONE);
        } else {
            ((RevolveActivity) context).setDesignerEmpty(false);
            emptySearchView.setVisibility(View.GONE);
            view.findViewById(R.id.scrollViewEmptySearchState).setVisibility(View.GONE);
            view.findViewById(R.id.recyclerFavDesigner).setVisibility(View.GONE);
            view.findViewById(R.id.linearLayoutSubCategoryBar).setVisibility(View.GONE);
            ProductListDTO productListDTO = new ProductListDTO();
            productListDTO.setCatId("");
            productListDTO.setHref(getHref(favoriteDesignerResponse));
            productListDTO.setCatName("");
            productListDTO.setSortBy("");
            productListDTO.setSelectedRefineItemsJson("");
            productListDTO.setParentCatId("");
            ((RevolveActivity) context).setProductListDTO(productListDTO);
            loadData(1);
        }
    }

    private String getHref(FavoriteDesignerResponse favoriteDesignerResponse) {
        // Maps the stored category to "Women" or "Men"; "Women" also stands when no case matches.
        // It then picks the department link whose text equals that word, ignoring case, and the
        // last match wins. Men with links [Women→a, Men→b] gives b; no match leaves
        // FAV_DESIGNER_URL.
        String href = Constants.FAV_DESIGNER_URL;
        String dept = "Women";
        switch (PreferencesManager.getInstance().getRevolveCategory()) {
            case womens:
                dept = "Women";
                break;
            case mens:
                dept = "Men";
                break;
            case Womens:
                dept = "Women";
                break;
            case Mens:
                dept = "Men";
                break;
            case Women:
                dept = "Women";
                break;
            case Men:
                dept = "Men";
                break;
            case W:
                dept = "Women";
                break;
            case M:
                dept = "Men";
                break;
            case F:
                dept = "Women";
                break;
            case U:
                dept = "Women";
                break;
        }

        if (favoriteDesignerResponse.getDeptLinks().size() > 0) {
            for (FavDeptLinkResponse favDeptLinkResponse : favoriteDesignerResponse.getDeptLinks()) {
                if (!TextUtils.isEmpty(favDeptLinkResponse.getText()) && favDeptLinkResponse.getText().equalsIgnoreCase(dept)) {
                    href = favDeptLinkResponse.getHref();
                }
            }
        }

        return href;
    }

    private void setUpDesignerList(FavoriteDesignerResponse favoriteDesignerResponse) {
        // Builds one unselected entry per designer name and shows them in a vertical list. The
        // adapter gets productListPresenter.
        if (favoriteDesignerResponse != null && favoriteDesignerResponse.getDesignersList().size() > 0) {
            List<FavoriteDesignerModule> list = new ArrayList<>();
            View designerList = view.findViewById(R.id.recyclerFavDesigner);
            designerList.setVisibility(View.VISIBLE);
            // This local RecyclerView hides the grid field of the same name for the rest of the
            // method.
            RecyclerView recyclerView = (RecyclerView) designerList.findViewById(R.id.recyclerViewFavDesigner);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            list.clear();
            for (String designer : favoriteDesignerResponse.getDesignersList()) {
                FavoriteDesignerModule favoriteDesignerModule = new FavoriteDesignerModule();
                favoriteDesignerModule.setDesignerName(designer);
                favoriteDesignerModule.setSelected(false);
                list.add(favoriteDesignerModule);
            }

            FavDesignerListAdapter favDesignerAdapter = new FavDesignerListAdapter(context, list, productListPresenter, false);
            recyclerView.setAdapter(favDesignerAdapter);
        }
    }

    private void navigateToSignInFragment() {
        // Marks the pending designer favorite, so onHiddenChanged repeats it once the user returns
        // logged in.
        isFromSignIn = true;
        if (favoriteSectionFragment != null) {
            favoriteSectionFragment.navigateToSignFragment(false, false, false, true, false, false, null, null, false, false);
        } else {
            manageFragment(CreateAccountFragment.newInstance(false, false, false, true, false, false, null, null, false, false, false, false), CreateAccountFragment.class.getName(), ProductListFragment.class.getName());
        }
    }


    /**
     * onFavButtonClick method invoked on favorite button click action and shows the results depending
     * on whether it is marked as favorite or not.
     *
     * @param isFav       to check if user filtered it as favorite or not
     * @param productCode product code of particular product
     */
    @Override
    public void onFavButtonClick(boolean isFav, String productCode, String oldSize, String size, PageItem product) {
        // The add or remove operation comes from FavoriteOperationEnum's string form, and the
        // product is queued for disableFavoritesMarked.
        String todo;
        if (isFav) {
            todo = FavoriteOperationEnum.add.toString();
        } else {
            todo = FavoriteOperationEnum.remove.toString();
        }
        pageItems.add(product);
        // The favorites presenter joins the event bus before each request; this is its only
        // registration here.
        updateFavoritesPresenter.registerEventBus();
        updateFavoritesPresenter.manageFavorite(Utilities.getDeviceId(context), todo, productCode, oldSize, size, PreferencesManager.getInstance().getToken(), null);
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            if (isFav) {
                PreferencesManager.getInstance().setMyFavoriteCount(PreferencesManager.getInstance().getMyFavoriteCount() + 1);
                ((RevolveActivity) context).logAdjustEvent("rgw4pn");
            } else {
                // The count drops by one but not below zero: a count of 1 becomes 0, and a count
                // of 0 stays 0.
                if (PreferencesManager.getInstance().getMyFavoriteCount() - 1 > 0) {
                    PreferencesManager.getInstance().setMyFavoriteCount(PreferencesManager.getInstance().getMyFavoriteCount() - 1);
                } else {
                    PreferencesManager.getInstance().setMyFavoriteCount(0);
                }
            }

            logFBSDKEvent("remove_from_wishlist", product.getCode(), product.getProductName(), product.getBrandName(), product.getColor(), product.getPrice());
        }
        ((RevolveActivity) context).setShouldReloadScreen(true);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void disableFavoritesMarked() {
        // Disables the queued products in the adapter and lowers the favorite count by their
        // number, floored at zero. For example, a count of 3 with 5 queued gives 0. The queue is
        // then emptied.
        if (pageItems != null && !pageItems.isEmpty()) {
            productRecyclerAdapter.disableFav(pageItems);
            if (PreferencesManager.getInstance().getMyFavoriteCount() - pageItems.size() > 0) {
                PreferencesManager.getInstance().setMyFavoriteCount(PreferencesManager.getInstance().getMyFavoriteCount() - pageItems.size());
            } else {
                PreferencesManager.getInstance().setMyFavoriteCount(0);
            }
            getActivity().invalidateOptionsMenu();
            pageItems.clear();
        }
    }

    @Override
    public void clearFavList() {
        pageItems.clear();
    }

    @Override
    public void navigateToSortByFragment() {
        // Requires sort options from an earlier response, and passes the presenter's current sort
        // value to the sort screen.
        if (!TextUtils.isEmpty(sortByJsonString)) {
            if (favoriteSectionFragment != null) {
                favoriteSectionFragment.navigateToSortByFragment
                        (href, catId, catName, sortByJsonString, selectedRefineJson, productListPresenter.getCurrentSortByOption().getValue(), false);
            } else {
                manageFragment(ProductSortByListFragment.newInstance(href, catId, catName, sortByJsonString, selectedRefineJson, productListPresenter.getCurrentSortByOption().getValue(), false), ProductSortByListFragment.class.getName(), ProductListFragment.class.getName());
            }
        } else {
            showCustomAlertDialog(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.filter_sort_process), context.getResources().getString(R.string.ok), false, "ProductListSortby", null);
        }

    }

    /**
     * navigateToRefineFragment start refine fragment and pass filter json str to refine or till
     * subcategory level and display refine. This is launched after user click on refine from product
     * list fragment
     */
    @Override
    public void navigateToRefineFragment() {
        // The current sort travels as JSON. The refine screen is told it does not come from a
        // product detail page, gets an empty locale and the current page number.
        if (productListResponse != null) {
            Gson gson = new Gson();
            FilterMenuOption currentSortByOption = productListPresenter.getCurrentSortByOption();
            String currentSortBy = GsonInstrumentation.toJson(gson, currentSortByOption);
            boolean isFromPdp = false;
            String locale = "";
            manageFragment(RefineFragment.newInstance(href, catId, catName, currentSortBy, refineJsonString, selectedRefineJson, parentCategoryId, subCategoryJsonString, isFromPdp, pageNumber, locale), RefineFragment.class.getName(), ProductListFragment.class.getName());
        } else {
            showCustomAlertDialog(getString(R.string.app_name), getString(R.string.filter_loading_desc), getString(R.string.ok), false, "PLPRefine", null);
        }
    }

    /**
     * navigateToProductDetailFragment navigates to product detail screen
     *
     * @param productCode product code of the product selected by user
     * @param srcType     srcType of the product selected by user
     * @param department  department of the product selected by user
     */
    @Override
    public void navigateToProductDetailFragment(String productCode, String srcType, String department) {
        ((RevolveActivity) context).setShouldReloadScreen(false);
        if (favoriteSectionFragment != null) {
            favoriteSectionFragment.navigateToProductDetailFragment(productCode, department, false, srcType, selectedRefineJson);
        } else {
            manageFragment(ProductDetailFragment.newInstance(productCode, department, false, srcType, selectedRefineJson), ProductDetailFragment.class.getName(), ProductListFragment.class.getName());
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers a detach before initializePresenter has created the presenter.
        if (productListPresenter != null) {
            productListPresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden screens leave the event bus. When shown again, they rejoin it and reload only
        // when the activity asks, or when the currency changed while they were hidden.
        if (hidden) {
            productListPresenter.unregisterEventBus();
        } else {
            productListPresenter.registerEventBus();
            if (((RevolveActivity) context).isShouldReloadScreen()) {
                // After sign-in, a logged-in user gets the pending designer favorite sent again
                // with "add". If the user is still logged out, nothing happens here.
                if (!TextUtils.isEmpty(favDesigner) && isFromSignIn) {
                    if (PreferencesManager.getInstance().isUserLoggedIn()) {
                        isFromSignIn = false;
                        ((RevolveActivity) context).setShouldReloadScreen(true);
                        productListPresenter.addToFav(Utilities.getDeviceId(context), favDesigner, "add");
                    }
                } else {
                    String fragment = "";
                    if (getFragmentManager() != null) {
                        // Name of the newest back-stack entry, or an empty string when the stack
                        // is empty or there is no manager.
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            fragment = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
                        }
                    }
                    // The reload flag is kept only when the newest entry is
                    // TopDesignerSectionsFragment.
                    if (fragment != null && TopDesignerSectionsFragment.class.getName().equalsIgnoreCase(fragment)) {
                        ((RevolveActivity) context).setShouldReloadScreen(true);
                    } else {
                        ((RevolveActivity) context).setShouldReloadScreen(false);
                    }
                    setBackToTopButton();
                    shouldCloseDrawer = true;
                    // Drawer closing is forced on for this reload. Clearing the activity's DTO
                    // comes right after this call, so loadData still reads it first.
                    loadData(pageNumber);
                }
                ((RevolveActivity) context).setProductListDTO(null);
            } else if (currencyValue != null && !currencyValue.equalsIgnoreCase(PreferencesManager.getInstance().getCurrencyValue())) {
                // The new currency is remembered first, so this reload runs only once per change.
                currencyValue = PreferencesManager.getInstance().getCurrencyValue();
                setBackToTopButton();
                resetPriceFilter();
                loadData(pageNumber);
            }
        }
    }

    private void resetPriceFilter() {
        Gson gson = new Gson();
        // Gson returns null for a null or empty string, and then the filters stay unchanged.
        // Otherwise only the price entry is removed, so price plus color becomes color alone.
        FilterMenuMap filterMenuMap = GsonInstrumentation.fromJson(gson, selectedRefineJson, FilterMenuMap.class);
        if (filterMenuMap != null) {
            filterMenuMap.setPrice(null);
            selectedRefineJson = GsonInstrumentation.toJson(gson, filterMenuMap);
        }
    }

    @SuppressLint("RestrictedApi")
    private void setBackToTopButton() {
        // Hides the button and restores the default margin. Does nothing before initialize has
        // found the button.
        if (backToTopButton != null) {
            backToTopButton.setVisibility(View.GONE);
            setMargins(context.getResources().getDimension(R.dimen.general_padding));
        }
    }

    /**
     * Reuses this instance for a new search. It reloads page one only when a request path is
     * already known, though loadData may replace that path from the activity's DTO before the
     * request.
     */
    public void loadSearchData() {
        isFromSearch = true;
        updateSearchData = true;
        isFromActivewear = false;
        shouldShowSubCaegoryDropdown = true;
        if(!TextUtils.isEmpty(href)) {
            loadData(1);
        }
        setBackToTopButton();
        ((RevolveActivity) context).setProductListDTO(null);
    }

    /**
     * May differ from the category name given in the arguments, because showData can replace it or
     * extend it.
     */
    public String getScreenTitle() {
        return catName;
    }
}
