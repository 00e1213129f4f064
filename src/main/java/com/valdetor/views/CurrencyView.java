/*
 * Contract for the currency list: it shows the available currencies and applies the one picked.
 */
package com.valdetor.views;

import com.valdetor.data.model.CurrencyData;

import java.util.List;

/**
 * View for the currency list
 */
public interface CurrencyView extends LoadDataView {

    void showCurrencyList(List<CurrencyData> mCurrencyDataList);

    void setCurrency(CurrencyData currencyDataObject);
}
