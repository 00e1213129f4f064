/*
 * Shows a message page in a WebView. onCreate reads the message id, url and previous screen name
 * from the arguments that newInstance wrote, and does so before super.onCreate. onCreateView
 * inflates the shared WebView layout and calls initialize, which logs the visit, turns the host's
 * drawer toggle off and loads the url with JavaScript enabled. Built any other way, all three
 * fields stay null and the page stays blank.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.views.activities.RevolveActivity;

/**
 * Shows one rich-push inbox message: the message page at its rich-push url. The caller marks the
 * message read before opening this screen.
 */
public class InboxMessageFragment extends BaseFragment {

    private View view;
    private String messageId;
    private String messageUrl;
    private String previousFragment;

    public static Fragment newInstance(String messageId, String messageUrl, String previousFragment) {
        InboxMessageFragment fragment = new InboxMessageFragment();
        Bundle args = new Bundle();
        args.putString("message id", messageId);
        args.putString("message url", messageUrl);
        args.putString("previous fragment", previousFragment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments the fields keep null, and initialize then skips loading the page.
        if (getArguments() != null) {
            messageId = getArguments().getString("message id");
            messageUrl = getArguments().getString("message url");
            previousFragment = getArguments().getString("previous fragment");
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
        // The breadcrumb records which message was opened and from which screen, so a crash report
        // shows the path in.
        Crashlytics.log(InboxMessageFragment.class.getName() + " " + messageId + " from " + previousFragment);
        NewRelic.setInteractionName(InboxMessageFragment.class.getName());
        ((RevolveActivity) context).setDrawerState(false);
        WebView webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        if (messageUrl != null) {
            webView.loadUrl(messageUrl);
        }
    }
}
