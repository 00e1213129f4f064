/*
 * Shows the favorites area in one of two modes: an onboarding panel (suggested products, a
 * designer list and a save button) or a two-tab pager of the user's favorites and designers.
 * initialize reads the ProductListDTO and starting tab from the arguments, then asks
 * FavoriteSectionPresenter for onboarding data (guests) or favorite data (logged-in users). The
 * presenter's replies (showData, showDesignerData, showOnBoardingData, navigateToDesigner, setTab
 * and the rest) pick the mode. The shared state is position (tab to open), itemsMarkedAsFavorite
 * (codes toggled during onboarding) and currencyValue. Event-bus registration follows visibility:
 * dropped when the pager is built, when hidden or on detach, and restored when shown again.
 */
package com.valdetor.views.fragments;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.data.eventhandlers.AddDesignerFavEvent;
import com.valdetor.data.model.FavOnBoardingResponse;
import com.valdetor.data.model.FavoriteDesignerModule;
import com.valdetor.data.model.FavoriteDesignerResponse;
import com.valdetor.data.model.FavoriteResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.FavoriteOperationEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomHorizontalScrollView;
import com.valdetor.domain.widgets.CustomViewPager;
import com.valdetor.domain.widgets.SlidingTabLayout;
import com.valdetor.presenters.FavoriteSectionPresenter;
import com.valdetor.presenters.UpdateFavoritesPresenter;
import com.valdetor.views.FavoriteSectionView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.FavDesignerListAdapter;
import com.valdetor.views.adapters.FavoriteModuleAdapter;
import com.valdetor.views.adapters.ProductDetailScrollAdapter;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FavoriteSectionFragment extends BaseFragment implements FavoriteSectionView {

    /**
     * Root inflated in onCreateView; initialize and setUpSliderData find all child views through
     * it, so it must be set before initialize runs.
     */
    private View view;
    private View onBoardingView;
    private View designerView;

    /**
     * Tab index for the pager: 0 is the favorite items tab and 1 the designers tab. It comes from
     * the arguments, is forced to 1 by navigateToDesigner and to 0 by
     * refreshFavoriteOnBoardingData, and is kept from the pager on reloads.
     */
    private int position = 0;

    /**
     * Copied from the presenter only when the presenter's value is non-empty, so an earlier value
     * survives an empty one.
     */
    public String refine;
    private ProductListDTO productListDTO;
    private FavoriteSectionPresenter favoriteSectionPresenter;
    private CustomViewPager viewPager;
    /**
     * Codes the user toggled in the onboarding carousel; the save button is enabled only while
     * this holds at least one code.
     */
    private ArrayList<String> itemsMarkedAsFavorite;
    private RelativeLayout tabLayout;
    private LinearLayout saveAndViewFav;
    private UpdateFavoritesPresenter updateFavoritesPresenter;
    /**
     * Currency captured at the last pager build; it stays null until then, so onHiddenChanged
     * never rebuilds for a currency change while onboarding is showing.
     */
    private String currencyValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated before initialize, which looks up every child view from it.
        view = inflater.inflate(R.layout.fragment_fav_bag_my_items, container, false);
        initialize();
        return view;
    }

    /**
     * Serializes the DTO to JSON under "product data" next to the tab index; getData reads the
     * same key back, so the two key strings must stay identical.
     */
    public static FavoriteSectionFragment newInstance(ProductListDTO productListDTO, int itemPosition) {
        FavoriteSectionFragment fragment = new FavoriteSectionFragment();
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        bundle.putString("product data", GsonInstrumentation.toJson(gson, productListDTO));
        bundle.putInt("position", itemPosition);
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * Both presenters share one ProductManager. favoriteSectionPresenter must exist before
     * initialize, because both data requests go through it.
     */
    @Override
    void initializePresenter() {

        ProductManager productManager = new ProductManager();
        favoriteSectionPresenter = new FavoriteSectionPresenter(this, productManager);
        favoriteSectionPresenter.registerEventBus();
        updateFavoritesPresenter = new UpdateFavoritesPresenter(productManager, this);

    }

    @Override
    void initialize() {
        // Tags the crash log and the monitoring interaction with this class name.
        Crashlytics.log(FavoriteSectionFragment.class.getName());
        NewRelic.setInteractionName(FavoriteSectionFragment.class.getName());

        getData();
        // Without arguments the first tab (0) is used.
        if (getArguments() != null) {
            position = getArguments().getInt("position", 0);
        }

        // A fresh list on every initialize, so recreating the view forgets earlier onboarding
        // selections.
        itemsMarkedAsFavorite = new ArrayList<>();
        tabLayout = view.findViewById(R.id.tabLayout);
        onBoardingView = view.findViewById(R.id.on_boarding_view);
        // The save button and designer list sit inside the onboarding panel, so they are looked up
        // from it rather than from the root.
        saveAndViewFav = onBoardingView.findViewById(R.id.save_and_view_fav);
        designerView = onBoardingView.findViewById(R.id.designer_view);


        // Guests go straight to the onboarding request. Logged-in users fetch favorites first, and
        // showData decides between onboarding and the pager.
        if (!PreferencesManager.getInstance().isUserLoggedIn()) {
            getFavSectionData();
        } else {
            getFavData();
        }

    }

    /**
     * getting data from bundle
     */
    private void getData() {
        if (getArguments() != null) {
            String data = getArguments().getString("product data", "");
            // The TypeToken gives Gson the concrete type to build.
            Type model = new TypeToken<ProductListDTO>() {
            }.getType();
            Gson gson = new Gson();
            productListDTO = (ProductListDTO) GsonInstrumentation.fromJson(gson, data, model);
        }
    }

    /**
     * getting favorite product from backend
     */

    private void getFavData() {
        // Requests page 1 of favorites for the current category; the reply is handled in showData.
        favoriteSectionPresenter.getFavoriteAsync(Utilities.getDeviceId(context), PreferencesManager.getInstance().getUserID(), 1, "", PreferencesManager.getInstance().getRevolveCategory().name(), false);
    }


    public void getFavSectionData() {
        // Registers again before requesting, because setUpSliderData unregisters the bus and the
        // reply has to reach this fragment.
        favoriteSectionPresenter.registerEventBus();
        favoriteSectionPresenter.getFavoriteOnBoardingAsync(Utilities.getDeviceId(context));
    }

    /**
     * setting tab layout
     */
    private void setUpSliderData(int position) {
        // Once the pager is built the fragment stops listening until onHiddenChanged(false) or
        // getFavSectionData registers again.
        favoriteSectionPresenter.unregisterEventBus();
        if (!TextUtils.isEmpty(favoriteSectionPresenter.refine)) {
            refine = favoriteSectionPresenter.refine;
        }
        // Re-reads the arguments so every rebuild uses the DTO passed to newInstance.
        getData();
        // Stored so onHiddenChanged can spot a currency change and rebuild.
        currencyValue = PreferencesManager.getInstance().getCurrencyValue();
        // Switches from onboarding mode to tab mode.
        onBoardingView.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager = view.findViewById(R.id.viewpager);
        final SlidingTabLayout slidingTabLayout = view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setTextPadding(5);
        slidingTabLayout.setDividerColors(Color.BLACK);
        slidingTabLayout.setBackgroundColor(Color.BLACK);
        slidingTabLayout.setSelectedIndicatorColors(Color.WHITE);
        slidingTabLayout.setFontColor(context.getResources().getColor(R.color.white));
        slidingTabLayout.setSelectedFontColor(context.getResources().getColor(R.color.white));
        slidingTabLayout.setFont(getString(R.string.avenir_light_opensans_font));
        List<String> title = new ArrayList<>();
        // Title order sets the tab indices: 0 for the items tab, 1 for the designers tab that
        // navigateToDesigner opens.
        title.add("My ♡ Items");
        title.add("SHOP MY DESIGNERS");
        final FavoriteModuleAdapter favoriteModuleAdapter;
        // The child fragment manager is used only from API 17 upward; older devices fall back to
        // the activity-level manager.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
//            The getChildFragmentManager() function is used to return the private FragmentManager for placing and managing Fragment inside a Fragment.
            favoriteModuleAdapter = new FavoriteModuleAdapter(getChildFragmentManager(), title, productListDTO);
        } else {
//            The getFragmentManager() is simply the public FragmentManager for interacting & managing Fragments associated with an Activity.
            favoriteModuleAdapter = new FavoriteModuleAdapter(getFragmentManager(), title, productListDTO);
        }
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setEnabled(false);
        viewPager.setAdapter(favoriteModuleAdapter);
        // Opens the requested tab, for example 1 after a designer was added.
        viewPager.setCurrentItem(position);
        slidingTabLayout.setViewPager(viewPager);
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Asks the adapter to refresh its pages on every tab switch.
                favoriteModuleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter may be null if detach comes before initializePresenter.
        if (favoriteSectionPresenter != null) {
            favoriteSectionPresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden: stop listening. Shown: rebuild the pager if the activity flagged a reload (then
        // clear the flag), or if the currency changed since the last build. Either way
        // registration comes back afterwards.
        if (hidden) {
            favoriteSectionPresenter.unregisterEventBus();
        } else {
            if (((RevolveActivity) context).isShouldReloadScreen()) {
                if (viewPager != null) {
                    // Keeps the tab the user was on; 0 if the pager was never built.
                    position = viewPager.getCurrentItem();
                } else {
                    position = 0;
                }
                setUpSliderData(position);
                ((RevolveActivity) context).setShouldReloadScreen(false);
            } else if (currencyValue != null && !currencyValue.equalsIgnoreCase(PreferencesManager.getInstance().getCurrencyValue())) {
                // Saved before rebuilding; setUpSliderData stores the same value again.
                currencyValue = PreferencesManager.getInstance().getCurrencyValue();
                if (viewPager != null) {
                    position = viewPager.getCurrentItem();
                } else {
                    position = 0;
                }
                setUpSliderData(position);
            }
            // Runs after any rebuild, which restores listening that setUpSliderData turned off.
            favoriteSectionPresenter.registerEventBus();
        }
    }

    /**
     * Each navigate method below pushes its target through manageFragment, tagged with the
     * target's class name and this class as the source.
     */
    public void navigateToSortByFragment(String href, final String catID, final String currentCatFilter, final String sortByJsonString
            , final String selectedRefineJson, final String currentSortBy, final boolean fromFav) {
        Fragment fragment = ProductSortByListFragment.newInstance(href, catID, currentCatFilter, sortByJsonString, selectedRefineJson, currentSortBy, fromFav);
        manageFragment(fragment, ProductSortByListFragment.class.getName(), FavoriteSectionFragment.class.getName());
    }

    /**
     * Go to Refine Fragment Screen
     */
    public void navigateToRefineFragment(String href, final String catID, String catName, final String currentSortBy,
                                         final String refineJsonString, final String selectedRefineJson, String parentCatID,
                                         final String currentCatFilter, final boolean isFromFav,
                                         int pageNumber, final String dept) {
        Fragment fragment = RefineFragment.newInstance(href, catID, catName, currentSortBy, refineJsonString, selectedRefineJson, parentCatID, currentCatFilter, isFromFav, pageNumber, dept);
        manageFragment(fragment, RefineFragment.class.getName(), FavoriteSectionFragment.class.getName());
    }

    public void navigateToProductDetailFragment(String code, String department, boolean isFromMyBag, String srcType,
                                                String selectedRefineJson) {
        Fragment fragment = ProductDetailFragment.newInstance(code, department, isFromMyBag, srcType, selectedRefineJson);
        manageFragment(fragment, ProductDetailFragment.class.getName(), FavoriteSectionFragment.class.getName());

    }

    public void navigateToRestrictCartItemScreen(boolean shouldShowMoveToFav, boolean isFromBag, String title, String message, String productData, String positionInBag) {
        Fragment fragment = RestrictCartFragment.newInstance(shouldShowMoveToFav, isFromBag, title, message, productData, positionInBag);
        manageFragment(fragment, RestrictCartFragment.class.getName(), FavoriteSectionFragment.class.getName());
    }

    /**
     * The caller builds the fragment; it is only pushed here.
     */
    public void navigateToBackInStockScreen(BackINStockFragment backINStockFragment) {
        Fragment fragment = backINStockFragment;
        manageFragment(fragment, BackINStockFragment.class.getName(), FavoriteSectionFragment.class.getName());
    }

    public void navigateToCanNotFindSizeScreen(CanNotFindSizeFragment canNotFindSizeFragment) {
        Fragment fragment = canNotFindSizeFragment;
        manageFragment(fragment, CanNotFindSizeFragment.class.getName(), FavoriteSectionFragment.class.getName());
    }

    public void navigateToSpecialOrderScreen(SpecialOrderFragment specialOrderFragment) {
        Fragment fragment = specialOrderFragment;
        manageFragment(fragment, SpecialOrderFragment.class.getName(), FavoriteSectionFragment.class.getName());
    }

    public void navigateToSignFragment(boolean isFromShoppingBag, boolean isFromSettings, boolean isFromFav, boolean isFavMsg, boolean isFromCustomerCare, boolean isFromRestrictScreen, String code, String productData, boolean isFromCCOrderHistory, boolean isFromHome) {
        manageFragment(CreateAccountFragment.newInstance(isFromShoppingBag, isFromSettings, isFromFav, isFavMsg, isFromCustomerCare, isFromRestrictScreen, code, productData, isFromCCOrderHistory, isFromHome, false, false), CreateAccountFragment.class.getName(), FavoriteSectionFragment.class.getName());
    }

    public void navigateToGiftCert(boolean shouldShowBackArrow) {
        manageFragment(GiftCertificateFragment.newInstance(shouldShowBackArrow), GiftCertificateFragment.class.getName(), FavoriteSectionFragment.class.getName());
    }

    public void navigateToMyBag(String userMode, boolean isFromCheckoutLogin, String myBagData, boolean isFromFav) {
        manageFragment(BagSectionFragment.newInstance(userMode, isFromCheckoutLogin, myBagData, isFromFav), BagSectionFragment.class.getName(), FavoriteSectionFragment.class.getName());
    }

    @Override
    public void showOnBoardingData(FavOnBoardingResponse favoriteOnBoardingResponse) {

        // A null response leaves the view unchanged.
        if (favoriteOnBoardingResponse != null) {

            // The sign-in prompt appears only for guests. Its link opens CreateAccountFragment
            // with only the fourth flag true, the isFavMsg position in navigateToSignFragment's
            // order.
            if (PreferencesManager.getInstance().isUserLoggedIn()) {
                onBoardingView.findViewById(R.id.user_message_view).setVisibility(View.GONE);
            } else {
                onBoardingView.findViewById(R.id.user_message_view).setVisibility(View.VISIBLE);
                onBoardingView.findViewById(R.id.sign_in_link_rl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manageFragment(
                                CreateAccountFragment.newInstance(
                                        false, false, false,
                                        true, false, false,
                                        null, null, false,
                                        false, false, false),
                                CreateAccountFragment.class.getName(),
                                FavoriteSectionFragment.class.getName()
                        );
                    }
                });
            }
            // Save starts disabled and at half opacity; itemMarkedAsFav turns it on once a code is
            // added.
            saveAndViewFav.setClickable(false);
            saveAndViewFav.setAlpha(0.5f);
            tabLayout.setVisibility(View.GONE);
            onBoardingView.setVisibility(View.VISIBLE);
            ImageView backgroundImage = onBoardingView.findViewById(R.id.background_image_view);
            // The background image is hidden when there is no URL; a failed load shows the
            // placeholder.
            if (!TextUtils.isEmpty(favoriteOnBoardingResponse.getImageUrl())) {
                backgroundImage.setVisibility(View.VISIBLE);
                Picasso.get().load(favoriteOnBoardingResponse.getImageUrl()).error(R.drawable.placeholder).into(backgroundImage);
            } else {
                backgroundImage.setVisibility(View.GONE);
            }


            CustomHorizontalScrollView horizontalScrollView = view.findViewById(R.id.horizontal_scrollview);
            // getProducts must not be null. The carousel is shown only when there are products;
            // otherwise its layout visibility stays untouched.
            if (!favoriteOnBoardingResponse.getProducts().isEmpty() && favoriteOnBoardingResponse.getProducts().size() > 0) {
                ProductDetailScrollAdapter productDetailScrollAdapter = new ProductDetailScrollAdapter(context, favoriteOnBoardingResponse.getProducts(), favoriteSectionPresenter, true, false);
                horizontalScrollView.setVisibility(View.VISIBLE);
                horizontalScrollView.setAdapter(productDetailScrollAdapter);
            }

            saveAndViewFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joins the codes with the separator resource placed before each one, so
                    // ["A","B"] becomes sep+"A"+sep+"B" with a leading separator.
                    String codes = "";
                    // With nothing selected the click does nothing.
                    if (itemsMarkedAsFavorite != null && !itemsMarkedAsFavorite.isEmpty()) {
                        for (String itemCode : itemsMarkedAsFavorite) {
                            codes = codes.concat(context.getString(R.string.semicolon)).concat(itemCode);
                        }
                        // Sends one add request for all codes with empty sizes, then hides the
                        // onboarding panel.
                        onBoardingFavClick("", "", codes);
                        view.findViewById(R.id.on_boarding_view).setVisibility(View.GONE);
                        ((RevolveActivity) context).logAdjustEvent("6sdy91");

                    }
                }
            });
            setUpDesignerList(favoriteOnBoardingResponse.getDesigners());

        }
    }

    @Override
    public void navigateToDesigner(AddDesignerFavEvent designerFavEvent) {
        // Tab 1 is the designers tab. On success the pager opens there. On failure onboarding is
        // reloaded and the response's title and message are shown; without a title a generic error
        // appears instead.
        position = 1;
        if (designerFavEvent.genericSuccessResponse.isSuccess()) {
            setUpSliderData(position);
        } else {
            showFavOnBoarding();
            if (!TextUtils.isEmpty(designerFavEvent.genericSuccessResponse.getTitle())) {

                // Falls back to an empty string when desingerString is empty.
                String designer = !TextUtils.isEmpty(designerFavEvent.desingerString) ? designerFavEvent.desingerString : "";
                showFavoritesMessage(designerFavEvent.genericSuccessResponse.getTitle(),
                        designerFavEvent.genericSuccessResponse.getMessage(),
                        designerFavEvent.genericSuccessResponse.getLogginBtn(),
                        designerFavEvent.genericSuccessResponse.getCloseBtn(),
                        false,
                        designer);
            } else {
                showErrorMsg();
            }
        }
    }

    /**
     * this method handles the response of favourites
     */
    @Override
    public void showData(FavoriteResponse favoriteResponse, String responseString) {
        // When the server asks for onboarding, designer data is fetched first and showDesignerData
        // makes the final choice; otherwise the pager opens at the current position.
        if (favoriteResponse.getShowFavOnBoarding()) {
            favoriteSectionPresenter.getFavDesignerData(Utilities.getDeviceId(context));
        } else {
            setUpSliderData(position);
        }
    }

    @Override
    public void showDesignerData(FavoriteDesignerResponse favoriteDesignerResponse) {
        // Leads to onboarding only if the designer list is to be shown; otherwise to the pager.
        if (favoriteDesignerResponse.getShowDesignersList()) {
            getFavSectionData();
        } else {
            setUpSliderData(position);
        }
    }

    @Override
    public void itemMarkedAsFav(Boolean isMarkedAsFav, String  itemCode) {
        // ArrayList.remove(Object) drops only the first matching entry, so a code added twice
        // needs two un-marks. After each change, save is enabled exactly when the list is
        // non-empty.
        if (isMarkedAsFav) {
            itemsMarkedAsFavorite.add(itemCode);
        } else {
            itemsMarkedAsFavorite.remove(itemCode);
        }
        if (itemsMarkedAsFavorite != null && itemsMarkedAsFavorite.isEmpty()) {
            saveAndViewFav.setClickable(false);
            saveAndViewFav.setAlpha(0.5f);
        } else {
            saveAndViewFav.setClickable(true);
            saveAndViewFav.setAlpha(1.0f);
        }
    }

    @Override
    public void refreshFavoriteOnBoardingData() {
        // Clears onboarding selections and opens the pager at the first tab.
        itemsMarkedAsFavorite.clear();
        position = 0;
        setUpSliderData(position);
    }

    @Override
    public void showFavOnBoarding() {
        // Resets selections and hides the tabs before asking for onboarding data again;
        // showOnBoardingData then shows the panel.
        itemsMarkedAsFavorite.clear();
        tabLayout.setVisibility(View.GONE);
        getFavSectionData();
    }

    @Override
    public void showErrorMsg() {
        showError(context.getResources().getString(R.string.oops_error), null, null);
    }

    @Override
    public void setTab(int position) {
        // Stored so later reloads in onHiddenChanged keep this tab.
        this.position = position;
        setUpSliderData(position);
    }

    private void setUpDesignerList(List<String> designerList) {
        // A null or empty list leaves the designer section as the layout set it.
        if (designerList != null && designerList.size() > 0) {
            List<FavoriteDesignerModule> favDesignerList = new ArrayList<>();
            View designerView = onBoardingView.findViewById(R.id.designer_view);
            designerView.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = designerView.findViewById(R.id.recycler_view);
            recyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            favDesignerList.clear();
            // Each name becomes an unselected FavoriteDesignerModule in the same order as the
            // response.
            for (String designer : designerList) {
                FavoriteDesignerModule favoriteDesignerModule = new FavoriteDesignerModule();
                favoriteDesignerModule.setDesignerName(designer);
                favoriteDesignerModule.setSelected(false);
                favDesignerList.add(favoriteDesignerModule);
            }
            FavDesignerListAdapter favDesignerAdapter = new FavDesignerListAdapter(context, favDesignerList, favoriteSectionPresenter, true);
            recyclerView.setAdapter(favDesignerAdapter);
        }
    }

    private void onBoardingFavClick(final String oldSize, final String size, final String codes) {
        // Registers the update presenter before the request so its result event reaches this
        // fragment, and shows the loading state while it runs.
        updateFavoritesPresenter.registerEventBus();
        showLoading();
        updateFavoritesPresenter.manageFavorite(Utilities.getDeviceId(context), FavoriteOperationEnum.add.toString(),
                null, oldSize, size,
                PreferencesManager.getInstance().getToken(), codes);

    }
}
