/*
 * Shows one tab of the refine screen: a vertical list of filter values for a single category,
 * taken from the parent RefineFragment's presenter. The category name arrives in the arguments and
 * picks one of three adapters: size, color, or a plain list. The Category tab also uses the plain
 * list, after preselecting a department. Each adapter calls back through RefineSelectionListener,
 * and the fragment forwards every toggle to the parent's selected-items map and, except for
 * Category, asks the parent to reload results. It registers on the default EventBus in initialize
 * and unregisters in onDetach, so a ClearFilterEvent resets the presenter's selections.
 */
package com.valdetor.views.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.dto.RefineCategoryItems;
import com.valdetor.data.eventhandlers.ClearFilterEvent;
import com.valdetor.domain.R;
import com.valdetor.domain.common.RefineEnum;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.views.RefineSelectionListener;
import com.valdetor.views.adapters.RefineColorListAdapter;
import com.valdetor.views.adapters.RefineListAdapter;
import com.valdetor.views.adapters.RefineSizeListAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RefineDataFragment extends BaseFragment implements RefineSelectionListener {

    private View rootView;

    private RecyclerView recyclerView;

    private RefineListAdapter refineListAdapter;

    private List<RefineCategoryItems> categoryItemsList;

    private RefineFragment refineFragment;

    private String categoryName;

    private RefineSizeListAdapter refineSizeListAdapter;

    private RefineColorListAdapter refineColorListAdapter;

    /**
     * The key "Category Name" must match the key read back in initialize.
     */
    public static RefineDataFragment newInstance(String categoryName) {
        RefineDataFragment refineDesignerFragment = new RefineDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Category Name", categoryName);
        refineDesignerFragment.setArguments(bundle);
        return refineDesignerFragment;
    }

    @Override
    void initializePresenter() {

    }

    @Override
    void initialize() {
        Crashlytics.log(RefineDataFragment.class.getName());
        NewRelic.setInteractionName(RefineDataFragment.class.getName());

        // Registration is guarded, so running initialize again after a view rebuild does not
        // register this fragment twice.
        registerEventBus();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_refine_data_list);
        recyclerView.setHasFixedSize(true);

        if (getArguments() != null) {
            // The Designer default applies only when the key is absent; with no arguments at all,
            // categoryName stays null and getCategoryItemList loads nothing.
            categoryName = getArguments().getString("Category Name", RefineEnum.Designer.name());
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // From API 17 the fragment is nested and the parent is found directly; below that it is
        // looked up by the RefineFragment class name as tag. Every later call reaches the
        // presenter through this reference, so it must be set before getCategoryItemList runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            refineFragment = (RefineFragment) getParentFragment();
        } else {
            refineFragment = (RefineFragment) getFragmentManager().findFragmentByTag(RefineFragment.class.getName());
        }

        getCategoryItemList();
    }

    /**
     * Loads the items of this fragment's category and sets the matching adapter
     */
    private void getCategoryItemList() {
        // Names are compared without case against the enum strings; anything other than Category,
        // Size or Color, for example Designer, falls to the generic list.
        if (!TextUtils.isEmpty(categoryName)) {
            if (categoryName.equalsIgnoreCase(RefineEnum.Category.toString())) {
                setDepartmentData(categoryName);
            } else if (categoryName.equalsIgnoreCase(RefineEnum.Size.toString())) {
                categoryItemsList = refineFragment.refinePresenter.getSizeList(categoryName);
                refineSizeListAdapter = new RefineSizeListAdapter(categoryItemsList, this, RefineEnum.Size.name(), context);
                recyclerView.setAdapter(refineSizeListAdapter);
            } else if (categoryName.equalsIgnoreCase(RefineEnum.Color.toString())) {
                categoryItemsList = refineFragment.refinePresenter.getColorList(categoryName);
                refineColorListAdapter = new RefineColorListAdapter(context,categoryItemsList,this,categoryName);
                recyclerView.setAdapter(refineColorListAdapter);
            } else {
                categoryItemsList = refineFragment.refinePresenter.getList(categoryName);
                refineListAdapter = new RefineListAdapter(categoryItemsList, this, categoryName, context);
                recyclerView.setAdapter(refineListAdapter);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_refine_data_list, container, false);
        initialize();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * This method clears all the selected refine data
     */
    public void onEvent(ClearFilterEvent event) {
        // Posted by the parent's Clear button; every tab registered at that moment receives it.
        refineFragment.refinePresenter.clearAll();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterEventBus();
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * This method used to update the selected items in the parent refine fragment
     */
    @Override
    public void updateSelectedDesignerFilter(int position, boolean isAdded, String categoryName) {

        // position indexes categoryItemsList, the same list handed to the adapter, so the two must
        // stay in step; the entry stored in the parent map is the option's filter value.
        if (isAdded) {
            refineFragment.addItemToSelectedList(categoryItemsList.get(position).getFilterMenuOption().getValue(), categoryName);
        } else {
            refineFragment.removeItemToSelectedList(categoryItemsList.get(position).getFilterMenuOption().getValue(), categoryName);
        }

        // Category changes only update the map; every other category also triggers a fresh results
        // request through the parent.
        if (!categoryName.equalsIgnoreCase(RefineEnum.Category.name())) {
            refineFragment.reloadRefineFilters();
        }
    }

    /**
     * This Method selects the department item matching the saved revolve category
     * when no item is selected yet
     */
    private void setDepartmentData(String categoryName) {
        categoryItemsList = refineFragment.refinePresenter.getList(categoryName);
        boolean isSelected = false;
        // If any item is already selected, the saved preference below is not applied.
        for (int pos = 0; pos < categoryItemsList.size(); pos++) {
            if (categoryItemsList.get(pos).isSelected()) {
                isSelected = true;
                break;
            }
        }
        if (!isSelected) {
            String dep = "";
            // The stored category's spellings map to two department values; for example Mens gives
            // "mens", which then matches an item whose value is "MENS" or "mens", since the
            // comparison ignores case. Other values leave dep empty.
            switch (PreferencesManager.getInstance().getRevolveCategory()) {
                case F:
                case Women:
                case Womens:
                case womens:
                    dep = "womens";
                    break;
                case M:
                case Men:
                case Mens:
                case mens:
                    dep = "mens";
                    break;
                default:
                    break;
            }
            // Only the first matching item is marked and added to the parent's Category list,
            // which fits the single-select rule in addItemToSelectedList.
            for (RefineCategoryItems refineCategoryItems : categoryItemsList) {
                if (dep.equalsIgnoreCase(refineCategoryItems.getFilterMenuOption().getValue())) {
                    refineCategoryItems.setSelected(true);
                    refineFragment.addItemToSelectedList(refineCategoryItems.getFilterMenuOption().getValue(), categoryName);
                    break;
                }
            }
        }
        // The adapter is built after the preselection, so the checked state is already in the list
        // it shows.
        refineListAdapter = new RefineListAdapter(categoryItemsList, this, categoryName, context);
        recyclerView.setAdapter(refineListAdapter);
    }
}
