/*
 * Hosts a product-review web page in a WebView and turns certain page navigations into app
 * actions. initialize loads the base URL plus the argument link, with device parameters appended
 * and basic-authorization headers, while a progress dialog tracks loading. ProductResponseClient
 * watches navigations: a close URL or the confirmation page marks the review as submitted and sets
 * the activity's reload flag. It then either pops this fragment or asks the presenter for the
 * success message. showToast posts that confirmation as a ShowSuccessBannerEvent and leaves the
 * screen. The soft-input mode is set to resize while the fragment is shown and reset on detach.
 */
package com.valdetor.views.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.eventhandlers.ShowSuccessBannerEvent;
import com.valdetor.data.model.ReviewConfirmationResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.TransparentProgressDialog;
import com.valdetor.presenters.ProductReviewPresenter;
import com.valdetor.views.ProductReviewView;
import com.valdetor.views.activities.RevolveActivity;

import de.greenrobot.event.EventBus;

public class ProductReviewFragment extends BaseFragment implements ProductReviewView {
    private View view;
    ProductReviewPresenter productReviewPresenter;
    /**
     * Shown at the start of initialize; it is dismissed both when progress reaches 100 and when a
     * page finishes.
     */
    TransparentProgressDialog progressDialog;
    private String webUrl;

    /**
     * The "web url" key must match the read in onCreate.
     */
    public static ProductReviewFragment newInstance(String webUrl) {
        ProductReviewFragment productReviewFragment = new ProductReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("web url", webUrl);
        productReviewFragment.setArguments(bundle);
        return productReviewFragment;
    }

    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        productReviewPresenter = new ProductReviewPresenter(this, productManager);
        productReviewPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        // Resize mode shrinks the window for the keyboard instead of panning it; onDetach switches
        // back to pan with the keyboard hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Crashlytics.log(ProductReviewFragment.class.getName());
        NewRelic.setInteractionName(ProductReviewFragment.class.getName());
        ((RevolveActivity) context).setDrawerState(false);
        view.findViewById(R.id.txt_page_title).setVisibility(View.VISIBLE);
        WebView webView = (WebView) view.findViewById(R.id.product_review_webview);
        progressDialog = new TransparentProgressDialog(context);
        progressDialog.show();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                checkTitleForError(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shows the dialog again when a new load reports progress after a dismissal, and
                // dismisses it once progress reaches 100.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                if (newProgress == 100) {
                    progressDialog.dismiss();
                }
            }
        });
        webView.setWebViewClient(new ProductResponseClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Further parameters are appended with "&", so webUrl must already contain a query part
        // for the result to be well formed; the device id is sent as one of them.
        String url = PreferencesManager.getInstance().getBaseURL()+webUrl+"&deviceType=revolveandroidphone&appVersion=6.12.0&iphoneId="+Utilities.getDeviceId(context);
        // The second argument is a map of extra request headers from getBasicAuthorization, sent
        // with this first load.
        webView.loadUrl(Utilities.getURLwithSchemeHostPath(url),getBasicAuthorization());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read before super.onCreate, so webUrl is already set for anything the base class
            // does there.
            webUrl = getArguments().getString("web url", "");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_product_review, container, false);
        setUpActionBar();
        // initialize needs view assigned, so it runs after the inflate.
        initialize();
        return view;
    }

    @Override
    public void showToast(ReviewConfirmationResponse response) {
        // Other components learn of the confirmation only through this event. The back-stack pop
        // is skipped when the fragment no longer has a fragment manager.
        EventBus.getDefault().post(new ShowSuccessBannerEvent(response));
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    private void getReviewMsg() {
        // The device id identifies the request; the presenter's reply is not handled in this
        // method.
        productReviewPresenter.getReviewSuccessMessage(Utilities.getDeviceId(context));
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in
        // initializePresenter.
        productReviewPresenter.unregisterEventBus();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Unregisters on hide; showing the fragment again registers it again.
            productReviewPresenter.unregisterEventBus();
        } else {
            productReviewPresenter.registerEventBus();
        }
    }

    private class ProductResponseClient extends WebViewClient {

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Only non-live builds answer HTTP auth challenges, using the stored server user name
            // and password.
            if (!PreferencesManager.getInstance().getIsLiveBuild()) {
                handler.proceed(PreferencesManager.getInstance().getServerUserName(), PreferencesManager.getInstance().getServerPassword());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressDialog.dismiss();
        }

        @SuppressLint("JavascriptInterface")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            RevolveLog.d("Revolve", "HOTLIST URL=" + url);

            // Returning true keeps the WebView from loading the URL, which both app-handled
            // branches do. The checks run in order, so a URL containing both markers takes the
            // close branch.
            boolean flag = false;

            // Used to close the Fragment from the WEB view.
            if (url.contains("productreview/close")){
                // The reload flag lets ProductExtraDetailFragment refetch its reviews when it is
                // shown again.
                PreferencesManager.getInstance().setIsReviewSubmitted(true);
                ((RevolveActivity) context).setShouldReloadScreen(true);
                getFragmentManager().popBackStack();
                flag = true;
            } else if (url.contains("ProductReviewConfirmation.jsp")){
                PreferencesManager.getInstance().setIsReviewSubmitted(true);
                ((RevolveActivity) context).setShouldReloadScreen(true);
                // The confirmation page is not loaded; the success message is fetched instead and
                // the WebView stays on the current page.
                getReviewMsg();
                flag = true;
            }else{
                // Appends the device type with "?" and hands the amended string to the base
                // WebViewClient, whose return value decides whether the WebView handles the
                // navigation itself.
                url = url + "?deviceType=revolveandroidphone";
                flag = super.shouldOverrideUrlLoading(view, url);
            }

            return flag;
        }
    }
}
