/*
 * Loads the currencies for the stored country and reuses the inherited row and index building,
 * reporting to a CurrencyListView instead of the null country view. start and stop register and
 * unregister for the event bus that delivers results. buildCurrencyModels fills dealList, which
 * requestSectionPositions reads and reset empties.
 */
package com.valdetor.presenters;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.valdetor.data.eventhandlers.CountryListEvent;
import com.valdetor.data.eventhandlers.CurrencyListEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.model.CurrencyData;
import com.valdetor.data.model.CurrencyDataModel;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.CurrencyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Presenter of the currency list screen (CurrencyListFragment). The list rows and the side index
 * are built as for the country list, whose adapter (CountryDisplayListAdapter) it also uses: a
 * tapped row chooses that currency.
 */
public class CurrencyListPresenter extends CountryListPresenter {

    private final ProductManager productManager;
    private final CurrencyListView currencyListView;

    public CurrencyListPresenter(ProductManager productManager, CurrencyListView currencyListView) {
        // The view must also be a Fragment, because the superclass reads the index letters from
        // it.
        super(productManager, null, (Fragment) currencyListView);
        this.productManager = productManager;
        this.currencyListView = currencyListView;
    }

    public void start() {
        registerEventBus();
    }

    public void stop() {
        unregisterEventBus();
    }

    public void reset() {
        dealList.clear();
    }

    public void loadCurrencies(String deviceId) {
        currencyListView.showLoading();
        String userId = "";
        String accessToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }
        // This request also sends the country code stored in preferences.
        productManager.getCurrencyListAsync(deviceId, accessToken, userId, PreferencesManager.getInstance().getCountryCode());
    }

    public void onEvent(CurrencyListEvent currencyListEvent) {
        currencyListView.hideLoading();
        // A null or empty array leaves the view unchanged, and the side index is set up only after
        // rows are shown.
        if (currencyListEvent.currencyList != null && currencyListEvent.currencyList.length > 0) {
            currencyListView.showCurrencies(new ArrayList<>(Arrays.asList(currencyListEvent.currencyList)));
            currencyListView.setupSideIndex();
        }
    }

    /**
     * Country lists belong to the country screen.
     */
    @Override
    public void onEvent(CountryListEvent countryListEvent) {
    }

    /**
     * The handler is overridden so errors reach currencyListView and not the null view held by the
     * superclass.
     */
    @Override
    public void onEvent(GenericErrorEvent genericErrorEvent) {
        currencyListView.hideLoading();
        if (genericErrorEvent != null && genericErrorEvent.exception != null) {
            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request, genericErrorEvent.hashMap, null, currencyListView);
        }
    }

    public List<CurrencyDataModel> buildCurrencyModels(List<CurrencyData> currencyDataList, Context context) {
        // This also refills dealList for requestSectionPositions.
        return getIndexedDesignerList(currencyDataList);
    }

    /**
     * Side index sections over the entries from first (inclusive) to last (exclusive).
     */
    public List<Object[]> buildSections(List<String> sectionTextList, int first, int last) {
        // last is clamped to the size, but first must lie between 0 and that bound or subList
        // throws. Positions come back relative to first: first 2 makes entry 2 position 0.
        return getListArrayIndex(sectionTextList.subList(first, Math.min(last, sectionTextList.size())));
    }

    public void requestSectionPositions() {
        // Before any build, or after reset, the view gets an empty list.
        currencyListView.scrollToSection(dealList);
    }

    @Override
    public void setCountryPref(CurrencyData currencyData) {
        // The tapped row's value, short display name and symbol go to the view; there is no
        // navigation back.
        currencyListView.onCurrencySelected(currencyData.getValue(), currencyData.getShortDisplayName(), currencyData.getSymbol());
    }
}
