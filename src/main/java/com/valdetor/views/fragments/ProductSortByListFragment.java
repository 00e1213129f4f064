/*
 * Shows the sort-by options for a product list and reports the user's choice back to the hosting
 * activity. newInstance packs the list context into arguments: href, category id and name, the
 * sort-options JSON, the current refine and sort selections, and whether it was opened from
 * favorites. onCreate unpacks them, and initializePresenter parses the options JSON into
 * FilterMenuOption objects for the presenter. initialize sets up the list and asks the presenter
 * for the options, which showProductSortByList places in an adapter. Depending on which navigate
 * method is called, a chosen sort either goes to the activity as a ProductListDTO with the reload
 * flag set, or rebuilds the favorites screen.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.data.model.FilterMenuOption;
import com.valdetor.domain.R;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.presenters.ProductSortByListPresenter;
import com.valdetor.views.ProductSortByListView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.ProductSortByListAdapter;

import java.lang.reflect.Type;
import java.util.List;

public class ProductSortByListFragment extends BaseFragment implements ProductSortByListView {

    private ProductSortByListPresenter productSortByListPresenter;
    private View view;
    private RecyclerView recyclerView;
    /**
     * Raw JSON strings copied from the arguments; they are empty strings when the Bundle lacks the
     * keys.
     */
    private String sortByJsonString, selectedRefineJson, selectedSortByJson;
    private String href;
    private String categoryId;
    /**
     * True when opened from the favorites screen; passed to the adapter and checked on logout.
     */
    private boolean fromFavorite;
    private String categoryName;

    public ProductSortByListFragment() {
        // Required empty public constructor
    }

    /**
     * The parameter sortByJsonString is stored under "selectedSortByJson", and
     * selectedSortItemsJson under "selectedSortByItemsJson". onCreate reads the same keys,
     * including "catgoryId", so both sides must change together.
     */
    public static Fragment newInstance(String href, String catId, String catName, String sortByJsonString, String selectedRefineItemsJson,
                                       String selectedSortItemsJson, boolean fromFavorite) {
        ProductSortByListFragment fragment = new ProductSortByListFragment();
        Bundle args = new Bundle();
        args.putString("href", href);
        args.putString("catgoryId", catId);
        args.putString("categoryName", catName);
        args.putString("selectedSortByJson", sortByJsonString);
        args.putString("selectedRefineItemsJson", selectedRefineItemsJson);
        args.putString("selectedSortByItemsJson", selectedSortItemsJson);
        args.putBoolean("fromFavorite", fromFavorite);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Arguments are copied into fields before super.onCreate. initializePresenter parses
        // sortByJsonString, so these fields must be set before it runs.
        Bundle bundle = getArguments();
        if (bundle != null) {
            href = bundle.getString("href", "");
            categoryId = bundle.getString("catgoryId", "");
            categoryName = bundle.getString("categoryName", "");
            sortByJsonString = bundle.getString("selectedSortByJson", "");
            selectedRefineJson = bundle.getString("selectedRefineItemsJson", "");
            selectedSortByJson = bundle.getString("selectedSortByItemsJson", "");
            fromFavorite = bundle.getBoolean("fromFavorite", false);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    void initializePresenter() {
        // TypeToken keeps the element type that erasure would drop, so Gson builds
        // FilterMenuOption objects rather than generic maps.
        Type type = new TypeToken<List<FilterMenuOption>>() {
        }.getType();

        Gson gson = new Gson();
        List<FilterMenuOption> sortByList = gson.fromJson(sortByJsonString, type);

        productSortByListPresenter = new ProductSortByListPresenter(this, sortByList);
        productSortByListPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        Crashlytics.log(ProductSortByListFragment.class.getName());
        NewRelic.setInteractionName(ProductSortByListFragment.class.getName());
        GoogleAnalyticsLogEvents sendScreenViewsToGA = new GoogleAnalyticsLogEvents();
        sendScreenViewsToGA.sendScreenViewsToGA("SortByScreen");
        ((RevolveActivity) context).logUAEvent("Sort_By_Screen_View");
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // Fixed size tells the RecyclerView that its own dimensions do not change with the adapter
        // contents.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // Runs after the layout manager is set; the options themselves are attached later in
        // showProductSortByList.
        loadData();

        // Both the action-bar cross and the close text remove this fragment through the activity
        // without making a selection.
        View crossBtn = view.findViewById(R.id.action_bar_cancel);
        crossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RevolveActivity) context).removeFragment(ProductSortByListFragment.this);
            }
        });
        View tvClose = view.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RevolveActivity) context).removeFragment(ProductSortByListFragment.this);
            }
        });

    }

    private void loadData() {
        productSortByListPresenter.getProductSortByList(categoryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_product_sortby_list, container, false);
        initialize();
        return view;
    }

    @Override
    public void showProductSortByList(List<FilterMenuOption> sortByList) {
        // Builds a new adapter on each call, replacing any previous one. Besides the options, it
        // gets the presenter, fromFavorite and the current sort-selection JSON.
        ProductSortByListAdapter sortByListAdapter = new ProductSortByListAdapter(sortByList, productSortByListPresenter,fromFavorite,selectedSortByJson);
        recyclerView.setAdapter(sortByListAdapter);

    }

    @Override
    public void navigateToSortByListFragment(String sortBy) {
        // Carries the category, href, name, refine selection and new sort, with an empty parent
        // category id. This fragment is then found by its class-name tag and removed, and the DTO
        // and reload flag are left on the activity rather than a screen being opened here.
        ProductListDTO productListDTO = new ProductListDTO();
        productListDTO.setCatId(categoryId);
        productListDTO.setHref(href);
        productListDTO.setCatName(categoryName);
        productListDTO.setSortBy(sortBy);
        productListDTO.setSelectedRefineItemsJson(selectedRefineJson);
        productListDTO.setParentCatId("");

        ((RevolveActivity) context).removeFragment(getFragmentManager().
                findFragmentByTag(ProductSortByListFragment.class.getName()));
        ((RevolveActivity) context).setProductListDTO(productListDTO);
        ((RevolveActivity) context).setShouldReloadScreen(true);

    }

    @Override
    public void navigateToFavoriteListFragment(String sortBy) {
        // Only the sort, refine selection and selected category are set. The sort fragment and any
        // existing favorites fragment are removed by tag before a fresh FavoriteSectionFragment is
        // added, so the new instance replaces the old one.
        ProductListDTO productListDTO = new ProductListDTO();
        productListDTO.setSortBy(sortBy);
        productListDTO.setSelectedRefineItemsJson(selectedRefineJson);
        productListDTO.setSelectedCategory(categoryName);

        ((RevolveActivity) context).removeFragment(getFragmentManager().
                findFragmentByTag(ProductSortByListFragment.class.getName()));
        ((RevolveActivity) context).removeFragment(getFragmentManager().
                findFragmentByTag(FavoriteSectionFragment.class.getName()));

        Fragment savedFragment = FavoriteSectionFragment.newInstance(productListDTO, 0);
        manageFragment(savedFragment, FavoriteSectionFragment.class.getName(), HomePageFragment.class.getName());

    }

    @Override
    public void navigateToFavoriteOnLogout() {
        // Acts only when opened from favorites: it closes this screen and sets the reload flag.
        if (fromFavorite) {
            ((RevolveActivity) context).removeFragment(this);
            ((RevolveActivity) context).setShouldReloadScreen(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers a detach that happens before initializePresenter built the
        // presenter.
        if (productSortByListPresenter != null) {
            productSortByListPresenter.unregisterEventBus();
        }
    }
}
