/*
 * Receives a client id response, and has its own loading pair beside the inherited one.
 */
package com.valdetor.views;

import com.valdetor.data.model.PaypalClientIdResponse;

public interface PaypalView extends LoadDataView {

    void savePaypalClientId(PaypalClientIdResponse paypalClientIdResponse);

    void showPaypalLoading();

    void hidePaypalLoading();

}
