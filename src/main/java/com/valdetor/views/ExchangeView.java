/*
 * Contract for exchanging an item. It shows the product, then the sizes and colours available for
 * the invoice, and moves to success with the exchange result.
 */
package com.valdetor.views;

import com.valdetor.data.model.ExchangeResponse;
import com.valdetor.data.model.GetSizesColourResponse;
import com.valdetor.data.model.ProductResponse;

/**
 * ExchangeView
 */
public interface ExchangeView extends LoadDataView {

    void setData(ProductResponse productResponse);

    void showInvoiceDetails(GetSizesColourResponse getSizesColourResponse);

    void navigateToExchangeSuccessFragment(ExchangeResponse exchangeResponse);
}
