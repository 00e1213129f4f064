/*
 * Contract for a country picker. It shows the list with a side index that jumps to matching
 * positions, and returns the chosen country to the previous screen.
 */
package com.valdetor.views;

import com.valdetor.data.model.CurrencyData;

import java.util.List;

public interface CountryListView extends LoadDataView {

    void showCountryList(List<CurrencyData> mCurrencyDataList);

    void navigateBackToLastScreen(CurrencyData currencyDataObject);

    void createSideIndex();

    void displayListOnIndexSelection(List<Integer> positionArrayList);

}
