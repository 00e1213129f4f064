/*
 * Drives a product listing screen: it builds list requests from the stored sort option, the
 * selected refine filters and the user's login state, and turns responses into view calls.
 * onEvent(ProductListEvent) keeps the raw response in refine, sets isFromBeauty, rebuilds the
 * SortBy options and remembers the current sort. getProductList converts the selected refine JSON
 * into a query substring, and in beauty listings maps filter keys through category names read from
 * the last response, so filter naming depends on an earlier listing event. Favorite designers are
 * added or removed through addToFav, whose action is reused by onEvent(AddDesignerFavEvent), and
 * are loaded through getFavDesignerData and onEvent(FavDesignerEvent).
 */
package com.valdetor.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdetor.R;
import com.valdetor.data.eventhandlers.AddDesignerFavEvent;
import com.valdetor.data.eventhandlers.FavDesignerEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.ProductListEvent;
import com.valdetor.data.model.FilterMenuOption;
import com.valdetor.data.model.PageItem;
import com.valdetor.data.model.ProductListResponse;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.RefineEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.ProductListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListPresenter extends Presenter {
    //******** Private Member variables ********//
    private final ProductListView productListView;
    private final ProductManager productManager;
    /**
     * Rebuilt on every listing event from the response's filterMenuMap SortBy array; it stays
     * empty when the response is null or has no such data.
     */
    private List<FilterMenuOption> sortByList;
    /**
     * Replaced only when a response carries a non-empty current sort, so an empty value keeps the
     * previous one.
     */
    private String currentSortBy;
    /**
     * JSON of a FilterMenuOption set by setSortByJsonString; getProductList uses it as the sort
     * fallback when preferences hold none.
     */
    private String sortByJsonString;
    /**
     * Dash-terminated list of lowercased refine keys, for example "color-size-"; it is cleared and
     * refilled by each constructPLPURLSubString call.
     */
    private StringBuilder filterParamValue = new StringBuilder();
    /**
     * Raw JSON of the last listing response; getKeyValue reads beauty filter names from it.
     */
    private String refine;
    private Context context;
    private String action;
    /**
     * True when the last response string contains the url_beauty string resource; it switches how
     * filter keys are named in requests.
     */
    private boolean isFromBeauty = false;

    public ProductListPresenter(Context context, final ProductListView productListView, final ProductManager productManager) {
        this.productListView = productListView;
        this.productManager = productManager;
        this.context = context;
    }

    public void onEvent(final ProductListEvent productListEvent) {

        RevolveLog.d("EventBus", "---> ProductListPresenter -->  ProductListEvent Event");
        refine = productListEvent.reponseString;

        showData(productListEvent.productListResponse, productListEvent.reponseString);

    }

    private void showData(ProductListResponse productListResponse, String reponseString) {

        sortByList = new ArrayList<>();
        if (!TextUtils.isEmpty(reponseString) && reponseString.contains(context.getResources().getString(R.string.url_beauty))) {
            isFromBeauty = true;
        } else {
            isFromBeauty = false;
        }
        if (productListResponse != null) {
            setSortByList(reponseString);
            if (!TextUtils.isEmpty(productListResponse.getCurrentSortBy())) {
                currentSortBy = productListResponse.getCurrentSortBy();
            }
            productListView.showData(productListResponse, reponseString, sortByList);
        } else {
            // A null response shows the common error text with the raw response string, and
            // sortByList is left empty.
            productListView.showError(context.getResources().getString(R.string.text_error_common), "", reponseString);
        }

    }

    private void setSortByList(String reponseString) {
        // Only responses mentioning filterMenuMap are parsed; a missing SortBy key throws a
        // JSONException that is caught and printed, and any options parsed before the failure stay
        // in the list.
        if (reponseString != null && reponseString.contains("filterMenuMap")) {
            try {
                JSONObject jsonObject = new JSONObject(reponseString);
                if (jsonObject != null) {
                    JSONObject jsonObjectFilterData = jsonObject.getJSONObject("filterMenuMap");

                    if (jsonObjectFilterData != null) {
                        JSONArray mSortByArray = jsonObjectFilterData.getJSONArray("SortBy");
                        if (mSortByArray != null && mSortByArray.length() > 0) {
                            for (int i = 0; i < mSortByArray.length(); i++) {
                                FilterMenuOption filterMenuOption = new Gson().fromJson(mSortByArray.get(i).toString(), FilterMenuOption.class);
                                sortByList.add(filterMenuOption);
                            }

                        }
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the first option, in list order, whose value occurs anywhere in currentSortBy, for
     * example "newest" in "newest"; it returns null when there are no options or no current sort.
     */
    public FilterMenuOption getCurrentSortByOption() {

        if (sortByList != null && !sortByList.isEmpty() && !TextUtils.isEmpty(currentSortBy)) {
            for (FilterMenuOption mOption : sortByList) {
                if (currentSortBy.contains(mOption.getValue())) {
                    return mOption;
                }
            }

        }
        return null;

    }


    public void onEvent(final GenericErrorEvent errorEvent) {
        RevolveLog.d("EventBus", "---> ProductListPresenter -->  GenericErrorEvent Event");

        productListView.hideLoading();
        if (errorEvent != null && errorEvent.exception != null)
            setCrashlyticsEvent(errorEvent.exception, errorEvent.request, errorEvent.hashMap, null, productListView);
    }

    public void getProductList(String deviceId, String href, int page, String selectedRefine, boolean isRefineSelected) {

        String filterValue = "";

        // Must run before filterParamValue is read below, because this call resets it and fills it
        // again.
        String selectRefine = constructPLPURLSubString(selectedRefine);
        if (isRefineSelected) {

            // Loading is only shown for refine-driven requests, while the error handler hides
            // loading in every case.
            productListView.showLoading();
        }

        if (!TextUtils.isEmpty(filterParamValue.toString())) {
            // Drops the trailing dash, so "color-size-" becomes "color-size"; an empty builder
            // leaves filterValue as "".
            filterValue = filterParamValue.toString().substring(0, filterParamValue.toString().length() - 1);
        }
        if (href != null) {

            // The stored preference wins; otherwise the option from sortByJsonString is used and
            // saved to preferences, and with neither the request sends a null sort.
            String sortByVal = PreferencesManager.getInstance().getCurrentSortByOption();
            if (TextUtils.isEmpty(sortByVal)) {
                if (getSortByObject() != null) {

                    sortByVal = getSortByObject().getValue();
                    PreferencesManager.getInstance().setCurrentSortByOption(sortByVal);
                } else {
                    sortByVal = null;
                }
            }
            String userOID = "";
            String userType = "";
            if (PreferencesManager.getInstance().isUserLoggedIn()) {
                userOID = PreferencesManager.getInstance().getUserID();
                userType = PreferencesManager.getInstance().getToken();
            }
            // No request is made when href is null, even though loading may already be showing.
            productManager.getProductListAsync(deviceId, href, page, sortByVal, selectRefine, userType, userOID, PreferencesManager.getInstance().getCurrencyValue(), filterValue);
        }
    }

    private String constructPLPURLSubString(String selectedRefineRequest) {
        StringBuilder stringBuffer = new StringBuilder();
        filterParamValue.setLength(0);

        if (!TextUtils.isEmpty(selectedRefineRequest)) {
            // A JSON map of refine key to selected values; a null parse result yields an empty
            // substring.
            HashMap<String, List<String>> refineIdAndValueMap = getSelectedRefineItems(selectedRefineRequest);
            if (refineIdAndValueMap == null) {
                return "";
            }
            for (String key : refineIdAndValueMap.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    List<String> values = refineIdAndValueMap.get(key);
                    if (values != null) {
                        if (values.size() > 0) {
                            // Category values become repeated departmentFilter parameters, and an
                            // "all" value leaves its parameter empty:
                            // {"Category":["Dresses","all"]} gives
                            // "&departmentFilter=Dresses&departmentFilter=".
                            if (key.equalsIgnoreCase(RefineEnum.Category.name())) {

                                for (int i = 0; i < values.size(); i++) {
                                    stringBuffer.append("&departmentFilter=");
                                    if (!values.get(i).equalsIgnoreCase("all"))
                                        stringBuffer.append(URLEncoder.encode(values.get(i)));
                                }
                            } else {
                                String keyVal = "";

                                for (int i = 0; i < values.size(); i++) {
                                    // Beauty listings send the category name of the key's first
                                    // option in the last response instead of the key itself; an
                                    // empty result skips the value entirely.
                                    if (isFromBeauty) {
                                        keyVal = getKeyValue(key);
                                    } else {
                                        keyVal = key;
                                    }

                                    if (!TextUtils.isEmpty(keyVal)) {

                                        // Non-beauty example: {"Color":["Red","Blue"]} gives
                                        // "&color=Red&color=Blue" and adds "color-" to
                                        // filterParamValue once. Keys come in HashMap iteration
                                        // order.
                                        stringBuffer.append("&").append(keyVal.toLowerCase()).append("=");

                                        if (!(filterParamValue.toString().contains(key.toLowerCase() + "-")))
                                            filterParamValue.append(key.toLowerCase()).append("-");
                                        stringBuffer.append(URLEncoder.encode(values.get(i)));
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Returns "" when there is no stored response, when the response has no filterMenuMap or no
     * array for the key, or when parsing throws; constructPLPURLSubString then omits that filter.
     */
    private String getKeyValue(String key) {

        if (refine != null && refine.contains("filterMenuMap")) {
            try {
                JSONObject jsonObject = new JSONObject(refine);
                if (jsonObject != null) {
                    JSONObject jsonObjectFilterData = jsonObject.getJSONObject("filterMenuMap");

                    if (jsonObjectFilterData != null) {
                        JSONArray mSortByArray = jsonObjectFilterData.getJSONArray(key);
                        if (mSortByArray != null && mSortByArray.length() > 0) {
                            FilterMenuOption filterMenuOption = new Gson().fromJson(mSortByArray.get(0).toString(), FilterMenuOption.class);
                            return filterMenuOption.getCategory();

                        }
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return "";
    }

    public HashMap<String, List<String>> getSelectedRefineItems(String refineIdAndValueJsonString) {
        // A null input gives an empty map; any other string is parsed by Gson as a raw HashMap, so
        // entries are not checked against the declared list-of-strings type.
        return refineIdAndValueJsonString != null ? new Gson().fromJson(refineIdAndValueJsonString, HashMap.class) : new HashMap<String, List<String>>();

    }

    public FilterMenuOption getSortByObject() {
        return !TextUtils.isEmpty(sortByJsonString) ? new Gson().fromJson(sortByJsonString, FilterMenuOption.class) : null;
    }

    public void setSortByJsonString(String sortByJsonString) {
        this.sortByJsonString = sortByJsonString;
    }


    public void navigateToSortByFragment() {
        productListView.navigateToSortByFragment();
    }

    public void navigateToRefineFragment() {
        productListView.navigateToRefineFragment();
    }

    public void navigateToProductDetailFragment(final String productDetailUrl, final String srcType, final String srcTypeVal) {
        productListView.navigateToProductDetailFragment(productDetailUrl, srcType, srcTypeVal);
    }

    public void favoriteClickListener(final boolean isFavoriteAdded, final String code, final String oldSize, final String newSize, PageItem pageItem) {
        productListView.onFavButtonClick(isFavoriteAdded, code, oldSize, newSize, pageItem);
    }

    public void nextPrevButtonClickListener(final int pageUp) {
        productListView.showNextPrevData(pageUp);
    }

    public void addToFavDesigner(final String userDesignerSingleData) {
        productListView.addToFavDesigner(userDesignerSingleData);
    }

    /**
     * The action is kept in a field so the completion event can update the button; with
     * overlapping calls only the latest action is kept.
     */
    public void addToFav(final String deviceID, final String designerData, final String action) {
        productListView.showLoading();

        this.action = action;
        String userOID = "";
        String userType = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userOID = PreferencesManager.getInstance().getUserID();
            userType = PreferencesManager.getInstance().getToken();
        }
        productManager.getFavAsync(deviceID, userType, userOID, PreferencesManager.getInstance().getCurrencyValue(), designerData, action);
    }


    public void onEvent(final AddDesignerFavEvent addDesignerFavEvent) {

        RevolveLog.d("EventBus", "---> ProductListPresenter -->  AddDesignerFavEvent Event");
        productListView.hideLoading();

        // On success, the view's favorite button is updated for the action stored by addToFav.
        if (addDesignerFavEvent.genericSuccessResponse.isSuccess()) {
            productListView.updateFavButton(action);
        } else {
            productListView.showError("Something went wrong", Constants.FAVORITES_ADD, null);
        }


    }

    public void navigateToGiftCertificate() {
        productListView.navigateToGiftCertificate();
    }

    public void getFavDesignerData(final String deviceId) {
        productListView.showLoading();
        String userOID = "";
        String userType = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userOID = PreferencesManager.getInstance().getUserID();
            userType = PreferencesManager.getInstance().getToken();
        }
        productManager.getFavDesignerData(deviceId, userType, userOID, PreferencesManager.getInstance().getCurrencyValue());
    }


    public void onEvent(final FavDesignerEvent favDesignerEvent) {
        RevolveLog.d("EventBus", "---> FavDesignerPresenter -->  FavDesigner Event");
        productListView.hideLoading();

        // A status code of 0 counts as success; any other code shows a generic error tagged with
        // the favorite designer URL.
        if (favDesignerEvent.favoriteDesignerResponse.getStatusCode() == 0) {
            productListView.showDesignerData(favDesignerEvent.favoriteDesignerResponse);
        } else {
            productListView.showError("Something went wrong", Constants.FAV_DESIGNER_URL, null);
        }

    }

}
