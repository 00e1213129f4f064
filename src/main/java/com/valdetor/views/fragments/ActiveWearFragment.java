/*
 * Shows a web page in a WebView, loading the URL passed at creation with a device-type query
 * appended, and keeps a progress dialog up while it loads. onCreate reads the URL from the
 * arguments before onCreateView calls initialize, which sets up both clients and starts the load.
 * The view client strips the configured base host from tapped links, sends links under the brands
 * path to a native product list fragment, and leaves the rest to the default WebViewClient
 * handling. On non-live builds it answers HTTP auth prompts with the stored server credentials.
 */
package com.valdetor.views.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.RevolveApplication;
import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.domain.widgets.TransparentProgressDialog;
import com.valdetor.views.activities.RevolveActivity;

public class ActiveWearFragment extends BaseFragment {
    TransparentProgressDialog progressDialog;
    private View view;
    private String webUrl;

    public static ActiveWearFragment newInstance(String url) {
        ActiveWearFragment fragment = new ActiveWearFragment();
        Bundle args = new Bundle();
        // The key "web url" must match the key read back in onCreate.
        args.putString("web url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view field must be set before initialize runs, because initialize finds the WebView
        // and header through it.
        view = inflater.inflate(R.layout.activity_active_wear, container, false);
        initialize();
        return view;
    }

    @Override
    void initializePresenter() {

    }

    @Override
    void initialize() {
        Crashlytics.log(ActiveWearFragment.class.getName());
        NewRelic.setInteractionName(ActiveWearFragment.class.getName());
        ((RevolveActivity) context).setDrawerState(false);
        WebView webView = (WebView) view.findViewById(R.id.webview);
        CustomTextView headerTitle = (CustomTextView) view.findViewById(R.id.textview_header);
        headerTitle.setVisibility(View.VISIBLE);
        progressDialog = new TransparentProgressDialog(context);
        progressDialog.show();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                checkTitleForError(view, title);
            }

            // The dialog is shown again if an earlier onPageFinished dismissed it, and it is
            // closed at 100 percent, so either this callback or onPageFinished can end it.
            public void onProgressChanged(WebView view, int progress) {
                if (progressDialog != null && !progressDialog.isShowing())
                    progressDialog.show();

                if (progress == 100) {
                    progressDialog.dismiss();
                }
            }
        });
        webView.setWebViewClient(new ProductResponseClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearView();
        // The query is added with a plain "?", so webUrl is expected to carry no query string of
        // its own.
        webView.loadUrl(webUrl + "?deviceType=revolveandroidphone");
        RevolveLog.d("url", "Url :" + webUrl + "?deviceType=revolveandroidphone");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // This runs before onCreateView, so webUrl is set when initialize builds the URL, and
            // it falls back to an empty string when the key is absent.
            webUrl = getArguments().getString("web url", "");
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * WebViewClient that sends brand links to the product list screen
     */

    private class ProductResponseClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressDialog.dismiss();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Credentials are supplied only when the build is not live, and otherwise the handler
            // is not called.
            if (!PreferencesManager.getInstance().getIsLiveBuild())
                handler.proceed(PreferencesManager.getInstance().getServerUserName(), PreferencesManager.getInstance().getServerPassword());
        }

        @Override
        @SuppressLint("JavascriptInterface")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            RevolveLog.d("Revolve", "ACTIVE WEAR URL=" + url);
            boolean isUrlOverridden;
            String HOST = PreferencesManager.getInstance().getBaseURL().replace("https://", "");
            if (url.contains(HOST)) {
                url = url.substring(url.lastIndexOf(HOST) + HOST.length());
                // A leading slash is added so that the startsWith check against
                // Constants.BRANDS_URL sees the same relative form whatever followed the host.
                if (!url.startsWith("/"))
                    url = "/" + url;
            }

            if (url.startsWith(Constants.BRANDS_URL)) {
                RevolveLog.d("Revolve", "Brands.jsp---> navigate to plp/cpl");
                navigateToProductListScreen(url);
                isUrlOverridden = true;
            } else {
                RevolveLog.d("Revolve", "ACTIVE WEAR URL =" + url);
                url = url + "?deviceType=revolveandroidphone";
                // Links that are not brand links get the default WebViewClient decision, so the
                // WebView handles them itself.
                isUrlOverridden = super.shouldOverrideUrlLoading(view, url);
            }
            return isUrlOverridden;
        }
    }

    private void navigateToProductListScreen(String ActiveWear) {
        String HOST = PreferencesManager.getInstance().getBaseURL().replace("https://", "");
        // The host is stripped again so that an absolute URL still yields a relative href for the
        // category and DTO.
        if (ActiveWear.contains(HOST)) {
            ActiveWear = ActiveWear.substring(ActiveWear.lastIndexOf(HOST) + HOST.length());
        }
        ((RevolveApplication) context.getApplicationContext()).setCurrentSelectedCategory(new CategoryItem(getString(R.string.active_wear), ActiveWear, "", "", false));
        CategoryItem categoryItem = new CategoryItem(getString(R.string.active_wear), ActiveWear, "", "", false);
        ((RevolveApplication) context.getApplicationContext()).setCurrentSelectedCategory(categoryItem);
        ((RevolveActivity) context).setShouldReloadScreen(false);
        // The DTO carries the stripped href and the active-wear name, with empty ids, sort and
        // refine values, and is marked as coming from active wear.
        ProductListDTO mProductListDTO = new ProductListDTO();
        mProductListDTO.setCatId("");
        mProductListDTO.setHref(ActiveWear);
        mProductListDTO.setCatName(getString(R.string.active_wear));
        mProductListDTO.setSortBy("");
        mProductListDTO.setSelectedRefineItemsJson("");
        mProductListDTO.setParentCatId("");
        mProductListDTO.setFromActiveWear(true);
        // The new ProductListFragment is passed to manageFragment together with the class names of
        // both fragments.
        manageFragment(ProductListFragment.newInstance(mProductListDTO, true, true, false), ProductListFragment.class.getName(),
                ActiveWearFragment.class.getName());
    }

}
