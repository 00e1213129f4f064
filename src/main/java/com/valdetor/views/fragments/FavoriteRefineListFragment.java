/*
 * Shows a drill-down list of refine categories parsed from a JSON string, lets the user step into
 * sub-categories and back, and hands the chosen value to MyFavoriteFragment. onCreate reads the
 * arguments, initializePresenter parses the JSON into the root level of mainList, and initialize
 * sets up the RecyclerView and loads that root level through the presenter. The presenter calls
 * back showRefineList to draw a level, refreshData to descend, and navigateToFavoriteListFragment
 * to finish. mainList and categoryHeader work as a stack that handleBackPressed unwinds, and the
 * shared static Constants.catLevel is reset to 0 on each load and on close.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.model.CategoryMenus;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.FavoriteRefineListPresenter;
import com.valdetor.views.FavoriteRefineListView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.FavoriteRefineListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRefineListFragment extends BaseFragment implements FavoriteRefineListView {

    private View view;
    private RecyclerView recyclerView;
    private String refineJsonString;
    private String selectedRefineJson;
    private String selectedSortByJson;
    private FavoriteRefineListPresenter favoriteRefineListPresenter;

    /**
     * Stack of displayed levels: index 0 is the root parsed from JSON, and each refreshData pushes
     * one more.
     */
    private List<List<CategoryMenus>> mainList;
    /**
     * Names of the pushed levels, always one shorter than mainList because the root has no name;
     * it is created in initialize.
     */
    private List<String> categoryHeader;
    private boolean shouldShowTick;

    /**
     * Helper method used to create an instance of FavoriteRefineListFragment
     */
    public static Fragment newInstance(String refineJsonString,
                                       String selectedSortByItem,
                                       String selectedRefineItemsJson,
                                       String dept, boolean shouldShowTick) {
        // Keys must match those read in onCreate; note that the refine list JSON is stored under
        // "selectedRefineJson" and comes back as refineJsonString.
        FavoriteRefineListFragment favoriteRefineListFragment = new FavoriteRefineListFragment();
        Bundle args = new Bundle();
        args.putString("selectedRefineJson", refineJsonString);
        args.putString("selectedSortByItemsJson", selectedSortByItem);
        args.putString("selectedRefineItemsJson", selectedRefineItemsJson);
        args.putString("Department", dept);
        args.putBoolean("shouldShowTick", shouldShowTick);
        favoriteRefineListFragment.setArguments(args);
        return favoriteRefineListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Missing keys fall back to empty strings and false.
        Bundle recipeBundle = getArguments();
        if (recipeBundle != null) {
            refineJsonString = recipeBundle.getString("selectedRefineJson", "");
            selectedSortByJson = recipeBundle.getString("selectedSortByItemsJson", "");
            selectedRefineJson = recipeBundle.getString("selectedRefineItemsJson", "");
            shouldShowTick = recipeBundle.getBoolean("shouldShowTick", false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    void initializePresenter() {
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a List of
        // CategoryMenus rather than raw maps.
        TypeToken<List<CategoryMenus>> token =
                new TypeToken<List<CategoryMenus>>() {
                };
        Gson gson = new Gson();
        List<CategoryMenus> favoriteRefineList = gson.fromJson(refineJsonString, token.getType());
        favoriteRefineListPresenter = new FavoriteRefineListPresenter(this);
        favoriteRefineListPresenter.registerEventBus();
        mainList = new ArrayList<>();
        // initialize reads index 0, so this must have run before onCreateView.
        mainList.add(favoriteRefineList);
    }

    @Override
    void initialize() {

        Crashlytics.log(FavoriteRefineListFragment.class.getName());
        NewRelic.setInteractionName(FavoriteRefineListFragment.class.getName());
        RelativeLayout headerView = (RelativeLayout) view.findViewById(R.id.header_favourite_sort_by);
        CustomTextView headerTitleTextView = (CustomTextView) headerView.findViewById(R.id.header_textview);
        headerTitleTextView.setText(getString(R.string.txt_what_would_you_like));

        categoryHeader = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_sort_by_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The root level is loaded with a null category name.
        loadData(mainList.get(0), null);

        view.findViewById(R.id.color_header_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RevolveActivity) context).removeFragment(FavoriteRefineListFragment.this);
                // Cancel and done behave identically: both close this fragment and reset the level
                // counter, and neither passes a selection back.
                Constants.catLevel = 0;
            }
        });

        view.findViewById(R.id.color_header_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RevolveActivity) context).removeFragment(FavoriteRefineListFragment.this);
                Constants.catLevel = 0;
            }
        });

    }

    /**
     * Every load hands the level to the presenter and then forces the shared catLevel back to 0.
     */
    private void loadData(List<CategoryMenus> favoriteRefineList, String catName) {
        favoriteRefineListPresenter.getFavoriteRefineList(favoriteRefineList, catName);
        Constants.catLevel = 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_favourite_refine_list, container, false);
        initialize();
        return view;
    }

    @Override
    public void showRefineList(List<CategoryMenus> favoriteRefineList, final String selectedCatName) {
        // A fresh adapter is built for every level shown; it receives the presenter so it can call
        // back into it.
        FavoriteRefineListAdapter productSortByListAdapter
                = new FavoriteRefineListAdapter(favoriteRefineList,
                favoriteRefineListPresenter,
                selectedRefineJson, selectedCatName, context, shouldShowTick);

        recyclerView.setAdapter(productSortByListAdapter);

    }

    @Override
    public void navigateToFavoriteListFragment(String dept, String selectedRefine) {

        // The target is found by its class-name tag, and the selection is merged into its existing
        // arguments only when that fragment is present and already has arguments.
        MyFavoriteFragment myFavoriteFragment = (MyFavoriteFragment) getActivity().getSupportFragmentManager().
                findFragmentByTag(MyFavoriteFragment.class.getName());
        if (myFavoriteFragment != null) {
            Bundle args = myFavoriteFragment.getArguments();
            args = getBundle(dept, selectedRefine, args);
            if (myFavoriteFragment.getArguments() != null) {
                myFavoriteFragment.getArguments().putAll(args);
            }
        }
        ((RevolveActivity) context).setShouldReloadScreen(true);
        // The reload flag is set before the pop, so the list screen can refresh when it becomes
        // visible again.
        getFragmentManager().popBackStackImmediate();

    }

    @Override
    public void refreshData(List<CategoryMenus> subCategoryList, final String catName) {
        // The new level and its name are pushed first, keeping both stacks aligned for
        // handleBackPressed.
        mainList.add(subCategoryList);
        categoryHeader.add(catName);
        loadData(subCategoryList, catName);
    }

    @Override
    public void navigateToFavoriteOnLogout() {
        ((RevolveActivity) context).removeFragment(this);
        ((RevolveActivity) context).setShouldReloadScreen(true);
    }

    /**
     * Fills the given bundle or a new one; isFromCat and shouldShowTick are always set to true.
     */
    private Bundle getBundle(String dept, String selectedRefine, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putString("selectedCategory", selectedRefine);
        args.putString("selectedSortByJson", selectedSortByJson);
        args.putString("Department", dept);
        args.putBoolean("isFromCat", true);
        args.putBoolean("shouldShowTick", true);
        return args;
    }

    /**
     * Example with root plus levels "A" and "B" (sizes 3 and 2): back loads mainList[1] named "A",
     * leaving sizes 2 and 1; back again loads the root with a null name, leaving 1 and 0; a third
     * back pops the fragment.
     */
    public void handleBackPressed() {

        if (mainList.size() > 1) {
            String categoryName = null;
            if (categoryHeader.size() > 1)
                categoryName = categoryHeader.get(categoryHeader.size() - 2);
            loadData(mainList.get(mainList.size() - 2), categoryName);
            mainList.remove(mainList.size() - 1);
            categoryHeader.remove(categoryHeader.size() - 1);
        } else {
            categoryHeader.clear();
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Mirrors registerEventBus in initializePresenter; the null check covers a detach before
        // the presenter exists.
        if (favoriteRefineListPresenter != null) {
            favoriteRefineListPresenter.unregisterEventBus();
        }
    }
}
