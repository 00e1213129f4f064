/*
 * Contract for confirming an exchange; its one call moves to the success screen with the exchange
 * result.
 */
package com.valdetor.views;

import com.valdetor.data.model.ExchangeResponse;

public interface ConfirmExchangeView extends LoadDataView {

    public void navigateToExchangeSuccessFragment(ExchangeResponse exchangeResponse);

}
