package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.CurrencyListEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.model.CurrencyData;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.CurrencyView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CurrencyPresenter extends Presenter {

    private final CurrencyView currencyView;
    private final ProductManager productManager;

    public CurrencyPresenter(CurrencyView currencyView, ProductManager productManager) {
        this.currencyView = currencyView;
        this.productManager = productManager;
    }

    public void getCurrencyList(String device_id, String country_code) {
        currencyView.showLoading();
        String userId="";
        String accessToken="";
        // A guest sends an empty user ID and access token; both are filled in only for a logged-in
        // user.
        if(PreferencesManager.getInstance().isUserLoggedIn()){
            userId=PreferencesManager.getInstance().getUserID();
            accessToken=PreferencesManager.getInstance().getToken();
        }
        productManager.getCurrencyListAsync(device_id, accessToken, userId, country_code);
    }

    public void onEvent(CurrencyListEvent currencyListEvent) {
        currencyView.hideLoading();
        RevolveLog.d("Revolve", "Currency list event ");
        // The event's array is copied into an ArrayList. This gives the view a resizable list
        // rather than the fixed-size view that Arrays.asList alone returns.
        List<CurrencyData> currencyDataList = new ArrayList<>(Arrays.asList(currencyListEvent.currencyList));
        currencyView.showCurrencyList(currencyDataList);
    }

    /**
     * Forwards the picked currency straight to the view; nothing is saved or sent to the server
     * here.
     */
    public void setCurrency(CurrencyData currencyData) {

        currencyView.setCurrency(currencyData);
    }

    public void onEvent(GenericErrorEvent genericErrorEvent) {
        RevolveLog.d("EventBus", "---> Currency list Presenter -->  GenericErrorEvent Event");
        currencyView.hideLoading();
        // Only errors that carry an exception are reported; any other error just hides loading.
        if (genericErrorEvent != null && genericErrorEvent.exception != null) {
            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request,genericErrorEvent.hashMap, null, currencyView);
        }
    }


}
