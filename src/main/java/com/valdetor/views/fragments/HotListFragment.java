package com.valdetor.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.views.activities.RevolveActivity;

/**
 * Hot list / beauty landing page: the server page at the given url, shown in a WebView whose
 * links (products, lists, sign in) are handled by BaseFragment.openWebPage.
 */
public class HotListFragment extends BaseFragment {

    private View view;
    private String url;
    private String screenTitle;
    private boolean isDrawerEnabled;

    /**
     * @param url             page to show
     * @param screenTitle     title of the screen, also used for the analytics screen name
     * @param isDrawerEnabled true shows the drawer toggle, false the back arrow
     */
    public static Fragment newInstance(String url, String screenTitle, boolean isDrawerEnabled) {
        HotListFragment fragment = new HotListFragment();
        Bundle args = new Bundle();
        args.putString("hot list url", url);
        args.putString("screen title", screenTitle);
        args.putBoolean("drawer enabled", isDrawerEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            url = getArguments().getString("hot list url");
            screenTitle = getArguments().getString("screen title", "");
            isDrawerEnabled = getArguments().getBoolean("drawer enabled");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    void initializePresenter() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_active_wear, container, false);
        initialize();
        return view;
    }

    @Override
    void initialize() {
        Crashlytics.log(HotListFragment.class.getName());
        NewRelic.setInteractionName(HotListFragment.class.getName());
        ((RevolveActivity) context).setDrawerState(isDrawerEnabled);
        openWebPage(url, (WebView) view.findViewById(R.id.webview), screenTitle, false);
    }

    public String getScreenTitle() {
        return screenTitle;
    }
}
