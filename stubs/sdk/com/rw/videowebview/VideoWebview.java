// Stand-in for video-webview's VideoWebview (com.rw.videowebview), which no registry serves: a
// WebView whose videos go full screen in a given FrameLayout, with the action bar hidden meanwhile.
package com.rw.videowebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;

/**
 * A WebView with JavaScript enabled. setFullScreenView installs a client that places a shown video
 * view in the container, makes the container visible and hides the action bar. Hiding the view
 * empties the container, shows the bar and calls the saved callback once.
 */
public class VideoWebview extends WebView {

    public VideoWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setFullScreenView(final ActionBar actionBar, final FrameLayout fullScreenContainer) {
        setWebChromeClient(new WebChromeClient() {
            private CustomViewCallback callback;

            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                if (fullScreenContainer == null) {
                    customViewCallback.onCustomViewHidden();
                    return;
                }
                callback = customViewCallback;
                fullScreenContainer.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                fullScreenContainer.setVisibility(View.VISIBLE);
                if (actionBar != null) {
                    actionBar.hide();
                }
            }

            @Override
            public void onHideCustomView() {
                if (fullScreenContainer != null) {
                    fullScreenContainer.removeAllViews();
                    fullScreenContainer.setVisibility(View.GONE);
                }
                if (actionBar != null) {
                    actionBar.show();
                }
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
            }
        });
    }
}
