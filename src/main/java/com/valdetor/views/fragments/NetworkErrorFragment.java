/*
 * Offline screen with no presenter and no state of its own: onCreateView inflates the
 * network-error layout and calls initialize, whose one step is a Crashlytics breadcrumb naming the
 * class. Nothing here watches the connection.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.valdetor.R;

/**
 * Offline screen. RevolveActivity shows it when the connection is lost and removes it when the
 * NetworkConnectedEvent arrives.
 */
public class NetworkErrorFragment extends BaseFragment {

    public static Fragment newInstance() {
        return new NetworkErrorFragment();
    }

    /**
     * Left empty, since this screen loads no data.
     */
    @Override
    void initializePresenter() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network_error, container, false);
        initialize();
        return view;
    }

    @Override
    void initialize() {
        Crashlytics.log(NetworkErrorFragment.class.getName());
    }
}
