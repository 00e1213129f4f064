/*
 * Callback for an order-tracking screen that loads the given tracking URL.
 */
package com.valdetor.views;

public interface TrackOrderView extends LoadDataView{
    void loadUrl(String trackOrderURL);

}
