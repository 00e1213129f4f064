/*
 * Shows an order-tracking web page inside a WebView for the URL passed to newInstance. initialize
 * creates the progress dialog and asks TrackOrderPresenter to load, and the page itself is opened
 * in loadUrl, the TrackOrderView callback. loadUrl appends device, user and currency query
 * parameters and sends getBasicAuthorization as extra headers. A Chrome client shows the progress
 * dialog while loading and checks page titles for errors. TrackOrderViewClient answers HTTP auth
 * challenges and hides the dialog when a page finishes, and a key listener turns Back into WebView
 * history navigation.
 */
package com.valdetor.views.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.TransparentProgressDialog;
import com.valdetor.presenters.TrackOrderPresenter;
import com.valdetor.views.TrackOrderView;
import com.valdetor.views.activities.RevolveActivity;

/**
 * Field state is shared between the lifecycle methods and the WebView callbacks, so progressDialog
 * must exist before any page reports progress.
 */
public class TrackOrderFragment extends BaseFragment implements TrackOrderView {
    private TrackOrderPresenter trackOrderPresenter;
    private TransparentProgressDialog progressDialog;
    private View rootView;

    /**
     * The URL travels in the arguments bundle under "trackOrderUrl", which initializePresenter
     * reads back, so instances must be built here for that read to find it.
     */
    public static TrackOrderFragment newInstance(String trackOrderUrl) {
        TrackOrderFragment trackOrderFragment = new TrackOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("trackOrderUrl", trackOrderUrl);
        trackOrderFragment.setArguments(bundle);
        return trackOrderFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.webview, container, false);
        initialize();
        return rootView;
    }

    @Override
    void initializePresenter() {
        // getArguments() is not null-checked, so this fails with a NullPointerException if the
        // fragment was not created through newInstance.
        trackOrderPresenter = new TrackOrderPresenter(getArguments().getString("trackOrderUrl"), this);
    }

    @Override
    void initialize() {
        Crashlytics.log(TrackOrderFragment.class.getName());
        NewRelic.setInteractionName(TrackOrderFragment.class.getName());
        ((RevolveActivity) context).setDrawerState(false);
        progressDialog = new TransparentProgressDialog(context);
        trackOrderPresenter.loadWebView();
    }

    @Override
    public void loadUrl(String trackUrl) {
        final WebView trackOrder = (WebView) rootView.findViewById(R.id.wv);
        trackOrder.getSettings().setJavaScriptEnabled(true);
        // setMixedContentMode only exists from API 21, so older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            trackOrder.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        trackOrder.setWebChromeClient(
                new WebChromeClient() {

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        checkTitleForError(view, title);
                    }

                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        // Every progress update shows the dialog if it is hidden. At 100 it is
                        // shown and then dismissed at once, so a page that jumps straight to 100
                        // only flashes it.
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        if (progress == 100) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                });
        trackOrder.setWebViewClient(new TrackOrderViewClient());
        // userId is added only for a logged-in user. Otherwise the empty string leaves it out,
        // e.g. "...&userId=42&currency=..." versus "...&currency=...".
        String email = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            email = "&userId=" + PreferencesManager.getInstance().getUserID();
        }
        // The final URL is the scheme, host and path of trackUrl followed by fixed device and
        // version parameters, the device id, the optional userId part and the currency, with
        // headers from getBasicAuthorization.
        trackOrder.loadUrl(Utilities.getURLwithSchemeHostPath(trackUrl) + "&deviceType=revolveandroidphone&appVersion=6.12.0&iphoneId=" + Utilities.getDeviceId(context) + email + "&currency=" + PreferencesManager.getInstance().getCurrencyValue(), getBasicAuthorization());
        trackOrder.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only on ACTION_DOWN and only when the WebView has history.
                // Every other key or action returns false so the activity handles it, for example
                // closing the screen when no page remains.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (((WebView) v).canGoBack()) {
                                trackOrder.goBack();
                                return true;
                            }
                    }
                }

                return false;
            }

        });

    }

    private class TrackOrderViewClient extends WebViewClient {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Server credentials from preferences are supplied only when getIsLiveBuild returns
            // false.
            if (!PreferencesManager.getInstance().getIsLiveBuild()) {
                handler.proceed(PreferencesManager.getInstance().getServerUserName(), PreferencesManager.getInstance().getServerPassword());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Dismisses without checking for null or showing, unlike the Chrome client, so it
            // relies on initialize having created the dialog.
            progressDialog.dismiss();
        }

        @Override
        @SuppressLint("JavascriptInterface")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            RevolveLog.d("Revolve", "Track URL=" + url);
            // Logs the requested URL and passes it to the default handler with the device type,
            // app version and device id parameters appended.
            return super.shouldOverrideUrlLoading(view, url + "&deviceType=revolveandroidphone&appVersion=6.12.0&iphoneId=" + Utilities.getDeviceId(context));
        }
    }
}
