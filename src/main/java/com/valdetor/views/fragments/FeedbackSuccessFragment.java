/*
 * Shows a confirmation screen with two buttons; each one pops the top back-stack entry and then
 * opens the product list for the men's or women's category with an empty second argument.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.domain.R;
import com.valdetor.domain.common.RevolveCategoryEnum;

public class FeedbackSuccessFragment extends BaseFragment {
    private View rootView;

    public static Fragment newInstance() {
        return new FeedbackSuccessFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    void initializePresenter() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The layout is inflated before initialize, which attaches listeners to its buttons.
        super.onCreateView(inflater, container, bundle);
        rootView = inflater.inflate(R.layout.fragment_feedback_success, container, false);
        initialize();
        return rootView;
    }

    @Override
    void initialize() {
        Crashlytics.log(FeedbackSuccessFragment.class.getName());
        NewRelic.setInteractionName(FeedbackSuccessFragment.class.getName());

        // The pop comes before navigating, so the list opens without this screen's entry on top of
        // it.
        rootView.findViewById(R.id.btn_menswear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
                navigateToProductListFragment(RevolveCategoryEnum.mens, "");
            }
        });

        rootView.findViewById(R.id.btn_womenswear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
                navigateToProductListFragment(RevolveCategoryEnum.womens, "");
            }
        });
    }
}
