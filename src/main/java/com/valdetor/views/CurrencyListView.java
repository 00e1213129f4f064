package com.valdetor.views;

import com.valdetor.data.model.CurrencyData;

import java.util.List;

/**
 * The currency list screen: the A-Z currency list with its side index and the chosen currency.
 */
public interface CurrencyListView extends LoadDataView {

    void showCurrencies(List<CurrencyData> currencyDataList);

    void onCurrencySelected(String currencyCode, String currencyDisplayValue, String currencySymbol);

    void setupSideIndex();

    void scrollToSection(List<Integer> entryList);
}
