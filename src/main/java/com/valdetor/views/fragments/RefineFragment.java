/*
 * Hosts the refine screen: a tab strip and pager with one page per filter option, plus a header
 * close action and footer Apply and Clear actions. Selections live in selectedRefineItems, a map
 * from option name to chosen values. Child tabs change that map through addItemToSelectedList and
 * removeItemToSelectedList, and the tab titles show the counts. The RefinePresenter, built from
 * the refine JSON argument, reports option titles through showProductRefineData and finishes
 * through navigateToProductListFragment. That method serializes the map with Gson and hands it
 * either to the favorites screen's arguments or to the activity's ProductListDTO before popping
 * the back stack. The presenter's EventBus registration follows the fragment's detach and hidden
 * state.
 */
package com.valdetor.views.fragments;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.RevolveApplication;
import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.data.eventhandlers.ClearFilterEvent;
import com.valdetor.domain.R;
import com.valdetor.domain.common.RefineEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.SlidingTabLayout;
import com.valdetor.presenters.RefinePresenter;
import com.valdetor.views.RefineView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.RefineViewPagerAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RefineFragment extends BaseFragment implements RefineView {

    private View rootView;

    private ViewPager refineViewPager;

    private SlidingTabLayout slidingTabLayout;

    /**
     * Public because each RefineDataFragment reaches the presenter through this field to fetch and
     * clear its list.
     */
    public RefinePresenter refinePresenter;

    /**
     * Keys are option names matched against tab titles; values are the chosen filter values. Clear
     * sets it to null, after which adds and removes are ignored and Gson writes the JSON literal
     * null.
     */
    private HashMap<String, List<String>> selectedRefineItems;

    private RefineViewPagerAdapter refineViewPagerAdapter;

    /**
     * Set by updateData so the next showProductRefineData refreshes the existing pager instead of
     * rebuilding it.
     */
    private boolean shouldUpdateData;

    private List<String> refineOptionsTitle;

    private TextView clearText;

    /**
     * Passed unchanged to the favorite and product list requests in reloadRefineFilters.
     */
    private int pageNo;

    private String href;

    private String dept;

    private String sortBy;

    private String currencyValue;

    private String refineJsonString;

    private String categoryId;

    private String categoryName;

    private String parentCategoryId;

    private String subCategoryJsonString;

    private boolean isFromFav;

    private String selectedRefineJsonString;

    public static RefineFragment newInstance(String href, String categoryId, String categoryName, String sortBy, String refinedSelectedListJson, String selectedRefineJsonString, String parentCatId, String subCategoryJsonString, boolean isfromFav, int pageNo, String dept) {
        RefineFragment refineFragment = new RefineFragment();
        Bundle bundle = new Bundle();
        bundle.putString("href", href);
        // The key spelling "catgoryId" must match the one read in onCreate, and likewise for every
        // other key here.
        bundle.putString("catgoryId", categoryId);
        bundle.putString("categoryName", categoryName);
        bundle.putString("sortBy", sortBy);
        bundle.putString("refineJson", refinedSelectedListJson);
        bundle.putString("selectedRefineItemsJson", selectedRefineJsonString);
        bundle.putString("parent categoryName", parentCatId);
        bundle.putString("subCategoryJsonString", subCategoryJsonString);
        bundle.putBoolean("isFromFav", isfromFav);
        bundle.putInt("page_no", pageNo);
        bundle.putString("Department", dept);
        refineFragment.setArguments(bundle);
        return refineFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            href = bundle.getString("href", "");
            categoryId = bundle.getString("catgoryId", "");
            categoryName = bundle.getString("categoryName", "");
            sortBy = bundle.getString("sortBy", "");
            refineJsonString = bundle.getString("refineJson", "");
            selectedRefineJsonString = bundle.getString("selectedRefineItemsJson", "");
            parentCategoryId = bundle.getString("parent categoryName", "");
            subCategoryJsonString = bundle.getString("subCategoryJsonString", "");
            isFromFav = bundle.getBoolean("isFromFav");
            pageNo = bundle.getInt("page_no");
            // Unlike the other strings, dept has no default and stays null when absent.
            dept = bundle.getString("Department");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        // The presenter gets the raw refine JSON; initialize reads the same string again to seed
        // the selection map.
        refinePresenter = new RefinePresenter(this, refineJsonString, productManager, context);
        refinePresenter.registerEventBus();
    }

    @Override
    void initialize() {
        Crashlytics.log(RefineFragment.class.getName());
        NewRelic.setInteractionName(RefineFragment.class.getName());

        // Set currency id value
        currencyValue = PreferencesManager.getInstance().getCurrencyValue();

        // Send Screen View to Google Analytics
        GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
        googleAnalyticsLogEvents.sendScreenViewsToGA("RefineScreen");
        // Trigger Refine Screen View Tag
        ((RevolveActivity)context).logUAEvent("Refine_Screen_View");

        refineViewPager = (ViewPager) rootView.findViewById(R.id.fragment_refine_pager);
        slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.fragment_refine_tab);
        slidingTabLayout.setDividerColors(Color.WHITE);
        slidingTabLayout.setBackgroundColor(Color.WHITE);
        slidingTabLayout.setSelectedIndicatorColors(Color.BLACK);
        slidingTabLayout.setFontColor(context.getResources().getColor(R.color.gray));

        slidingTabLayout.setSelectedFontColor(context.getResources().getColor(R.color.black));
        slidingTabLayout.setFont(getString(R.string.roboto_regular));
        // When the presenter returns null, the map is seeded with one empty list per key of
        // filterMenuMap; for example, keys Size and Color give {Size=[], Color=[]}. Only seeded
        // keys accept selections, because addItemToSelectedList ignores unknown categories. If the
        // JSON fails to parse, the map stays empty and every toggle is ignored.
        selectedRefineItems = refinePresenter.getSelectedRefineItems(selectedRefineJsonString);
        if (selectedRefineItems == null) {
            selectedRefineItems = new HashMap<>();
            List<String> selectedTabs = new ArrayList<>();
            try {
                JSONObject rootJsonObject = new JSONObject(refineJsonString);
                JSONObject filterMenusObject = rootJsonObject.getJSONObject("filterMenuMap");
                // names() returns null for an object with no keys, so the loop checks it on every
                // pass.
                for (int pos = 0; filterMenusObject.names() != null && pos < filterMenusObject.names().length(); pos++) {
                    selectedTabs.add(filterMenusObject.names().get(pos).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for (String optionName : selectedTabs) {
                selectedRefineItems.put(optionName, new ArrayList<String>());
            }
        }

        slidingTabLayout.setOnPageChangeListener(new PageListener());

        setUpHeader();
        setUpFooter();
        loadData();
    }

    /**
     * Header
     * This method sets up the header title and close button
     */
    private void setUpHeader() {
        TextView headerTitle = (TextView) rootView.findViewById(R.id.refine_screen_title_text);
        headerTitle.setText(getResources().getString(R.string.refine_text));

        ImageView crossBtn = (ImageView) rootView.findViewById(R.id.screen_common_header_close_btn);
        crossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside favorites, closing applies the current selections like Apply; from
                // favorites it only pops the back stack and writes nothing back.
                if (!isFromFav) {
                    refreshPLPFav();
                } else {
                    if (getFragmentManager() != null)
                        getFragmentManager().popBackStackImmediate();
                }
            }
        });
    }

    /**
     * This method get all "Selected Refine Items Json"
     * pass all the details to the ProductList Fragment
     */
    private void refreshPLPFav() {
        refinePresenter.navigateToProductList();
    }

    /**
     * Footer
     * This method is showing Clear and Apply button on View
     */
    private void setUpFooter() {
        TextView applyText = (TextView) rootView.findViewById(R.id.element_apply_btn_text);
        clearText = (TextView) rootView.findViewById(R.id.element_clear_btn_text);
        applyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPLPFav();
            }
        });
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the new arrivals category, href is replaced by the current category's link
                // before navigating.
                if (((RevolveApplication) context.getApplicationContext()).getCurrentSelectedCategory() != null &&
                        "-top-new arrivals-".equalsIgnoreCase(((RevolveApplication) context.getApplicationContext()).getCurrentSelectedCategory().getCategoryId())) {
                    href = ((RevolveApplication) context.getApplicationContext()).getCurrentSelectedCategory().getHrefLink();
                }
                // The reset happens only when the button shows the clear string; navigation to the
                // product list happens either way.
                if (getResources().getString(R.string.clear_text).
                        equalsIgnoreCase(clearText.getText().toString())) {
                    // With the map null, later toggles are dropped until the screen is rebuilt;
                    // resetTitles then strips the counts from every tab.
                    selectedRefineItems = null;
                    EventBus.getDefault().post(new ClearFilterEvent());
                    refinePresenter.clearAll();
                    resetTitles();
                }
                refinePresenter.navigateToProductList();
            }
        });
    }

    /**
     * This method loads the refine list according to the category
     */
    private void loadData() {
        // Denim and beauty categories use their own id, others the currently selected category

        if ("-c-clothing-denim-".equalsIgnoreCase(categoryId) || categoryId.contains("-c-beauty-")) {
            refinePresenter.getProductRefineList(categoryId, selectedRefineJsonString, isFromFav);
        } else {
            // Without a current category, an empty id is sent.
            if (((RevolveApplication) context.getApplicationContext()).getCurrentSelectedCategory() != null) {
                refinePresenter.getProductRefineList(((RevolveApplication) context.getApplicationContext()).getCurrentSelectedCategory().getCategoryId(), selectedRefineJsonString, isFromFav);
            } else {
                refinePresenter.getProductRefineList("", selectedRefineJsonString, isFromFav);
            }
        }

    }

    /**
     * This method is used to set view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_refine, container, false);
        initialize();
        return rootView;
    }


    /**
     * This method shows the refine option titles as tabs, or refreshes them when updating
     */
    @Override
    public void showProductRefineData(List<String> refineOptionsTitle) {
        this.refineOptionsTitle = refineOptionsTitle;
        // From API 17 the pages are child fragments, which matches how RefineDataFragment finds
        // this fragment through getParentFragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            refineViewPagerAdapter = new RefineViewPagerAdapter(getChildFragmentManager(), refineOptionsTitle);
        } else {
            refineViewPagerAdapter = new RefineViewPagerAdapter(getFragmentManager(), refineOptionsTitle);
        }
        if (!shouldUpdateData) {
            // A limit equal to the page count keeps every tab's fragment alive, so each stays
            // registered for ClearFilterEvent and keeps its list while the user switches tabs.
            refineViewPager.setOffscreenPageLimit(refineOptionsTitle.size());
            refineViewPager.setAdapter(refineViewPagerAdapter);
            slidingTabLayout.setViewPager(refineViewPager);
            setTitle();
        } else {
            // On an update the pager keeps its current adapter and is only notified, so the
            // existing tab fragments stay in place.
            shouldUpdateData = false;
            refineViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * This method get all "Selected Refine Items Json"
     * pass all the details to the ProductList Fragment
     */
    @Override
    public void navigateToProductListFragment() {
        // Gson turns the map into, for example, {"Size":["S","M"]}; a null map becomes "null".
        String jsonSelectedRefineString = new Gson().toJson(selectedRefineItems);
        if (isFromFav) {
            // From favorites, the result is written into the favorite fragment's own arguments
            // under "product data" instead of going through the activity.
            FavoriteSectionFragment myFavoriteFragment = (FavoriteSectionFragment) getActivity().getSupportFragmentManager().findFragmentByTag(FavoriteSectionFragment.class.getName());
            if (myFavoriteFragment != null) {
                ProductListDTO productListDTO = new ProductListDTO();
                productListDTO.setSelectedRefineItemsJson(jsonSelectedRefineString);
                String productListJsonString = new Gson().toJson(productListDTO);

                if (myFavoriteFragment.getArguments() != null) {
                    myFavoriteFragment.getArguments().putString("product data", productListJsonString);
                }
            }
        } else {
            ProductListDTO productListDTO = new ProductListDTO();
            productListDTO.setCatId(categoryId);
            productListDTO.setHref(href);
            productListDTO.setCatName(categoryName);
            productListDTO.setSortBy(sortBy);
            productListDTO.setSelectedRefineItemsJson(jsonSelectedRefineString);
            productListDTO.setSelectedCategory(categoryName);
            productListDTO.setParentCatId(parentCategoryId);
            productListDTO.setSubCategoryJsonString(subCategoryJsonString);
            ((RevolveActivity) context).setProductListDTO(productListDTO);
        }
        // After popping, the activity is flagged to reload the screen that shows next.
        getFragmentManager().popBackStack();
        ((RevolveActivity) context).setShouldReloadScreen(true);
    }

    /**
     * Navigate to favorite screen if user logout from FAV screen
     */
    @Override
    public void navigateToFavoriteOnLogout() {
        // Only the favorites flow removes itself; otherwise the call does nothing.
        if (isFromFav) {
            ((RevolveActivity) context).removeFragment(RefineFragment.this);
            ((RevolveActivity) context).setShouldReloadScreen(true);
        }
    }

    /**
     * This method reloads the refine data
     */
    @Override
    public void updateData() {
        shouldUpdateData = true;
        loadData();
    }

    /**
     * This method requests the favorite or product list with the selected refine items
     */
    public void reloadRefineFilters() {
        // Selections are serialized on every call, so each request carries the current map.
        selectedRefineJsonString = new Gson().toJson(selectedRefineItems);
        // The favorites request is chosen whenever a FavoriteSectionFragment is found by tag,
        // whatever isFromFav says; otherwise the product list for href is requested.
        FavoriteSectionFragment myFavoriteFragment = (FavoriteSectionFragment) getActivity().getSupportFragmentManager().findFragmentByTag(FavoriteSectionFragment.class.getName());
        if (myFavoriteFragment != null) {
            String userId = "";
            // Logged-out users send an empty user id along with the device id.
            if (PreferencesManager.getInstance().isUserLoggedIn()){
                userId = PreferencesManager.getInstance().getUserID();
            }
            refinePresenter.getFavoriteAsync(Utilities.getDeviceId(context),userId, pageNo, selectedRefineJsonString,dept,sortBy);
        } else {
            refinePresenter.getProductList(Utilities.getDeviceId(context), href, pageNo, selectedRefineJsonString, sortBy);
        }
    }

    /**
     * This method update the items into the items list
     */
    public void addItemToSelectedList(String item, String category) {
        // The title updated belongs to the pager's current tab, so the caller is expected to be
        // the visible tab.
        int selectedTabPosition = refineViewPager.getCurrentItem();
        List<String> selectedItemList = new ArrayList<>();
        if (selectedRefineItems != null) {
            if (selectedRefineItems.containsKey(category)) {
                selectedItemList = selectedRefineItems.get(category);
                if (selectedItemList != null) {
                    // Category is single-select: for example, [womens] plus "mens" becomes [mens]
                    // with a count of 1.
                    if (category.equalsIgnoreCase(RefineEnum.Category.name())) {
                        selectedItemList.clear();
                    }
                    selectedItemList.add(item);
                    changeTitle(selectedItemList.size(), selectedTabPosition);
                }
            }
        }
    }

    /**
     * This method delete the items in the items list
     */
    public void removeItemToSelectedList(String item, String category) {
        int selectedTabPosition = refineViewPager.getCurrentItem();
        List<String> selectedItemList = new ArrayList<>();
        if (selectedRefineItems != null) {
            if (selectedRefineItems.containsKey(category)) {
                selectedItemList = selectedRefineItems.get(category);
                if (selectedItemList != null) {
                    // Removes only the first equal entry; a value not in the list leaves it
                    // unchanged, but the title is still redrawn.
                    selectedItemList.remove(item);
                    changeTitle(selectedItemList.size(), selectedTabPosition);
                }
            }
        }
    }

    /**
     * This method set the Selected title onto the heading List
     */
    public void changeTitle(int selectCount, int selectedTabPosition) {
        // For example, a count of 2 on the tab titled Size gives "Size (2)"; a count of 0 restores
        // the bare title.
        String title = "";
        // Nothing is drawn while the title list is empty.
        if (refineOptionsTitle.size() > 0) {
            if (selectCount == 0) {
                title = refineOptionsTitle.get(selectedTabPosition);
            } else {
                title = refineOptionsTitle.get(selectedTabPosition) + " (" + selectCount + ")";
            }
            slidingTabLayout.setNewTitle(title, selectedTabPosition);
        }
    }

    /**
     * This method clear all the heading list item
     */
    public void resetTitles() {
        // Restores every tab to its bare title, as after Clear.
        for (int i = 0; i < refineOptionsTitle.size(); i++) {
            slidingTabLayout.setNewTitle(refineOptionsTitle.get(i), i);
        }
    }

    /**
     * This method shows the selected item count in each tab title
     */
    public void setTitle() {
        // Titles and map keys are matched exactly, so a tab whose title is not a key keeps its
        // plain title.
        for (int i = 0; i < refineOptionsTitle.size(); i++) {
            if (selectedRefineItems.containsKey(refineOptionsTitle.get(i))) {
                if (selectedRefineItems.get(refineOptionsTitle.get(i)) != null) {
                    changeTitle(selectedRefineItems.get(refineOptionsTitle.get(i)).size(), i);
                }
            }
        }
    }

    private class PageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Any page change sets the footer back to the clear string, which is the text the
            // Clear branch checks for.
            clearText.setText(getResources().getString(R.string.clear_text));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    }

    /**
     * This method navigates back to the product list
     */
    public void handleBackPressed() {
        // Back behaves like Apply, whatever isFromFav says.
        refreshPLPFav();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Guarded because the presenter is created only in initializePresenter.
        if (refinePresenter != null) {
            refinePresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden behind another screen, the presenter stops receiving events, and it resumes
        // when shown again.
        if (hidden) {
            refinePresenter.unregisterEventBus();
        } else {
            refinePresenter.registerEventBus();
            // A currency change made while hidden closes the refine screen on return; the stored
            // value is updated first, so this happens once per change.
            if (currencyValue!= null && !currencyValue.equalsIgnoreCase(PreferencesManager.getInstance().getCurrencyValue())) {
                currencyValue = PreferencesManager.getInstance().getCurrencyValue();
                getFragmentManager().popBackStack();
            }
        }
    }
}
