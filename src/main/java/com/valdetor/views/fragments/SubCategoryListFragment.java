package com.valdetor.views.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.data.model.CategoryResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.presenters.SubCategoryListPresenter;
import com.valdetor.views.SubCategoryListView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.SubCategoryListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class shows the Sub category list for specific Category
 */
@SuppressWarnings("all")
public class SubCategoryListFragment extends BaseFragment implements SubCategoryListView {

    private SubCategoryListPresenter subCategoryListPresenter;
    private String subCategoryName;
    private RecyclerView subCategoryListRecyclerView;
    private String href;
    private View view;
    private String subCategoryJsonString;
    private boolean isFromActiveWear;
    private List<CategoryItem> categoryList;
    private boolean isFromSearch;

    /**
     * getting the object of SubCategoryListFragment
     *
     * @param subcategoryName       to get the Subcategory name
     * @param href                  href to call the apis
     * @param subCategoryJsonString to store the previous json string
     * @param isFromActiveWear      to navigate the productlistfragment
     * @return SubCategoryListFragment to view displayed
     */
    public static Fragment newInstance(String subcategoryName, String href, String subCategoryJsonString, boolean isFromActiveWear) {
        // The bundle keys written here must match the keys read back in onCreate; a mismatch
        // leaves the field at its default.
        SubCategoryListFragment subCategoryListFragment = new SubCategoryListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SUBCATEGORY NAME", subcategoryName);
        bundle.putString("href", href);
        bundle.putString("subcategory json string", subCategoryJsonString);
        bundle.putBoolean("isFromActiveWear", isFromActiveWear);
        subCategoryListFragment.setArguments(bundle);
        return subCategoryListFragment;
    }

    /**
     * Called when fragment is created
     *
     * @param savedInstanceState savedInstanceState of the Bundle object
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            subCategoryName = bundle.getString("SUBCATEGORY NAME", null);
            href = bundle.getString("href", null);
            // The JSON string defaults to "" rather than null so the TextUtils.isEmpty check in
            // showPreviousCatList treats a missing value as having no fallback list.
            subCategoryJsonString = bundle.getString("subcategory json string", "");
            isFromActiveWear = bundle.getBoolean("isFromActiveWear", false);
        }
    }

    /**
     * initializing the presenter
     */
    @Override
    void initializePresenter() {
        subCategoryListPresenter = new SubCategoryListPresenter(this);
    }

    /**
     * Ensures SubCategoryList Fragment is successfully created
     */
    @Override
    void initialize() {
        //NewRelic
        Crashlytics.log(SubCategoryListFragment.class.getName());
        NewRelic.setInteractionName(SubCategoryListFragment.class.getName());
        new GoogleAnalyticsLogEvents().sendScreenViewsToGA("SubCategoryListScreen");
        //UA
        ((RevolveActivity) context).logUAEvent("SubCategory_List_Screen_View");
        // This must run after onCreateView has assigned view, since every lookup below goes
        // through it.
        initSubCategoryList();
        view.findViewById(R.id.btn_previous_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStackImmediate();
            }
        });
    }

    /**
     * initializing the UI components for the SubCategoryList fragment
     */
    private void initSubCategoryList() {
        TextView headerTitle = (TextView) view.findViewById(R.id.tv_title);
        headerTitle.setText(subCategoryName);
        subCategoryListRecyclerView = (RecyclerView) view.findViewById(R.id.rv_sub_category_list);
        subCategoryListRecyclerView.setHasFixedSize(true);
        // Search mode is worked out only from the title containing the localized search-results
        // text; nothing here sets it back to false.
        if(subCategoryName.contains(getString(R.string.search_results_str)))
        {
            isFromSearch=true;
        }
        if (isFromSearch) {
            view.findViewById(R.id.iv_filter).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_filter_text).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.iv_filter).setVisibility(View.GONE);
            view.findViewById(R.id.iv_filter_text).setVisibility(View.GONE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        subCategoryListRecyclerView.setLayoutManager(linearLayoutManager);
        // This comes after the recycler view lookup and layout manager setup because
        // showSubCategoryList attaches the adapter to that recycler view.
        setSubcategory(subCategoryJsonString, isFromActiveWear);
        view.findViewById(R.id.btn_shop_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shop all leaves the screen the same way as the previous button, with an
                // immediate pop of the back stack.
                getFragmentManager().popBackStackImmediate();
            }
        });
    }

    /**
     * inflating the UI View
     *
     * @param inflater           to inflate the view
     * @param container          to place the UI component
     * @param savedInstanceState the previous saved instance of the bundle object
     * @return the UI View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.sub_category_list, container, false);
        initialize();
        return view;
    }

    /**
     * This method store the categorylist fetched from server
     *
     * @param categoryList is the list of categories to help the created
     */
    public void showSubCategoryList(List<CategoryItem> categoryList) {
        // This keeps the list so navigateToFragment can resolve a tapped position against it.
        this.categoryList = categoryList;
        if (!categoryList.isEmpty()) {
            SubCategoryListAdapter subCategoryListAdapter = new SubCategoryListAdapter(categoryList, subCategoryListPresenter, href, isFromSearch, context);
            subCategoryListRecyclerView.setAdapter(subCategoryListAdapter);
            // Outside search, the shown list is re-serialized as CategoryItem JSON and replaces
            // the incoming string, so the fallback and the ProductListDTO both get this list.
            if (!isFromSearch) {
                Gson gson = new Gson();
                subCategoryJsonString = gson.toJson(categoryList);
            }
        } else {
            //if the subCatList is empty showing the previously stored category list
            showPreviousCatList();
        }
    }

    /**
     * showing the Previous category list
     */
    private void showPreviousCatList() {
        // The recursion stops after one step: showSubCategoryList is called again only with a
        // non-empty list, so it never returns here. If the string is empty or parses to nothing,
        // the screen keeps whatever adapter it had.
        if (!TextUtils.isEmpty(subCategoryJsonString)) {
            Type listType = new TypeToken<List<CategoryItem>>() {
            }.getType();
            Gson gson = new Gson();
            // This parses the string as CategoryItem, while setSubcategory parses the same field
            // as CategoryResponse.
            List<CategoryItem> subCategoryList = gson.fromJson(subCategoryJsonString, listType);
            if (subCategoryList != null && !subCategoryList.isEmpty()) {
                showSubCategoryList(subCategoryList);
            }
        }
    }

    /**
     * navigating  to productListfragment
     *
     * @param position this helps to find the clicked positon
     */
    @Override
    public void navigateToFragment(int position) {
        // A tap does nothing when the item's href matches this screen's href (ignoring case), or
        // when the item's href is null or empty.
        if (!href.equalsIgnoreCase(categoryList.get(position).getHrefLink()) && (categoryList.get(position).getHrefLink() != null && !categoryList.get(position).getHrefLink().isEmpty())) {
            ProductListDTO productListDTO = new ProductListDTO();
            productListDTO.setCatId(categoryList.get(position).getCategoryId());
            productListDTO.setHref(categoryList.get(position).getHrefLink());
            if (isFromActiveWear) {
                if (subCategoryName.contains(":")) {
                    int activeWearIndex = subCategoryName.indexOf(':');
                    subCategoryName = subCategoryName.substring(0, activeWearIndex - 1);
                }
                productListDTO.setCatName(subCategoryName + " : " + categoryList.get(position).getMenuItem());
            } else {
                productListDTO.setCatName(categoryList.get(position).getMenuItem());
            }
            productListDTO.setSortBy("");
            productListDTO.setSelectedRefineItemsJson("");
            // The product list receives the JSON held at this moment, which after
            // showSubCategoryList is the serialized list shown here.
            productListDTO.setSubCategoryJsonString(subCategoryJsonString);
            if (isFromActiveWear)
                productListDTO.setFromActiveWear(true);
            if (isFromSearch) {
                // In search mode the parent id carries the title text instead of a category id.
                productListDTO.setParentCatId(subCategoryName);
            } else
                productListDTO.setParentCatId(categoryList.get(position).getParentId());
            navigateToProductListFragment(productListDTO);
        }
    }


    /**
     * The method handle the json string conversion to object conversion
     * and here we store the links and pass it to the navigation
     * @param subCategoryJsonString the href value to navigate to the product list screen
     * @param isFromActiveWear to show the data acc to the selected item
     */
    public void setSubcategory(String subCategoryJsonString, boolean isFromActiveWear) {
        Type listType = new TypeToken<List<CategoryResponse>>() {
        }.getType();
        Gson gson = new Gson();
        List<CategoryResponse> subCategoryResponse = gson.fromJson(subCategoryJsonString, listType);
        // The size() > 1 check must come before any get(1) call.
        if (subCategoryResponse != null && !subCategoryResponse.isEmpty() && subCategoryResponse.size() > 1 && subCategoryResponse.get(1) != null && subCategoryResponse.get(1).getId() != null && subCategoryResponse.get(1).getId().equalsIgnoreCase("-new-category-") && subCategoryResponse.get(1).getSubCategoryList() != null) {
            //the second entry marks a new category that carries its own sub category list
            List<CategoryItem> subcategory;
            subcategory = getCategoryItems(isFromActiveWear, subCategoryResponse.get(1).getSubCategoryList());
            showSubCategoryList(subcategory);
        } else if (subCategoryResponse != null && !subCategoryResponse.isEmpty()) {
            List<CategoryItem> categoryItem;
            // Without the marker entry, every top-level response becomes one item.
            categoryItem = getCategoryItems(isFromActiveWear, subCategoryResponse);
            showSubCategoryList(categoryItem);
        }
    }

    /**
     * set categoryItems to the list
     * @param isFromActiveWear to show the data acc to the selected item and as per conditions
     * @param subCategoryResponse to get the sublist item
     * @return caregoryitem list
     */
    private List<CategoryItem> getCategoryItems(boolean isFromActiveWear, List<CategoryResponse> subCategoryResponse) {
        //this is to get the proper subcategory list items
        CategoryItem item;
        // This always returns a list, empty when the input is null or empty and never null, so the
        // isEmpty call in showSubCategoryList can rely on it.
        List<CategoryItem> categoryItem = new ArrayList<>();
        if (null != subCategoryResponse && subCategoryResponse.size() > 0) {
            for (CategoryResponse subCategory : subCategoryResponse) {
                if (!isFromActiveWear) {
                    // Outside active wear, names are upper-cased with the device locale and carry
                    // a product count. Active wear keeps the server casing and sets no count.
                    item = new CategoryItem(subCategory.getCatName().toUpperCase(Locale.getDefault()), subCategory.getHref(), subCategory.getId(), subCategory.getParentId(), false);
                    item.setCount(subCategory.getProductCount());
                } else {
                    item = new CategoryItem(subCategory.getCatName(), subCategory.getHref(), subCategory.getId(), subCategory.getParentId(), false);
                }
                categoryItem.add(item);
            }
        }
        return categoryItem;
    }

    /**
     * This initializes and calls productListFragment
     * @param productListDTO this object having the data to perform tyhe navigation
     */
    public void navigateToProductListFragment(ProductListDTO productListDTO) {
        // popBackStack is asynchronous, unlike the immediate pops on the buttons. It removes the
        // top back-stack entry before the product list is added.
        getFragmentManager().popBackStack();
        manageFragment(ProductListFragment.newInstance(productListDTO, true, true, false),
                ProductListFragment.class.getName(), ProductListFragment.class.getName());
    }

    /**
     * Called when fragment is detached
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
