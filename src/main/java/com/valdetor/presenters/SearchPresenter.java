/*
 * Serves the product search screen with three requests (full search, recent searches and
 * autocomplete), each sent through ProductManager with the user ID and token from
 * PreferencesManager, or empty strings when logged out. The onEvent handlers take the responses
 * and push the data to ProductSearchView. Only the full search shows and hides the loading view.
 * mSearchText is the shared state: the query is stored when a search starts and may be replaced by
 * the server's suggestion before the results are shown.
 */
package com.valdetor.presenters;

import android.text.TextUtils;

import com.valdetor.data.eventhandlers.AutoCompleteSearchEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.GetSearchEvent;
import com.valdetor.data.eventhandlers.RecentSearchEvent;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.ProductSearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class SearchPresenter extends Presenter {

    private final ProductSearchView productSearchView;
    private final ProductManager productManager;

    /**
     * Kept between searches, so a response with no suggestion shows the query from the latest
     * getSearchResults call.
     */
    private String mSearchText;

    public SearchPresenter(ProductSearchView productSearchView,
                           ProductManager productManager) {

        this.productSearchView = productSearchView;
        this.productManager = productManager;

    }


    public void onEvent(AutoCompleteSearchEvent event) {
        RevolveLog.d("EventBus", "---> Search Presenter -->  Search Auto complete Event");

        // Null results leave the current suggestions untouched. The LinkedHashMap keeps the
        // server's order, a repeated term keeps its first position as a single entry, and every
        // entry starts as false; for example ["dress","denim","dress"] becomes {dress=false,
        // denim=false}.
        if (event.autoCompleteResults != null) {
            ArrayList<String> autoCompleteList = new ArrayList<>
                    (Arrays.asList(event.autoCompleteResults));
            LinkedHashMap<String, Boolean> autoCompleteMap = new LinkedHashMap<>();

            for (String str : autoCompleteList) {
                autoCompleteMap.put(str, false);
            }
            productSearchView.showAutoCompleteData(autoCompleteMap);
        }
    }

    public void onEvent(GetSearchEvent event) {
        RevolveLog.d("EventBus", "---> Search Presenter -->  Search Event " + event.searchResponse);
        productSearchView.hideLoading();
        // Example: the query "dres" with the suggestion "dress" shows results labelled "dress"; an
        // empty or null suggestion keeps "dres".
        if (!TextUtils.isEmpty(event.searchSuggestion))
            mSearchText = event.searchSuggestion;
        productSearchView.showData(event.searchResponse, mSearchText);
    }

    public void onEvent(RecentSearchEvent event) {
        RevolveLog.d("EventBus", "---> Search Presenter -->  Recent Search Event");
        productSearchView.showRecentSearchData(event.recentSearchesResponse);
    }

    public void onEvent(GenericErrorEvent event) {
        RevolveLog.d("EventBus", "---> Search Presenter -->  GenericErrorEvent Event");
        productSearchView.hideLoading();
        // Loading is always hidden, and only errors that carry an exception are reported.
        if (event != null && event.exception != null)
            setCrashlyticsEvent(event.exception, event.request, event.hashMap, null, productSearchView);
    }

    /**
     * The query is stored before the request goes out, so the response handler can label the
     * results even when no suggestion comes back; the suggestion argument is forwarded as given.
     */
    public void getSearchResults(String gender, RevolveCategoryEnum gft, String query, String suggestion) {
        this.mSearchText = query;
        productSearchView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }

        productManager.getSearchResultAsync(gender, gft, query, token, userID, PreferencesManager.getInstance().getCurrencyValue(), suggestion);
    }

    public void getRecentSearchResults(String gender) {
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        productManager.getRecentSearchesAsync(gender, token, userID, PreferencesManager.getInstance().getCurrencyValue());

    }

    public void getAutoCompleteSearchResults(String gender, RevolveCategoryEnum gft, String text) {
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }

        productManager.getAutoCompleteSearchResultAsync(gender, gft, text, token, userID, PreferencesManager.getInstance().getCurrencyValue());
    }
    /**
     * Passes cancellation of the pending autocomplete request to ProductManager.
     */
    public void cancelAutoCompleteSearchRequest(){
        productManager.cancelAutoCompleteSearchRequest();
    }
}
