/*
 * Finds the enclosing WeddingShopFragment, either as the parent fragment or, on older platform
 * versions, by its class-name tag, and fills a vertical list from that fragment's presenter.
 * getCategoryList and isBride are package-private hooks, so a subclass in this package can show a
 * different list and flag with the same setup. The adapter receives the list, the shared presenter
 * and the flag.
 */
package com.valdetor.views.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.data.model.WeddingShopListData;
import com.valdetor.presenters.WeddingShopPresenter;
import com.valdetor.views.adapters.WeddingShopListAdapter;

import java.util.List;

/**
 * Bride tab of the wedding shop: lists the bride categories taken from the presenter of the
 * enclosing WeddingShopFragment; this fragment has no presenter of its own.
 */
public class BrideCategoryListFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView and read by initialize.
     */
    private View view;

    public static Fragment newInstance() {
        return new BrideCategoryListFragment();
    }

    /**
     * Left empty because all data comes from the enclosing fragment's presenter.
     */
    @Override
    void initializePresenter() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_wedding_category_list, container, false);
        initialize();
        return view;
    }

    @Override
    void initialize() {
        Crashlytics.log(getClass().getName());
        NewRelic.setInteractionName(getClass().getName());
        WeddingShopFragment weddingShopFragment;
        // From JELLY_BEAN_MR1 on, the enclosing fragment is the parent; before that it must have
        // been added under its class name as tag to be found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            weddingShopFragment = (WeddingShopFragment) getParentFragment();
        } else {
            weddingShopFragment = (WeddingShopFragment) getFragmentManager().findFragmentByTag(WeddingShopFragment.class.getName());
        }
        // Requires the lookup to return a WeddingShopFragment; a null or different fragment makes
        // this line throw.
        List<WeddingShopListData> categories = getCategoryList(weddingShopFragment.weddingShopPresenter);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.category_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is set only for a non-null list; otherwise the list stays empty.
        if (categories != null) {
            recyclerView.setAdapter(new WeddingShopListAdapter(categories, weddingShopFragment.weddingShopPresenter, context, isBride()));
        }
    }

    /**
     * The list shown by this tab; a subclass overrides it to read another list from the same
     * presenter.
     */
    List<WeddingShopListData> getCategoryList(WeddingShopPresenter weddingShopPresenter) {
        return weddingShopPresenter.getBrideCategoryList();
    }

    /**
     * Passed to the adapter with the list; this class always answers true.
     */
    boolean isBride() {
        return true;
    }
}
