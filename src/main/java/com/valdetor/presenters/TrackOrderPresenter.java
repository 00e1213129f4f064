/*
 * Holds a tracking URL and hands it to a TrackOrderView to load; both event-bus registration hooks
 * are overridden with empty bodies, so calling them does nothing.
 */
package com.valdetor.presenters;

import com.valdetor.views.TrackOrderView;

public class TrackOrderPresenter extends Presenter {
    private String trackUrl;
    private TrackOrderView trackOrderView;

    public TrackOrderPresenter(String trackUrl, TrackOrderView trackOrderView) {
        this.trackUrl = trackUrl;
        this.trackOrderView = trackOrderView;
    }

    public void loadWebView(){
        trackOrderView.loadUrl(trackUrl);
    }

    @Override
    public void registerEventBus() {

    }

    @Override
    public void unregisterEventBus() {

    }
}
