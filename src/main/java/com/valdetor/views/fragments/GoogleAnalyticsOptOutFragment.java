/*
 * Offers a button that opts the app out of Google Analytics. A click stores the data-cookie
 * preference and asks GoogleAnalyticPresenter for analytics data. The presenter answers through
 * enableDisableAnalytics, which either sets the SDK opt-out, shows a top snackbar and closes the
 * screen later, or closes the screen at once. The presenter is registered in initializePresenter
 * and unregistered when the fragment is hidden or destroyed.
 */
package com.valdetor.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.androidadvance.topsnackbar.TSnackbar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.valdetor.data.model.AnalyticsResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.presenters.GoogleAnalyticPresenter;
import com.valdetor.views.GoogleAnalyticsView;

public class GoogleAnalyticsOptOutFragment extends BaseFragment implements GoogleAnalyticsView {

    GoogleAnalyticPresenter googleAnalyticPresenter;
    CustomButton optOut;
    View view;

    public static GoogleAnalyticsOptOutFragment newInstance() {
        GoogleAnalyticsOptOutFragment googleAnalyticsOptOutFragment = new GoogleAnalyticsOptOutFragment();
        return googleAnalyticsOptOutFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        googleAnalyticPresenter = new GoogleAnalyticPresenter(this, productManager, Utilities.getDeviceId(context));
        googleAnalyticPresenter.registerEventBus();

    }

    @Override
    void initialize() {
        optOut = (CustomButton) view.findViewById(R.id.opt_analytics);
        optOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks once the fragment has lost its manager or activity; the
                // preference is written before the request is sent.
                if (getFragmentManager() != null && getActivity() != null) {
                    PreferencesManager.getInstance().setGoogleAnalyticsDataCookie(true);
                    callPixelAPI();
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater
                .inflate(R.layout.fragment_google_analytics_optout, container, false);
        initialize();
        return view;
    }


    public void callPixelAPI() {
        googleAnalyticPresenter.getAnalyticsData();
    }


    @Override
    public void enableDisableAnalytics(AnalyticsResponse analyticsResponse) {
        hideLoading();
        // A false googleAnalytics flag means tracking is off, so setAppOptOut receives true; a
        // true flag leaves the SDK setting unchanged and only pops back.
        if (!analyticsResponse.getGoogleAnalytics()) {
            GoogleAnalytics.getInstance(context).setAppOptOut(!analyticsResponse.getGoogleAnalytics());
            showSnackBarFromTop(view, getString(R.string.opt_out_successfull), context);
        } else {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    public void showSnackBarFromTop(View view, String message, Context context) {
        TSnackbar snackbar = TSnackbar.make(view, message, TSnackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_select_primary));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        snackbar.show();
        // After 20000 ms (20 seconds) the screen is popped, but only if the fragment still has a
        // manager at that time.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStackImmediate();
                }
            }
        }, 20000);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stops the presenter's event delivery while the fragment is hidden.
        if (hidden)
            googleAnalyticPresenter.unregisterEventBus();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown runs.
        googleAnalyticPresenter.unregisterEventBus();
        super.onDestroy();
    }
}
