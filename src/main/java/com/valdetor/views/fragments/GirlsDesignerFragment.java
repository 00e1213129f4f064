/*
 * Shows the girls' designer list inside a parent KidsDesignerFragment and reuses that parent's
 * presenter for both the data and the list adapter. initialize runs from onCreateView once the
 * layout is inflated. It requires the parent fragment to be present and to be a
 * KidsDesignerFragment, because the result of the lookup is cast to that type.
 */
package com.valdetor.views.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.domain.R;
import com.valdetor.presenters.KidsDesignerPresenter;
import com.valdetor.views.adapters.KidsDesignerListAdapter;

import java.util.List;

public class GirlsDesignerFragment extends BaseFragment {

    private View view;

    public static Fragment newInstance() {
        GirlsDesignerFragment girlsDesignerFragment = new GirlsDesignerFragment();
        return girlsDesignerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void initializePresenter() {

    }

    /**
     * View is created for the fragment
     *
     * @param inflater           for inflating xml
     * @param container          viewgroup for view
     * @param savedInstanceState saved instance of bundle
     * @return the created view
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater
                .inflate(R.layout.fragment_girls_designer, container, false);
        initialize();
        return view;
    }

    @Override
    void initialize() {
        // Logging uses the parent fragment's class name, so crash and interaction traces record
        // this screen under KidsDesignerFragment.
        Crashlytics.log(KidsDesignerFragment.class.getName());
        NewRelic.setInteractionName(KidsDesignerFragment.class.getName());

        ListView listView = (ListView) view.findViewById(R.id.list);
        KidsDesignerFragment kidsDesignerFragment;

        // getParentFragment exists only from API 17; older devices find the parent through the
        // manager, using the parent's class name as its tag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            kidsDesignerFragment = (KidsDesignerFragment) getParentFragment();
        } else {
            kidsDesignerFragment = (KidsDesignerFragment) getFragmentManager().findFragmentByTag(KidsDesignerFragment.class.getName());
        }
        List<CategoryItem> girlsBrands = getDesignerList(kidsDesignerFragment.kidsDesignerPresenter);
        KidsDesignerListAdapter girlsDesignerListAdapter = new KidsDesignerListAdapter(context, girlsBrands, kidsDesignerFragment.kidsDesignerPresenter);
        // With a null list no adapter is set, and the list stays empty.
        if (girlsBrands != null) {
            listView.setAdapter(girlsDesignerListAdapter);
        }
    }

    List<CategoryItem> getDesignerList(KidsDesignerPresenter kidsDesignerPresenter) {
        return kidsDesignerPresenter.getGirlsDesignerList();
    }
}
