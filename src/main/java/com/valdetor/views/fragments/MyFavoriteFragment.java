/*
 * Shows the user's favorites in a two-column grid. It switches between three states: a maintenance
 * view when favorites are disabled, the product grid, and an onboarding panel where the user picks
 * first favorites. Filter, sort and department inputs sit in the arguments bundle, which loadData
 * rereads on every call before asking FavoritePresenter for a page. The presenter answers through
 * the MyFavoriteView callbacks, chiefly showFavoritesItems and showOnBoardingData, while
 * UpdateFavoritesPresenter sends add and remove requests. Navigation goes through the parent
 * FavoriteSectionFragment when one is found, otherwise through manageFragment. Presenter event-bus
 * subscriptions are dropped before leaving the screen and restored when it is shown again.
 */
package com.valdetor.views.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.data.eventhandlers.RefreshSideBarEvent;
import com.valdetor.data.model.BackInStockMessages;
import com.valdetor.data.model.CategoryMenus;
import com.valdetor.data.model.FavOnBoardingResponse;
import com.valdetor.data.model.FavoriteItem;
import com.valdetor.data.model.FavoriteResponse;
import com.valdetor.data.model.FilterMenuOption;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.ProductRecommendation;
import com.valdetor.data.model.Size;
import com.valdetor.data.model.SpecialOrderMessages;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.FavoriteOperationEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomHorizontalScrollView;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.FavoritePresenter;
import com.valdetor.presenters.UpdateFavoritesPresenter;
import com.valdetor.views.MyFavoriteView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.FavoriteRecyclerAdapter;
import com.valdetor.views.adapters.GridItemDecoration;
import com.valdetor.views.adapters.ProductDetailScrollAdapter;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>The MyFavoriteFragment class is a fragment containing all the views
 * that will be used to show MyFavorite Screen.</h1>
 */
public class MyFavoriteFragment extends BaseFragment implements MyFavoriteView {
    private View view;
    private FavoritePresenter myFavoritePresenter;
    private UpdateFavoritesPresenter updateFavoritesPresenter;
    private CustomTextView favMaintenanceMsg;
    private CustomTextView favMaintenanceTitle;
    private CustomTextView favoriteHeader;
    private RecyclerView recyclerView;
    private LinearLayout saveAndViewFav;
    private FloatingActionButton backToTopButton;
    /**
     * Read from the arguments in onCreate and again in every loadData, then passed on to the
     * refine list screen.
     */
    private boolean shouldShowTick;
    private GridLayoutManager layoutManager;
    private FavoriteRecyclerAdapter favoriteRecyclerAdapter;
    /**
     * Codes the user ticked on the onboarding panel; filled and emptied by itemMarkedAsFav and
     * sent together by the save button.
     */
    private ArrayList<String> itemsMarkedAsFavorite;
    private String sortBy;
    /**
     * Gson JSON of the response's category menus, handed to FavoriteRefineListFragment when the
     * header is tapped; stays null until a response with category menus arrives.
     */
    private String subCategoryJsonString;
    private String selectedProductSize;
    private String catFilter;
    private String currencyValue;
    /**
     * Parent section fragment, or null when this fragment is not nested; many navigation methods
     * delegate to it when it is present.
     */
    private FavoriteSectionFragment favoriteSectionFragment;
    /**
     * Refine selection JSON; getRefineData replaces an empty value with a single space, so after
     * loadData it is never empty.
     */
    private String selectedRefineJson;
    private String dept;
    /**
     * Sort options taken from the response's filterMenuMap.SortBy array; while empty,
     * navigateToSortByFragment shows an alert instead of navigating.
     */
    private String sortByJsonString;
    private boolean isFromSubcat;
    private boolean showDutyMsg;
    private String dutyMessage;
    private int pageNumber;
    /**
     * Full refine-menu JSON with a synthetic "category" entry added by setUpRefine; passed to the
     * refine screen.
     */
    private String refineJsonString;
    /**
     * Product from the last add-to-bag click; getBackInStockSpecialOrderBundle reads it, so it
     * must be set before any back-in-stock or special-order navigation.
     */
    private ProductDetails selecetedProduct;
    private FavoriteResponse favoriteResponse;
    /**
     * Size reported through updateSelectedSize; serialized for the added-to-bag dialog and null
     * until a size is chosen.
     */
    private Size selectedSize;
    private String favoritesLink;
    private View designerView;
    /**
     * Onboarding container, assigned only in setEmptyView; showOnBoardingData dereferences it, so
     * that callback relies on setEmptyView having run first.
     */
    private View favOnBoarding;
    private CoordinatorLayout snakbarLayout;

    /**
     * Builds an instance whose only argument is the tick flag, so category, sort and refine fall
     * back to the defaults chosen in getValuesFromBundle and getRefineData.
     */
    public static MyFavoriteFragment newInstance(boolean shouldShowTick) {
        MyFavoriteFragment myFavoriteFragment = new MyFavoriteFragment();
        Bundle args = new Bundle();
        args.putBoolean("shouldShowTick", shouldShowTick);
        myFavoriteFragment.setArguments(args);
        return myFavoriteFragment;
    }

    /**
     * Copies only non-empty values from the DTO into arguments. When refine JSON is present, the
     * department is set to a single space; TextUtils.isEmpty treats " " as non-empty, so
     * getRefineData keeps it, and getValuesFromBundle then does not clear the stored selected
     * category.
     */
    public static Fragment newInstance(ProductListDTO productListDTO) {
        MyFavoriteFragment myFavoriteFragment = new MyFavoriteFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(productListDTO.getSelectedCategory())) {
            args.putString("selectedCategory", productListDTO.getSelectedCategory());
        }
        if (!TextUtils.isEmpty(productListDTO.getSortBy())) {
            args.putString("selectedSortByJson", productListDTO.getSortBy());
        }
        if (!TextUtils.isEmpty(productListDTO.getSelectedRefineItemsJson())) {
            args.putString("selectedRefineItemsJson", productListDTO.getSelectedRefineItemsJson());
        }
        if (!TextUtils.isEmpty(productListDTO.getSelectedRefineItemsJson())) {
            args.putString("Department", " ");
        }
        myFavoriteFragment.setArguments(args);

        return myFavoriteFragment;
    }

    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        myFavoritePresenter = new FavoritePresenter(this, productManager);
        myFavoritePresenter.registerEventBus();
        updateFavoritesPresenter = new UpdateFavoritesPresenter(productManager, this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sortBy = bundle.getString("selectedSortByJson", null);
            catFilter = bundle.getString("selectedCategory", null);
            selectedRefineJson = bundle.getString("selectedRefineItemsJson", null);
            dept = bundle.getString("Department", null);
            shouldShowTick = bundle.getBoolean("shouldShowTick", false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_myfavorites, container, false);
        initialize();
        return view;
    }

    @Override
    void initialize() {
        Crashlytics.log(MyFavoriteFragment.class.getName());
        NewRelic.setInteractionName(MyFavoriteFragment.class.getName());
        // Captured so onHiddenChanged can detect a currency change made while this screen was
        // hidden and reload prices.
        currencyValue = PreferencesManager.getInstance().getCurrencyValue();
        new GoogleAnalyticsLogEvents().sendScreenViewsToGA("MyFavoritesScreen");
        // getParentFragment is used from API 17 upward; older devices look the parent up by its
        // class-name tag instead. Either cast fails if the parent is some other fragment type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            favoriteSectionFragment = (FavoriteSectionFragment) getParentFragment();
        } else {
            favoriteSectionFragment = (FavoriteSectionFragment) getFragmentManager()
                    .findFragmentByTag(FavoriteSectionFragment.class.getName());
        }
        if (favoriteSectionFragment != null) {
            // A non-empty refine string held by the parent overrides the presenter's own, so
            // refine choices made at section level carry over.
            if (!TextUtils.isEmpty(favoriteSectionFragment.refine)) {
                myFavoritePresenter.refine = favoriteSectionFragment.refine;
            }
        }
        ((RevolveActivity) context).logUAEvent("My_Favorite_View");
        itemsMarkedAsFavorite = new ArrayList<>();
        designerView = view.findViewById(R.id.designerView);
        designerView.setVisibility(View.GONE);
        snakbarLayout = (CoordinatorLayout) view.findViewById(R.id.snack_bar);
        saveAndViewFav = (LinearLayout) view.findViewById(R.id.save_view_fav);
        favMaintenanceTitle = (CustomTextView) view.findViewById(R.id.favMaintenanceTitle);
        favMaintenanceMsg = (CustomTextView) view.findViewById(R.id.favMaintenanceMsg);
        favoriteHeader = (CustomTextView) view.findViewById(R.id.myfavorites_sub_categories_all_text);
        backToTopButton = (FloatingActionButton) view.findViewById(R.id.back_to_top_fab);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Two columns; the span lookup installed in showFavoritesItems decides which rows take the
        // full width.
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new GridItemDecoration((int) getResources().getDimension(R.dimen.margin_medium), 2));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onScrolled(final RecyclerView recyclerView, int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount;
                int totalItemCount;
                int pastVisibleItems;
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisibleItems = layoutManager.findFirstCompletelyVisibleItemPosition();
                // At the very top the list can no longer scroll up (direction -1), so the button
                // is hidden.
                if (!recyclerView.canScrollVertically(-1)) {
                    backToTopButton.setVisibility(View.GONE);
                }
                if (dy < 0) {
                    setMargins(context.getResources().getDimension(R.dimen.margin_large));
                }
                if (dy > 0) {
                    backToTopButton.setVisibility(View.VISIBLE);
                    // While the cookie banner is not dismissed, the margin adds the banner's
                    // height so the button sits above it.
                    if (!PreferencesManager.getInstance().getDismissCookieBanner()) {
                        int dismissLayout = ((RevolveActivity) context).getCookieLayoutHeight();
                        setMargins(dismissLayout + context.getResources().getDimension(R.dimen.margin_medium));
                    } else {
                        setMargins(context.getResources().getDimension(R.dimen.margin_large));
                    }
                    // The click listener is set again on each downward scroll; each call replaces
                    // the previous listener rather than stacking a new one.
                    backToTopButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            recyclerView.scrollToPosition(0);
                            backToTopButton.setVisibility(View.GONE);
                            setMargins(context.getResources().getDimension(R.dimen.margin_large));
                        }
                    });
                    // At the bottom with the banner showing, the margin grows by the footer
                    // height, and the footer is resized to banner height plus the medium margin so
                    // the last row stays clear of the banner.
                    if (!PreferencesManager.getInstance().getDismissCookieBanner()) {
                        int dismissLayout = ((RevolveActivity) context).getCookieLayoutHeight();
                        if (!recyclerView.canScrollVertically(1)) {
                            setMargins(
                                    favoriteRecyclerAdapter.getFooterHeight() + dismissLayout + context.getResources().getDimension(R.dimen.margin_medium));
                            favoriteRecyclerAdapter.setFooterView(
                                    (int) (dismissLayout + context.getResources().getDimension(R.dimen.margin_medium)));
                        } else {
                            setMargins(dismissLayout + context.getResources().getDimension(R.dimen.margin_medium));
                        }
                    } else {
                        // Without the banner, the small ten-margin is used only when nothing is
                        // left below and the visible range reaches the last item. Example: first
                        // fully visible item 8 plus 6 children is 14, which is at least a total of
                        // 14.
                        if (!recyclerView.canScrollVertically(1) && (pastVisibleItems + visibleItemCount >= totalItemCount)) {
                            setMargins(context.getResources().getDimension(R.dimen.ten_margin));
                        } else {
                            setMargins(context.getResources().getDimension(R.dimen.margin_large));
                        }
                    }

                }

            }
        });
        saveAndViewFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds one string by prefixing each marked code with the fav_or_code resource
                // text. For codes A and B this gives prefix+A+prefix+B, which goes to the server
                // as a single add request.
                String code = "";
                // An empty selection does nothing, matching the disabled look itemMarkedAsFav
                // gives the button.
                if (itemsMarkedAsFavorite != null && !itemsMarkedAsFavorite.isEmpty()) {
                    for (String markAsFavItemCode : itemsMarkedAsFavorite) {
                        code = code.concat(context.getString(R.string.fav_or_code)).concat(markAsFavItemCode);
                    }
                    onBoardingFavClick("", "", code);
                    view.findViewById(R.id.my_favorite_on_boarding_container).setVisibility(View.GONE);
                    ((RevolveActivity) context).logAdjustEvent("6sdy91");
                }
            }
        });
        // Page numbering starts at 1.
        loadData(1);
        setUpSubCategoryList();
    }

    /**
     * Tapping the header opens the category refine list. The list presenter unsubscribes first,
     * because this fragment stays alive but must stop reacting to its events while the other
     * screen is on top.
     */
    private void setUpSubCategoryList() {
        view.findViewById(R.id.myfavorites_sub_categories_all_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myFavoritePresenter.unregisterEventBus();
                manageFragment(
                        FavoriteRefineListFragment.newInstance(subCategoryJsonString, myFavoritePresenter.getCurrentSortBy(),
                                myFavoritePresenter.getCurrentCatFilter(), dept, shouldShowTick),
                        FavoriteRefineListFragment.class.getName(),
                        MyFavoriteFragment.class.getName());
            }
        });
    }

    /**
     * Fetches one page of favorites. The arguments bundle is the source of truth, so changes
     * written into it (as onFavButtonClick does) take effect here. This throws if the fragment has
     * no arguments, since the bundle is dereferenced without a null check. Logged-out users send
     * an empty user id, and the device id is sent either way.
     */
    private void loadData(int pageNumber) {
        String userID = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
        }
        this.pageNumber = pageNumber;

        // Refine and department values are reread here, overwriting what onCreate stored.
        Bundle bundle = getArguments();
        getRefineData(bundle);
        getValuesFromBundle(catFilter, sortBy);
        isFromSubcat = bundle.getBoolean("isFromCat", false);
        shouldShowTick = bundle.getBoolean("shouldShowTick", false);
        myFavoritePresenter.getFavoriteAsync(Utilities.getDeviceId(context), userID, pageNumber, selectedRefineJson,
                dept, isFromSubcat);
    }

    /**
     * Empty refine JSON becomes a single space and an empty department becomes "", so later calls
     * get non-null strings.
     */
    private void getRefineData(Bundle bundle) {
        if (bundle != null) {
            selectedRefineJson = bundle.getString("selectedRefineItemsJson");
            dept = bundle.getString("Department");
        }
        if (TextUtils.isEmpty(selectedRefineJson)) {
            selectedRefineJson = " ";
        }
        if (TextUtils.isEmpty(dept)) {
            dept = "";
        }
    }

    /**
     * The parameters shadow the fields of the same name, so the bundle values and defaults chosen
     * here reach only the presenter, not the catFilter and sortBy fields. Missing values fall back
     * to the most-recent sort key and the all-designers label.
     */
    private void getValuesFromBundle(String catFilter, String sortBy) {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            sortBy = bundle.getString("selectedSortByJson", null);
            catFilter = bundle.getString("selectedCategory", null);
        }
        if (TextUtils.isEmpty(sortBy)) {
            sortBy = context.getResources().getString(R.string.sort_by_most_recent_api_key);
        }
        if (TextUtils.isEmpty(catFilter)) {
            catFilter = context.getResources().getString(R.string.all_designers);
        }

        myFavoritePresenter.setCurrentCatFilter(catFilter);
        myFavoritePresenter.setCurrentSortBy(sortBy);
        // The stored selected category is cleared only for the all-designers filter with no
        // department, so a department-scoped view keeps it.
        if (TextUtils.equals(catFilter, context.getResources().getString(R.string.all_designers)) && TextUtils
                .isEmpty(dept)) {
            PreferencesManager.getInstance().clearSelectedCategory();
        }
    }


    /**
     * Requires the button's parent to be a RelativeLayout, since the params are cast to that type;
     * the float margin is truncated to whole pixels.
     */
    public void setMargins(float margin) {
        RelativeLayout.LayoutParams relativeLayoutParam = (RelativeLayout.LayoutParams) backToTopButton
                .getLayoutParams();
        relativeLayoutParam.bottomMargin = (int) margin;
        backToTopButton.setLayoutParams(relativeLayoutParam);
    }

    /**
     * Resets the footer to the medium margin and places the button above the footer if it is
     * visible, otherwise just the small margin above the bottom.
     */
    public void setDefaultFooter() {
        if (favoriteRecyclerAdapter != null) {
            favoriteRecyclerAdapter.setFooterView((int) context.getResources().getDimension(R.dimen.margin_medium));
            if (favoriteRecyclerAdapter.getFooterVisibility() == View.VISIBLE) {
                setMargins(favoriteRecyclerAdapter.getFooterHeight() + context.getResources()
                        .getDimension(R.dimen.margin_medium));
            } else {
                setMargins(context.getResources().getDimension(R.dimen.margin_small));
            }
        }
    }

    @Override
    public void showFavoritesItems(final FavoriteResponse favoriteResponse, String responseString) {
        // Rebuilds the options menu so it reflects the new response.
        getActivity().invalidateOptionsMenu();
        this.favoriteResponse = favoriteResponse;
        favoritesLink = favoriteResponse.getFavoritesLink();
        showDutyMsg = favoriteResponse.isDutyInclusivePricingCountry();
        dutyMessage = favoriteResponse.getDutyInclusiveMessaging();
        // The raw response text is needed because the refine and sort JSON are cut from it
        // directly rather than from the parsed object.
        if (responseString != null) {
            setUpRefine(responseString);
            setSortByList(responseString);
        }
        if (favoriteResponse.getCategoryMenus() != null) {
            Gson gson = new Gson();
            List<CategoryMenus> categoryMenuses = favoriteResponse.getCategoryMenus();
            subCategoryJsonString = GsonInstrumentation.toJson(gson, categoryMenuses);
        }
        if (favoriteResponse.isMyFavDisabled()) {
            view.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            view.findViewById(R.id.recycler_view).setVisibility(View.GONE);
            view.findViewById(R.id.my_favorite_on_boarding_container).setVisibility(View.GONE);
            setFavMaintenanceData(favoriteResponse);
        } else if (favoriteResponse.getCartItems() != null && !favoriteResponse.getShowFavOnBoarding()) {
            view.findViewById(R.id.empty_view).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            favoriteHeader.setClickable(true);
            favoriteHeader.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(context, R.drawable.ic_fav_down_arrow), null);
            view.findViewById(R.id.my_favorite_on_boarding_container).setVisibility(View.GONE);
            // A new adapter is built for each response, so paging replaces the grid content
            // instead of appending to it.
            favoriteRecyclerAdapter = new FavoriteRecyclerAdapter(context, favoriteResponse, myFavoritePresenter, dept,
                    responseString);
            recyclerView.setAdapter(favoriteRecyclerAdapter);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View types 0 and 2 take both columns (full-width rows), while type 1 takes a
                    // single column so products sit two per row.
                    switch (favoriteRecyclerAdapter.getItemViewType(position)) {
                        case 0:
                            return 2;
                        case 1:
                            return 1;
                        case 2:
                            return 2;
                    }
                    return -1;
                }
            });
        } else {
            setEmptyView();
        }

        hideLoading();
    }

    /**
     * Adds the response's categories as a "category" array at the start of the filterMenuMap
     * object. The offset 17 is the length of the literal "filterMenuMap":{ key and brace, so the
     * string must contain it exactly, with no spaces. Example: {"filterMenuMap":{"SortBy":[]}}
     * becomes {"filterMenuMap":{"category":[...],"SortBy":[]}}.
     */
    private void setUpRefine(String strResponse) {
        if (favoriteResponse.getCategoryMenus() != null) {
            List<FilterMenuOption> listMainOptions = new ArrayList<>();
            for (CategoryMenus categories : favoriteResponse.getCategoryMenus()) {
                FilterMenuOption filterMenuOption = new FilterMenuOption();
                filterMenuOption.setName(categories.getCatName());
                filterMenuOption.setValue(categories.getCategory());
                filterMenuOption.setCategory("Category");
                listMainOptions.add(filterMenuOption);
            }
            Gson gson = new Gson();
            String filterJson = GsonInstrumentation.toJson(gson, listMainOptions);

            String firstPart = strResponse.substring(0, strResponse.indexOf("\"filterMenuMap\":{") + 17);
            String lastPart = strResponse.substring(strResponse.indexOf("\"filterMenuMap\":{") + 17);
            refineJsonString = firstPart.concat("\"category\":").concat(filterJson).concat(",")
                    .concat(lastPart);
        } else {
            refineJsonString = strResponse;
        }
    }

    /**
     * Keeps only the SortBy array of filterMenuMap, reparsing each entry with Gson into
     * FilterMenuOption. A missing filterMenuMap or SortBy key makes getJSONObject or getJSONArray
     * throw a JSONException, which is caught and printed and leaves sortByJsonString as it was.
     */
    private void setSortByList(String strResponse) {
        List<FilterMenuOption> filterMenuOptions = new ArrayList<>();
        try {
            if (strResponse != null) {
                JSONObject jsonObject = JSONObjectInstrumentation.init(strResponse);
                if (jsonObject != null) {
                    JSONObject filterJsonArray = jsonObject.getJSONObject("filterMenuMap");
                    if (filterJsonArray != null) {
                        JSONArray sortBy = filterJsonArray.getJSONArray("SortBy");
                        if (sortBy != null && sortBy.length() > 0) {
                            for (int position = 0; position < sortBy.length(); position++) {
                                Gson gson = new Gson();
                                String jsonString = sortBy.get(position).toString();
                                FilterMenuOption sortByData =
                                        GsonInstrumentation.fromJson(
                                                gson, jsonString,
                                                FilterMenuOption.class);
                                filterMenuOptions.add(sortByData);
                            }
                        }
                    }
                    Gson gson = new Gson();
                    sortByJsonString = GsonInstrumentation.toJson(gson, filterMenuOptions);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the maintenance view when favorites are disabled. The header is made non-clickable and
     * stripped of its arrow, and the title and message from the server replace the defaults only
     * when non-empty.
     */
    private void setFavMaintenanceData(final FavoriteResponse favoriteResponse) {
        favoriteHeader.setClickable(false);
        favoriteHeader.setText(getString(R.string.my_favorites_title));
        favoriteHeader.setCompoundDrawables(null, null, null, null);
        backToTopButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(favoriteResponse.getFavDisabledTitle())) {
            favMaintenanceTitle.setText(favoriteResponse.getFavDisabledTitle());
        }
        if (!TextUtils.isEmpty(favoriteResponse.getFavDisabledText())) {
            favMaintenanceMsg.setText(favoriteResponse.getFavDisabledText());
        }

        // The image is dimmed to half opacity whether it comes from the server URL or the
        // not-found fallback.
        ImageView productImageView = (ImageView) view.findViewById(R.id.empty_favorite_maintanance_image);
        productImageView.setAlpha(0.50F);
        if (!TextUtils.isEmpty(favoriteResponse.getFavDisabledImage())) {
            Picasso.get().load(Utilities.getURLwithSchemeHostPath(favoriteResponse.getFavDisabledImage()))
                    .placeholder(R.drawable.favorite_image_placeholder)
                    .error(R.drawable.image_not_found).into(productImageView);
        } else {
            productImageView.setImageResource(R.drawable.image_not_found);
        }
        // The continue button opens the new-arrivals list only when the response supplies a link;
        // otherwise the tap does nothing. The side-bar refresh event is posted so the menu
        // reflects the category the list is in.
        view.findViewById(R.id.empty_favorite_continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(favoriteResponse.getShopNewArrivalsLink())) {
                    ProductListDTO productListDTO = new ProductListDTO();
                    productListDTO.setCatId("-top-new arrivals-");
                    productListDTO.setHref(favoriteResponse.getShopNewArrivalsLink());
                    productListDTO.setCatName(context.getResources().getString(R.string.new_arrivals));
                    productListDTO.setSortBy("");
                    productListDTO.setSelectedRefineItemsJson("");
                    productListDTO.setParentCatId("");
                    manageFragment(
                            ProductListFragment.newInstance(productListDTO, false, true, false),
                            ProductListFragment.class.getName(), MyFavoriteFragment.class.getName());
                    EventBus.getDefault().post(
                            new RefreshSideBarEvent(PreferencesManager.getInstance().getRevolveCategory()));
                }
            }
        });
        setUpBestSellers(favoriteResponse.getBestSellers());
    }

    /**
     * The best-sellers row stays hidden unless the list is non-null and non-empty.
     */
    private void setUpBestSellers(final List<ProductRecommendation> bestSellers) {
        if (bestSellers != null && !bestSellers.isEmpty()) {
            view.findViewById(R.id.empty_favorite_best_sellers_view).setVisibility(View.VISIBLE);
            view.findViewById(R.id.empty_favorite_scroll_view).setVisibility(View.VISIBLE);
            CustomHorizontalScrollView productDetailScrollView = (CustomHorizontalScrollView) view.findViewById(R.id.empty_favorite_scroll_view);
            setValues(productDetailScrollView, bestSellers);
        }
    }

    private void setValues(CustomHorizontalScrollView customHorizontalScrollView, final List<ProductRecommendation> bestSellers) {
        ProductDetailScrollAdapter adapter =
                new ProductDetailScrollAdapter(context, bestSellers, null, false, false);
        customHorizontalScrollView.setAdapter(adapter);
        // A tap opens the product details for the tapped recommendation, carrying the current
        // refine JSON along.
        customHorizontalScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                new GoogleAnalyticsLogEvents().sendScreenViewsToGA("Best Sellers");
                manageFragment(ProductDetailFragment
                                .newInstance(bestSellers.get(position).getCode(), bestSellers.get(position).getDepartment(), false,
                                        bestSellers.get(position).getSrcType(), selectedRefineJson),
                        ProductDetailFragment.class.getName(), MyFavoriteFragment.class.getName());

            }
        });

    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setEmptyView() {
        if (!((RevolveActivity) context).isDesignerEmpty()) {
            view.findViewById(R.id.recycler_view).setVisibility(View.GONE);
            view.findViewById(R.id.empty_view).setVisibility(View.GONE);
            favoriteHeader.setClickable(false);
            favoriteHeader.setText(getString(R.string.my_favorites_title));
            favoriteHeader.setCompoundDrawables(null, null, null, null);
            backToTopButton.setVisibility(View.GONE);
            myFavoritePresenter.getFavoriteOnBoardingAsync(Utilities.getDeviceId(context));
            // Scrolls the onboarding panel back to the top so a reused view does not open
            // mid-page.
            view.findViewById(R.id.my_favorite_on_boarding_scroll_continer).scrollTo(0, 0);
            favOnBoarding = view.findViewById(R.id.my_favorite_on_boarding_container);
            favOnBoarding.setVisibility(View.VISIBLE);
            favOnBoarding.findViewById(R.id.favorite_on_boarding_call_container).setVisibility(View.GONE);
            favOnBoarding.findViewById(R.id.designer_image_container).setVisibility(View.GONE);
            favOnBoarding.findViewById(R.id.email_container).setVisibility(View.GONE);
            // The create-account prompt shows only to logged-out users.
            if (PreferencesManager.getInstance().isUserLoggedIn()) {
                view.findViewById(R.id.favorite_on_boarding_create_account_container).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.favorite_on_boarding_create_account_container).setVisibility(View.VISIBLE);
                view.findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        manageFragment(CreateAccountFragment.newInstance(false, false, false,
                                true, false, false, null, null, false, false,false, false),
                                CreateAccountFragment.class.getName(), MyFavoriteFragment.class.getName());
                    }
                });
            }
            // The save button starts disabled because no onboarding items are marked yet;
            // itemMarkedAsFav enables it.
            saveAndViewFav.setClickable(false);
            saveAndViewFav.setAlpha(0.50F);

        } else {
            if (favoriteSectionFragment != null) {
                myFavoritePresenter.unregisterEventBus();
                favoriteSectionFragment.getFavSectionData();
            }

        }
    }

    @Override
    public void updateSelectedSize(Size selectedProductSize) {
        // A null size keeps the previous size string but still clears selectedSize, so the
        // added-to-bag dialog then gets an empty size JSON.
        if (selectedProductSize != null) {
            this.selectedProductSize = selectedProductSize.getSize();
        }
        selectedSize = selectedProductSize;
    }

    @Override
    public void showOnBoardingData(FavOnBoardingResponse favOnBoardingResponse) {
        ImageView designerImage =
                (ImageView) favOnBoarding.findViewById(R.id.designer_image);
        if (!TextUtils.isEmpty(favOnBoardingResponse.getImageUrl())) {
            designerImage.setVisibility(View.VISIBLE);
            Picasso.get().load(favOnBoardingResponse.getImageUrl())
                    .error(R.drawable.image_not_found).into(designerImage);
        } else {
            designerImage.setVisibility(View.GONE);
        }
        CustomHorizontalScrollView customHorizontalScrollView =
                (CustomHorizontalScrollView) view.findViewById(R.id.favorite_on_boarding_scroll_view);
        if (favOnBoardingResponse != null && !favOnBoardingResponse.getProducts().isEmpty()) {
            ProductDetailScrollAdapter productDetailScrollAdapter = new ProductDetailScrollAdapter(context,
                    favOnBoardingResponse.getProducts(), myFavoritePresenter, true, false);
            customHorizontalScrollView.setVisibility(View.VISIBLE);
            customHorizontalScrollView.setAdapter(productDetailScrollAdapter);
        }
    }

    @Override
    public void refreshFavoriteOnBoardingData() {
        itemsMarkedAsFavorite.clear();
        loadData(1);
    }

    /**
     * Sends one add request for the given codes. The update presenter subscribes first so it can
     * receive the result, and the loading indicator shows until the response arrives.
     */
    public void onBoardingFavClick(String oldSize, String size, String codes) {
        updateFavoritesPresenter.registerEventBus();
        showLoading();
        updateFavoritesPresenter
                .manageFavorite(Utilities.getDeviceId(context), FavoriteOperationEnum.add.toString(),
                        null, oldSize, size,
                        PreferencesManager.getInstance().getToken(), codes);
    }

    @Override
    public void itemMarkedAsFav(boolean isFavorite, String code) {
        if (isFavorite) {
            itemsMarkedAsFavorite.add(code);
        } else {
            itemsMarkedAsFavorite.remove(code);
        }
        if (itemsMarkedAsFavorite != null && itemsMarkedAsFavorite.isEmpty()) {
            saveAndViewFav.setClickable(false);
            saveAndViewFav.setAlpha(0.50F);
        } else {
            saveAndViewFav.setClickable(true);
            saveAndViewFav.setAlpha(1.0F);
        }
    }

    @Override
    public void onCantFindYourSizeClick(boolean isSpecialOrderVisible, boolean isBackInStockVisible) {
        if (isBackInStockVisible && !isSpecialOrderVisible) {
            navigateToBackInStockScreen();
        } else if (!isBackInStockVisible && isSpecialOrderVisible) {
            navigateToSpecialOrderScreen();
        } else if (isSpecialOrderVisible && isBackInStockVisible) {
            navigateToCanNotFindSizeScreen();
        }
    }

    @Override
    public void showErrorMsg() {
        showError(context.getResources().getString(R.string.plain_message), null, null);
    }

    @Override
    public void navigateToRestrictCartItemScreen(boolean showMoveToFav, String title, String message,
            String cartItem, String positionInBag) {
        myFavoritePresenter.unregisterEventBus();
        updateFavoritesPresenter.unregisterEventBus();
        if (favoriteSectionFragment != null) {
            favoriteSectionFragment
                    .navigateToRestrictCartItemScreen(showMoveToFav, false, title, message,
                            cartItem, positionInBag);
        } else {
            manageFragment(RestrictCartFragment.newInstance(showMoveToFav, false, title, message,
                    cartItem, positionInBag), RestrictCartFragment.class.getName(),
                    MyFavoriteFragment.class.getName());

        }
    }

    @Override
    public void showReCaptchaScreen(String productData, String position) {
        manageFragment(ReCaptchaFragment.newInstance(productData, Constants.RECAPTCHA_URL,
                position, FavoriteOperationEnum.add.toString(), false),
                ReCaptchaFragment.class.getName(),
                MyFavoriteFragment.class.getName());

    }

    /**
     * <h1>Show SnackBar From Top.</h1>
     *
     * @param view    snakbar layout
     * @param message message to be shown
     */
    public static void showSnackBarFromTop(View view, String message, Context context) {
        TSnackbar snackbar = TSnackbar.make(view, message, TSnackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        ViewGroup.LayoutParams lp = snackBarView.getLayoutParams();
        lp.height = 300;
        snackBarView.setLayoutParams(lp);
        snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.revolveGreen));
        TextView textView =
                (TextView) snackBarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        snackbar.show();
    }

    @Override
    public void showSnackbar(final String message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(message)) {
                    showSnackBarFromTop(snakbarLayout, message, context);
                } else {
                    showSnackBarFromTop(snakbarLayout, getString(R.string.added_to_your_favorites),
                            context);
                }
            }
        }, 100);

    }

    @Override
    public void showShareScreen() {
        ShareMyFavoriteFragment shareMyFavoriteFragment = ShareMyFavoriteFragment.newInstance(favoritesLink);
        shareMyFavoriteFragment.show(((RevolveActivity) context).getSupportFragmentManager(),
                shareMyFavoriteFragment.getClass().getName());
    }


    private void navigateToSpecialOrderScreen() {
        SpecialOrderFragment specialOrderFragment = SpecialOrderFragment.newInstance();
        specialOrderFragment.setArguments(getBackInStockSpecialOrderBundle());
        if (favoriteSectionFragment != null) {
            favoriteSectionFragment.navigateToSpecialOrderScreen(specialOrderFragment);
        } else {
            manageFragment(specialOrderFragment, SpecialOrderFragment.class.getName(),
                    MyFavoriteFragment.class.getName());
        }
    }

    /**
     * Packs the selected product, its sizes and the popup texts for the back-in-stock,
     * special-order and can't-find-size screens. With no response loaded or no selected product,
     * the bundle comes back empty.
     */
    private Bundle getBackInStockSpecialOrderBundle() {
        Bundle bundle = new Bundle();
        if(favoriteResponse != null){
            if(this.selecetedProduct != null){
                Gson gson = new Gson();
                BackInStockMessages backInStockMessages = favoriteResponse.getBackInStockPopup();
                String backInStockPopup = GsonInstrumentation.toJson(gson, backInStockMessages);
                SpecialOrderMessages specialOrderPopup = favoriteResponse.getSpecialOrderPopup();
                String specialOrder = GsonInstrumentation.toJson(gson, specialOrderPopup);
                bundle.putBoolean("IS_FROM_BEAUTY_REORDER",false);
                bundle.putString("productCode", this.selecetedProduct.getCode());
                bundle.putString("productName", this.selecetedProduct.getName());
                bundle.putString("productBrand", this.selecetedProduct.getBrand());
                bundle.putString("estimatedDeliveryDate", this.selecetedProduct.getEstimatedDeliveryDate());
                // Assumes the selected product has a size collection, since it is dereferenced
                // without a null check.
                List<Size> sizes = this.selecetedProduct.getSizeCollection().getSizes();
                String sizeJson = GsonInstrumentation.toJson(gson, sizes);
                bundle.putString("PRODUCT_DETAILS_SIZE_DATA", sizeJson);
                bundle.putString("DETIALS", GsonInstrumentation.toJson(gson, this.selecetedProduct));
                bundle.putString("BACK_IN_STOCK_MESSAGES", backInStockPopup);
                bundle.putString("SPECIAL_ORDER_MESSAGES", specialOrder);
                bundle.putString("SIZE_ORIGIN", this.selecetedProduct.getSizeOrigin());
                bundle.putBoolean("DUTY MESSAGE", showDutyMsg);
                bundle.putString("DUTY MESSAGE TEXT", dutyMessage);
                bundle.putString("department", this.selecetedProduct.getDepartment());
                bundle.putBoolean("false", true);
            }
        }
        return bundle;
    }

    private void navigateToCanNotFindSizeScreen() {
        CanNotFindSizeFragment canNotFindSizeFragment = CanNotFindSizeFragment.newInstance();
        canNotFindSizeFragment.setArguments(getBackInStockSpecialOrderBundle());
        if (favoriteSectionFragment != null) {
            favoriteSectionFragment.navigateToCanNotFindSizeScreen(canNotFindSizeFragment);
        } else {
            manageFragment(canNotFindSizeFragment, CanNotFindSizeFragment.class.getName(),
                    MyFavoriteFragment.class.getName());
        }
    }

    private void navigateToBackInStockScreen() {
        BackINStockFragment backINStockFragment = BackINStockFragment.newInstance();
        backINStockFragment.setArguments(getBackInStockSpecialOrderBundle());
        if (favoriteSectionFragment != null) {
            favoriteSectionFragment.navigateToBackInStockScreen(backINStockFragment);
        } else {
            manageFragment(backINStockFragment, BackINStockFragment.class.getName(),
                    MyFavoriteFragment.class.getName());
        }

    }

    @Override
    public void showNextPrevData(int pageNumber) {
        loadData(pageNumber);
        setBackToTopButton();

    }

    @Override
    public void navigateToSortByFragment() {
        if (!TextUtils.isEmpty(sortByJsonString)) {
            if (favoriteSectionFragment != null) {
                favoriteSectionFragment.navigateToSortByFragment("",
                        "", myFavoritePresenter.getCurrentCatFilter(),
                        sortByJsonString, selectedRefineJson, myFavoritePresenter.getCurrentSortBy(),
                        true);
            } else {
                manageFragment(ProductSortByListFragment
                                .newInstance("", "",
                                        myFavoritePresenter.getCurrentCatFilter(), sortByJsonString,
                                        selectedRefineJson, myFavoritePresenter.getCurrentSortBy(), true),
                        ProductSortByListFragment.class.getName(),
                        MyFavoriteFragment.class.getName());
            }
        } else {
            showCustomAlertDialog(context.getResources().getString(R.string.app_name),
                    context.getResources().getString(R.string.plain_message),
                    context.getResources().getString(R.string.ok_button_label), false,
                    "SortByFavorites", null);
        }
    }

    @Override
    public void navigateToRefineFragment() {
        if (favoriteResponse != null) {
            if (favoriteSectionFragment != null) {
                favoriteSectionFragment.navigateToRefineFragment("",
                        "", "",
                        myFavoritePresenter.getCurrentSortBy(), refineJsonString, selectedRefineJson,
                        "", myFavoritePresenter.getCurrentCatFilter(), true,
                        pageNumber,dept);
            } else {
                manageFragment(RefineFragment
                                .newInstance("", "",
                                        "", myFavoritePresenter.getCurrentSortBy(),
                                        refineJsonString, selectedRefineJson, "",
                                        myFavoritePresenter.getCurrentCatFilter(), true, pageNumber,dept),
                        RefineFragment.class.getName(), MyFavoriteFragment.class.getName());
            }
        } else {
            showCustomAlertDialog(getString(R.string.app_name), getString(R.string.generic_error_message_text),
                    getString(R.string.ok_button_label), false, "FavoritesRefine", null);
        }

    }

    @Override
    public void onFavButtonClick(boolean isFav, String productCode, String oldSize, String size,
            boolean showEmptyView, FavoriteItem product) {
        final Bundle bundle = getArguments();
        // An absent category reads as a single space.
        String selectedCategory = bundle.getString("selectedCategory", " ");

        if (showEmptyView) {
            // Writing into the arguments bundle is what makes the following loadData fetch the
            // broader list.
            bundle.putString("selectedRefineItemsJson", " ");
            if (!selectedCategory.equals(context.getResources().getString(R.string.all_designers))) {
                bundle.putString("selectedCategory",
                        context.getResources().getString(R.string.all_designers));
                loadData(1);
            } else {
                setEmptyView();
            }
        }
        // The update presenter subscribes before the remove request so it can receive the result.
        updateFavoritesPresenter.registerEventBus();
        int count = PreferencesManager.getInstance().getMyFavoriteCount() -1;
        if (PreferencesManager.getInstance().getMyFavoriteCount() - 1 > 0) {
            PreferencesManager.getInstance().setMyFavoriteCount(
                    PreferencesManager.getInstance().getMyFavoriteCount() - 1);
        } else {
            PreferencesManager.getInstance().setMyFavoriteCount(0);
        }
        if(product != null) {
            logFBSDKEvent("remove_from_wishlist", product.getCode(), product.getProductName(),
                    product.getBrandName(),
                    "", product.getPrice());
        }
        getActivity().invalidateOptionsMenu();
        updateFavoritesPresenter
                .manageFavorite(Utilities.getDeviceId(context), FavoriteOperationEnum.remove.toString(),
                        productCode, oldSize, size, PreferencesManager.getInstance().getToken(), null);
        // Touches the grid adapter without a null check, so this runs only once a grid has been
        // shown.
        favoriteRecyclerAdapter.resetProductCount();
        if (count <= 0) {
            favoriteHeader.setText(getString(R.string.my_favorites_title));
        }
        favoriteRecyclerAdapter.notifyDataSetChanged();

    }

    @Override
    public void onAddToBagButtonClick(final ProductDetails selectedProduct, boolean clickForNotifyMe) {
        updateFavoritesPresenter.registerEventBus();
        selecetedProduct = selectedProduct;
        if (!clickForNotifyMe) {
            if (selectedProduct != null && selectedProduct.getSizeCollection() != null
                    && selectedProduct.getSizeCollection().getSizes() != null
                    && selectedProduct.getSizeCollection().getSizes().size() > 0) {
                if (TextUtils.equals(selectedProduct.getSizeCollection().getSizes().get(0).getSizeLabel(),
                        context.getString(R.string.select_size)) || TextUtils
                        .equals(selectedProduct.getSizeCollection().getSizes().get(0).getSizeLabel(),
                                context.getString(R.string.all_designers))) {
                    myFavoritePresenter.addProductToShoppingBag(Utilities.getDeviceId(context), 1,
                            selectedProduct.getCode(),
                            selectedProduct.getSizeCollection().getSizes().get(0).getSize(),
                            selectedProduct.getDepartment());
                    selectedProductSize = selectedProduct.getSizeCollection().getSizes().get(0).getSize();
                } else {
                    showSizesDialog(selecetedProduct.getSizeCollection().getSizes(), selecetedProduct.getCode(),
                            myFavoritePresenter, selecetedProduct.isSpecialOrderVisible(),
                            selecetedProduct.isBackInStockVisible(),selecetedProduct.getDepartment());
                }
            }
        } else if (selectedProduct != null) {
            onCantFindYourSizeClick(selectedProduct.isSpecialOrderVisible(), selectedProduct.isBackInStockVisible());
        }


    }

    @Override
    public void navigateToItemAddedToBagScreen(FavoriteItem selectedProduct) {
        ((RevolveActivity) context).logUAEvent("added_to_cart");
        ((RevolveActivity) context).logAdjustEvent("f7vs4o");
        String selectedSizeJson = "";
        if (selectedSize != null) {
            Gson gson = new Gson();
            Size selectedSize = this.selectedSize;
            selectedSizeJson = GsonInstrumentation.toJson(gson, selectedSize);
        }
        Gson gson = new Gson();
        ProductAddedToBagFragment productAddedToBagFragment =
                ProductAddedToBagFragment
                        .newInstance(GsonInstrumentation.toJson(gson, selectedProduct),
                                selectedSizeJson, "", true, showDutyMsg,
                                dutyMessage, null, false);
        if (favoriteSectionFragment != null) {
            productAddedToBagFragment.setCancelable(false);
            favoriteSectionFragment.manageFragmentDialog(productAddedToBagFragment);
        } else {
            productAddedToBagFragment.setCancelable(false);
            manageFragmentDialog(productAddedToBagFragment);
        }

    }

    @Override
    public void navigateToProductDetailFragment(final FavoriteItem selectedProduct) {
        updateFavoritesPresenter.unregisterEventBus();
        if (favoriteSectionFragment != null) {
            favoriteSectionFragment
                    .navigateToProductDetailFragment(selectedProduct.getCode(), selectedProduct.getDepartment(),
                            false, "", selectedRefineJson);
        } else {
            manageFragment(ProductDetailFragment.newInstance(selectedProduct.getCode(), selectedProduct.getDepartment(),
                    false, "",
                    selectedRefineJson), ProductDetailFragment.class.getName(),
                    MyFavoriteFragment.class.getName());

        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (myFavoritePresenter != null) {
            myFavoritePresenter.unregisterEventBus();
        }
    }

    /**
     * Hides the button and restores its default margin; the null check covers calls before the
     * view exists.
     */
    private void setBackToTopButton() {
        if (backToTopButton != null) {
            backToTopButton.setVisibility(View.GONE);
            setMargins(context.getResources().getDimension(R.dimen.margin_large));

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            myFavoritePresenter.unregisterEventBus();
        } else {
            myFavoritePresenter.registerEventBus();
            if (((RevolveActivity) context).isShouldReloadScreen()) {
                loadData(1);
                setBackToTopButton();
                ((RevolveActivity) context).setShouldReloadScreen(false);

            } else {
                if ((currencyValue != null && !currencyValue
                        .equalsIgnoreCase(PreferencesManager.getInstance().getCurrencyValue())) ) {
                    currencyValue = PreferencesManager.getInstance().getCurrencyValue();
                    loadData(1);
                    setBackToTopButton();
                }
            }
        }

    }
}
