/*
 * Hosts a human-verification web page in a WebView for a shopping-bag action or checkout, and
 * carries out that action once verification succeeds. newInstance packs product JSON, a URL, a bag
 * position, an action name and a checkout flag into arguments; onCreate reads them back, and
 * initialize parses the product, loads the URL with device parameters added and shows a progress
 * dialog while pages load. When the page navigates to the verify-human URL, HotListViewClient
 * extracts its key and source and hands them to the presenter, whose result reaches
 * validateCaptcha. validateCaptcha then either posts a refresh event for checkout or runs the
 * matching bag operation and selects a bag tab. The presenter's event-bus registration follows the
 * fragment's visibility and is dropped on detach.
 */
package com.valdetor.views.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.ReCaptchaRefreshReviewScreenEvent;
import com.valdetor.data.eventhandlers.SetBagTabEvent;
import com.valdetor.data.model.VerifyHumanResponse;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.TransparentProgressDialog;
import com.valdetor.presenters.ReCaptchaPresenter;
import com.valdetor.views.ReCaptchaView;
import com.valdetor.views.activities.RevolveActivity;

import de.greenrobot.event.EventBus;

public class ReCaptchaFragment extends BaseFragment implements ReCaptchaView {

    private View view;
    private WebView webView;
    private TransparentProgressDialog progressDialog;
    /**
     * URL passed in; initialize builds the first page load from it.
     */
    private String url;
    private String productData;
    private ReCaptchaPresenter reCaptchaPresenter;
    /**
     * Starts equal to url; in the checkout flow validateCaptcha cuts it down to the part after
     * "url=".
     */
    private String href;
    private String positionInBag;
    /**
     * Compared case-insensitively with ShoppingBagActionEnum names in validateCaptcha.
     */
    private String action;
    /**
     * Parsed from productData only when productData is non-empty; otherwise it stays null.
     */
    private ProductDetailsDTO productDetailsDTO;
    private boolean isFromCheckout;

    public ReCaptchaFragment() {

    }

    /**
     * Argument keys here must match the ones onCreate reads back.
     */
    public static ReCaptchaFragment newInstance(String productData, String url,
            String positionInBag, String action, boolean isFromCheckout) {
        ReCaptchaFragment fragment = new ReCaptchaFragment();
        Bundle args = new Bundle();
        args.putString("productData", productData);
        args.putString("url", url);
        args.putString("positionInBag", positionInBag);
        args.putString("action", action);
        args.putBoolean("is_from_checkout", isFromCheckout);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            productData = getArguments().getString("productData");
            url = getArguments().getString("url");
            // href and url both start from the same "url" argument.
            href = getArguments().getString("url");
            positionInBag = getArguments().getString("positionInBag");
            action = getArguments().getString("action");
            isFromCheckout = getArguments().getBoolean("is_from_checkout");
        }
    }

    @Override
    void initializePresenter() {
        // The presenter gets this fragment as its view and registers on the event bus at once;
        // onHiddenChanged and onDetach later toggle that registration.
        ProductManager productManager = new ProductManager();
        reCaptchaPresenter = new ReCaptchaPresenter(this, productManager,context);
        reCaptchaPresenter.registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_recaptcha, container, false);
        initialize();
        return view;
    }

    @Override
    public void initialize() {
        Crashlytics.log(ReCaptchaFragment.class.getName());
        NewRelic.setInteractionName(ReCaptchaFragment.class.getName());

        ((RevolveActivity) context).setDrawerState(true);
        if (!TextUtils.isEmpty(productData)) {
            Gson gson = new Gson();
            productDetailsDTO = gson.fromJson(productData, ProductDetailsDTO.class);
        }
        ((RevolveActivity) context).setShouldReloadScreen(true);
        webView = (WebView) view.findViewById(R.id.web_view);
        progressDialog = new TransparentProgressDialog(context);
        // Shown before the load starts; it is dismissed when progress reaches 100 or when a page
        // finishes.
        progressDialog.show();
        webView.getSettings().setJavaScriptEnabled(true);
        // Mixed-content mode exists only from Lollipop on; compatibility mode lets an https page
        // load some http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        ((RevolveActivity) context).closeDrawer();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                checkTitleForError(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Shows the dialog again on each progress update if it was dismissed, so later
                // loads in the same WebView also show it.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                if (progress == 100) {
                    progressDialog.dismiss();
                }
            }
        });
        webView.setWebViewClient(new HotListViewClient());

        // URLs containing "OrderSummary" go through getURLwithSchemeHostPath, and others are
        // appended to the stored base URL. The device type is added only when the URL lacks
        // "deviceType=", while app version and device id are always added, and each is joined with
        // "&", so url is expected to carry a query already; headers come from
        // getBasicAuthorization.
        if (url.contains("OrderSummary")) {
            if (url.contains("deviceType=")) {  //Check for deviceType in url
                webView.loadUrl(Utilities.getURLwithSchemeHostPath(
                        url + "&appVersion=6.12.0&iphoneId=" + Utilities.getDeviceId(
                                context)), getBasicAuthorization());
            } else {
                webView.loadUrl(Utilities.getURLwithSchemeHostPath(
                        url + "&deviceType=revolveandroidphone&appVersion=6.12.0"
                                + "&iphoneId=" + Utilities.getDeviceId(context)), getBasicAuthorization());
            }
        } else {
            if (url.contains("deviceType=")) {  //Check for deviceType in url
                webView.loadUrl(PreferencesManager.getInstance()
                        .getBaseURL() + url + "&appVersion=6.12.0&iphoneId=" + Utilities.getDeviceId(
                        context), getBasicAuthorization());
            } else {
                webView.loadUrl(PreferencesManager.getInstance()
                        .getBaseURL() + url + "&deviceType=revolveandroidphone&appVersion=6.12.0"
                        + "&iphoneId=" + Utilities.getDeviceId(context), getBasicAuthorization());
            }
        }

        // Acts only on key-down; when the page has history, back steps within the WebView and
        // consumes the event, and otherwise false lets normal back handling run.
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && ((WebView) v).canGoBack()) { //Go back in web view history when there is one
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void validateCaptcha(VerifyHumanResponse response) {
        if (isFromCheckout) {
            if (response.isSuccess()) {
                // Keeps everything after the first "url=", e.g. "...?url=/Checkout" becomes
                // "/Checkout", then appends "?deviceType=revolveandroidphone" if it is missing.
                href = href.substring(href.indexOf("url=") + 4);
                if(!href.contains("?deviceType=revolveandroidphone")){
                    href = href.concat("?deviceType=revolveandroidphone");
                }
                // The event carrying the new href is posted before this fragment pops itself off
                // the back stack.
                EventBus.getDefault().post(new ReCaptchaRefreshReviewScreenEvent(href));
                getFragmentManager().popBackStack();
            } else {
                // In checkout a failure shows an error with href and the response text; outside
                // checkout a failure pops the fragment through refreshScreen.
                showError(context.getResources().getString(R.string.something_went_wrong_txt), href, response.toString());
            }
        } else {
            if (response.isSuccess()) {
                // Each action calls its presenter method with the parsed product and selects a bag
                // tab: 0 after updateSize or moveToSave, 1 after moveToBag or updateSaveForLater;
                // an action matching none does nothing.
                if (action.equalsIgnoreCase(ShoppingBagActionEnum.updateSize.name())) {
                    reCaptchaPresenter.updateBagProduct(positionInBag, action, productDetailsDTO);
                    EventBus.getDefault().post(new SetBagTabEvent(0));
                } else if (action.equalsIgnoreCase(ShoppingBagActionEnum.moveToSave.name())) {
                    reCaptchaPresenter.moveToSave(productDetailsDTO, Utilities.getDeviceId(context));
                    EventBus.getDefault().post(new SetBagTabEvent(0));
                } else if (action.equalsIgnoreCase(ShoppingBagActionEnum.moveToBag.name())) {
                    reCaptchaPresenter.moveToBag(productDetailsDTO, Utilities.getDeviceId(context));
                    EventBus.getDefault().post(new SetBagTabEvent(1));
                } else if (action.equalsIgnoreCase(ShoppingBagActionEnum.updateSaveForLater.name())) {
                    reCaptchaPresenter.updateSaveForLaterBagProduct(productDetailsDTO, Utilities.getDeviceId(context));
                    EventBus.getDefault().post(new SetBagTabEvent(1));
                }
            } else {
                refreshScreen();
            }
        }
    }

    @Override
    public void refreshScreen() {
        // Pops this fragment and flags the activity to reload its screen.
        getFragmentManager().popBackStack();
        ((RevolveActivity) context).setShouldReloadScreen(true);
    }

    /***
     * Sets up the action bar
     **/
    public void setActionBar() {
        ((RevolveActivity) context).setDrawerState(false);
        // Runs after the drawer state is set to false.
        setUpActionBar();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unregistering while hidden and registering when shown again means only a visible
        // instance receives presenter events.
        if (hidden) {
            reCaptchaPresenter.unregisterEventBus();
        } else {
            reCaptchaPresenter.registerEventBus();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        reCaptchaPresenter.unregisterEventBus();
    }

    /*******
     * Dismiss loader when a page finishes and intercept verify human urls
     ********/
    private class HotListViewClient extends WebViewClient {

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Stored server credentials are supplied only on non-live builds; on live builds this
            // method supplies none.
            if (!PreferencesManager.getInstance().getIsLiveBuild()) {
                handler.proceed(PreferencesManager.getInstance().getServerUserName(),
                        PreferencesManager.getInstance().getServerPassword());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Dismisses the loader for every finished page.
            progressDialog.dismiss();
        }

        @SuppressLint("JavascriptInterface")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
            RevolveLog.d("Revolve", newUrl);
            String decodeKey = null;
            String source = null;
            boolean shouldOverride;
            // Verify-human navigations are handed to the presenter instead of loaded, and true
            // tells the WebView not to load them.
            if (newUrl.contains(Constants.VERIFY_HUMAN_URL)) {
                if (newUrl.contains("key=")) {
                    // The key is everything after the first "key=" up to the end of the URL.
                    decodeKey = newUrl.substring(newUrl.indexOf("key=") + 4);
                }
                if (newUrl.contains("source=")) {
                    // The source runs from after "source=" to the next "&key=" or to the end:
                    // "...?source=bag&key=abc" gives source "bag" and key "abc". Only when a
                    // source is found is newUrl reset to the bare constant, dropping its query.
                    int sourceEnd = newUrl.indexOf("&key=", newUrl.indexOf("source="));
                    source = newUrl.substring(newUrl.indexOf("source=") + 7,
                            sourceEnd != -1 ? sourceEnd : newUrl.length());
                    newUrl = Constants.VERIFY_HUMAN_URL;
                }
                reCaptchaPresenter.callVerifyHumanAsync(Utilities.getDeviceId(context), Utilities.getURLwithSchemeHostPath(newUrl),
                        decodeKey, source);
                shouldOverride = true;
            } else {
                // Other URLs go to the default handling with app parameters appended, joined with
                // "&" when the device type is already present and with "?" otherwise.
                if (newUrl.contains("?deviceType=revolveandroidphone")) {
                    shouldOverride = super.shouldOverrideUrlLoading(view,
                            newUrl  + "&appVersion=6.12.0");
                } else {
                    shouldOverride = super.shouldOverrideUrlLoading(view,
                            newUrl + "?deviceType=revolveandroidphone&appVersion=6.12.0");
                }
            }
            return shouldOverride;
        }
    }
}
