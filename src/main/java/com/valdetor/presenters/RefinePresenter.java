/*
 * Builds the rows of a product refine (filter) screen from JSON text that holds a filterMenuMap
 * object. getProductRefineList parses that object into filterData and gives the view its keys.
 * getList, getSizeList and getColorList then turn one key's array into rows: they mark options
 * found in the selection map and insert category header rows. getProductList and getFavoriteAsync
 * turn a selection JSON into URL query fragments and request a new listing. The result events
 * replace productRefineData and ask the view to update. getProductRefineList has to run before the
 * row getters, because filterData is set only there.
 */
package com.valdetor.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdetor.R;
import com.valdetor.data.dto.RefineCategoryItems;
import com.valdetor.data.eventhandlers.GetFavoriteEvent;
import com.valdetor.data.eventhandlers.ProductListEvent;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.model.CategoryMenus;
import com.valdetor.data.model.FavoriteResponse;
import com.valdetor.data.model.FilterMenuOption;
import com.valdetor.domain.common.RefineEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.RefineView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefinePresenter extends Presenter {

    private RefineView refineView;
    /**
     * JSON text containing filterMenuMap. showData replaces it after each listing or favourites
     * result, and getKeyValue reads it fresh each time.
     */
    private String productRefineData;
    private ProductManager productManager;
    private Context context;
    /**
     * The parsed filterMenuMap object. It is null until getProductRefineList succeeds, and getData
     * dereferences it unconditionally.
     */
    private JSONObject filterData;
    /**
     * Reused buffer that constructPLPURLSubString clears and refills. It holds lower-cased refine
     * titles, each followed by "-". For example, a selection of Size and Color gives
     * "size-color-", which getProductList trims to "size-color".
     */
    private StringBuilder filterParamValue = new StringBuilder();
    private String categoryName;
    /**
     * Set by the favourites event and reset by showData, which then splices favourite categories
     * into the data.
     */
    private boolean isFromFav = false;
    /**
     * Selected option values per refine key. Null means nothing is selected, so every row is built
     * unchecked.
     */
    private HashMap<String, List<String>> selectedRefineItems;
    private String currentSortBy;
    /**
     * Recomputed on every ProductListEvent. When true, getProductList maps refine titles to URL
     * keys through getKeyValue.
     */
    private boolean isFromBeauty = false;

    public RefinePresenter(RefineView refineView, String productRefineData, ProductManager productManager, Context context) {
        this.refineView = refineView;
        this.productRefineData = productRefineData;
        this.productManager = productManager;
        this.context = context;
    }

    /**
     * Parsing into a raw HashMap means the generic types are not checked: JSON arrays come back as
     * lists. A null argument gives an empty map, while the JSON text null makes Gson return null,
     * which constructPLPURLSubString checks for.
     */
    public HashMap<String, List<String>> getSelectedRefineItems(String selectRefineItems) {
        Gson gson = new Gson();
        if (selectRefineItems != null) {
            return gson.fromJson(selectRefineItems, HashMap.class);
        } else {
            return new HashMap<>();
        }

    }

    /**
     * An empty selection string leaves the previous selectedRefineItems in place, so an earlier
     * selection carries over.
     */
    public void getProductRefineList(String categoryName, String selectedRefineJsonString, boolean isFromMyFav) {
        this.categoryName = categoryName;
        List<String> refineOptions = new ArrayList<>();
        if(!TextUtils.isEmpty(selectedRefineJsonString)) {
            selectedRefineItems = getSelectedRefineItems(selectedRefineJsonString);
        }
        try {
            JSONObject filterItems = new JSONObject(productRefineData).getJSONObject("filterMenuMap");
            filterData = filterItems;
            for (int i = 0; i < filterData.names().length(); i++) {
                // Keys are skipped by name, ignoring case: SortBy always, and Price only for
                // favourites. For example, names [SortBy, Size, Price] give [Size, Price] normally
                // and [Size] from favourites.
                if (!filterData.names().get(i).toString().equalsIgnoreCase("SortBy")) {
                    if (isFromMyFav) {
                        if (!filterData.names().get(i).toString().equalsIgnoreCase(RefineEnum.Price.name())) {
                            refineOptions.add(filterData.names().get(i).toString());
                        }
                    } else {
                        refineOptions.add(filterData.names().get(i).toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        refineView.showProductRefineData(refineOptions);
    }

    public List<RefineCategoryItems> getList(String key) {
        // Flat rows with no headers. An option is checked when its value matches an entry in the
        // selection list stored under the same key.
        return getData(key) != null ? selectedRefineItems != null ? getCategoryList(getData(key), selectedRefineItems.get(key)) : getCategoryList(getData(key), null) : new ArrayList<>();
    }

    /**
     * A header row is added whenever an option's category differs, ignoring case, from the
     * previous option's. Options must therefore be grouped by category in the JSON. Categories
     * [Tops, Tops, Bottoms] give header Tops, two options, header Bottoms, one option, and a later
     * repeat of Tops would add another header.
     */
    public List<RefineCategoryItems> getSizeList(String key) {
        List<RefineCategoryItems> sizeList = new ArrayList<>();
        String oldCategory = "";
        if (getData(key) != null) {
            for (FilterMenuOption filterMenuOption : getData(key)) {
                String currentCategory = filterMenuOption.getCategory();
                if (!currentCategory.equalsIgnoreCase(oldCategory)) {
                    sizeList.add(new RefineCategoryItems(null, false, true, currentCategory));
                }
                if (selectedRefineItems != null && isInSelectedArray(filterMenuOption.getValue(), selectedRefineItems.get(key))) {
                    sizeList.add(new RefineCategoryItems(filterMenuOption, true, false, ""));
                } else {
                    sizeList.add(new RefineCategoryItems(filterMenuOption, false, false, ""));
                }
                oldCategory = currentCategory;
            }
        }
        return sizeList;
    }

    /**
     * Each element of the key's array is deserialized with Gson into a FilterMenuOption. A missing
     * key gives an empty list, and a JSONException returns the options parsed before it.
     */
    public List<FilterMenuOption> getData(String key) {
        List<FilterMenuOption> filterMenuOptionList = new ArrayList<>();
        if (filterData.has(key)) {
            JSONArray filter = null;
            try {
                filter = filterData.getJSONArray(key);
                if (filter != null && filter.length() > 0) {
                    for (int i = 0; i < filter.length(); i++) {
                        Gson gson = new Gson();
                        FilterMenuOption filterMenuOption = gson.fromJson(filter.get(i).toString(), FilterMenuOption.class);
                        filterMenuOptionList.add(filterMenuOption);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return filterMenuOptionList;
    }

    /**
     * value counts category groups and headerIndex remembers the latest header's position. For
     * example, options all in one category give [header, a, b], and removing index 0 leaves [a,
     * b], while two groups keep both headers. The denim branch leaves value at 0, so nothing is
     * removed there.
     */
    public List<RefineCategoryItems> getColorList(String key) {
        List<RefineCategoryItems> colorList = new ArrayList<>();
        String oldCategory = "";
        int value=0;
        int headerIndex=0;
        if (getData(key) != null) {
            // Denim keeps its category header even when there is only one category.
            if ("-c-clothing-denim-".equalsIgnoreCase(categoryName)) {
                colorList = getDeminColorList(key);
            } else {
                for (FilterMenuOption filterMenuOption : getData(key)) {
                    String currentCategory = filterMenuOption.getCategory();
                    if (!currentCategory.equalsIgnoreCase(oldCategory)) {
                        value++;
                        headerIndex = colorList.size();
                        colorList.add(new RefineCategoryItems(null, false, true, currentCategory));
                    }
                    if (selectedRefineItems != null && isInSelectedArray(filterMenuOption.getValue(), selectedRefineItems.get(key))) {
                        colorList.add(new RefineCategoryItems(filterMenuOption, true, false, ""));
                    } else {
                        colorList.add(new RefineCategoryItems(filterMenuOption, false, false, ""));
                    }
                    oldCategory = currentCategory;
                }
            }
        }
        // A single category needs no header
        if(value==1) {
            colorList.remove(headerIndex);
        }
        return colorList;
    }

    /**
     * Uses the same grouping rules as getSizeList. It is called only from getColorList for the
     * denim category.
     */
    private List<RefineCategoryItems> getDeminColorList(String selectedTitle) {
        List<RefineCategoryItems> colorList = new ArrayList<>();
        String oldCategory = "";
        if (getData(selectedTitle) != null) {
            for (FilterMenuOption filterMenuOption : getData(selectedTitle)) {
                String currentCategory = filterMenuOption.getCategory();
                if (!currentCategory.equalsIgnoreCase(oldCategory)) {
                    colorList.add(new RefineCategoryItems(null, false, true, currentCategory));
                }
                if (selectedRefineItems != null && isInSelectedArray(filterMenuOption.getValue(), selectedRefineItems.get(selectedTitle))) {
                    colorList.add(new RefineCategoryItems(filterMenuOption, true, false, ""));
                } else {
                    colorList.add(new RefineCategoryItems(filterMenuOption, false, false, ""));
                }
                oldCategory = currentCategory;
            }
        }
        return colorList;
    }

    /**
     * Rows are checked only while the selectedRefineItems field is non-null, even though the list
     * is passed in separately. After clearAll, every row comes back unchecked.
     */
    public List<RefineCategoryItems> getCategoryList(List<FilterMenuOption> filterMenuOptions, List<String> selectedRefineArray) {
        List<RefineCategoryItems> refineCategoryItemsList = new ArrayList<>();
        if (filterMenuOptions != null) {
            for (FilterMenuOption filterMenuOption : filterMenuOptions) {
                if (selectedRefineItems != null && isInSelectedArray(filterMenuOption.getValue(), selectedRefineArray)) {
                    refineCategoryItemsList.add(new RefineCategoryItems(filterMenuOption, true));
                } else {
                    refineCategoryItemsList.add(new RefineCategoryItems(filterMenuOption, false));
                }

            }
        }
        return refineCategoryItemsList;
    }

    /**
     * The match ignores case and stops at the first hit. A null selectedRefineArray matches nothing.
     */
    private boolean isInSelectedArray(String value, List<String> selectedRefineArray) {
        boolean found = false;
        int count = 0;
        // For example, value "red" against ["Blue", "RED"] matches at count 1 and the loop stops.
        // value must be non-null, because equalsIgnoreCase is called on it.
        while (!found && selectedRefineArray != null && count < selectedRefineArray.size()) {
            if (value.equalsIgnoreCase(selectedRefineArray.get(count))) {
                found = true;
            }
            count++;
        }
        return found;
    }

    /**
     * Only the selection is dropped; filterData and productRefineData are kept, so rebuilt rows
     * show every option unchecked.
     */
    public void clearAll() {
        selectedRefineItems = null;
    }

    public void navigateToProductList() {
        refineView.navigateToProductListFragment();
    }

    public void onEvent(ReloadScreenEvent reloadScreenEvent) {
        // Any ReloadScreenEvent leads to the favourites-on-logout navigation; the event's contents
        // are not read.
        refineView.navigateToFavoriteOnLogout();
    }

    public void getProductList(String requestId, String urlToGetProductList, int page, String selectRefineJson, String currentSortBy) {
        this.currentSortBy = currentSortBy;
        // This call comes first because it refills filterParamValue, which the dressSize line
        // below reads.
        String urlSubString = constructPLPURLSubString(selectRefineJson, false);
        String sortBy = PreferencesManager.getInstance().getCurrentSortByOption();
        // A sort option stored in preferences wins. Otherwise the value from the currentSortBy
        // JSON is used and saved to preferences, so later calls reuse it even if currentSortBy
        // changes.
        if (TextUtils.isEmpty(sortBy)) {
            if (getSortByObject() != null) {
                sortBy = getSortByObject().getValue();
                PreferencesManager.getInstance().setCurrentSortByOption(sortBy);
            } else {
                sortBy = null;
            }
        }
        refineView.showLoading();
        // Drop the trailing delimiter
        String dressSize = this.filterParamValue.toString().length() > 0 ? this.filterParamValue.toString().substring(0, this.filterParamValue.toString().length() - 1) : "";
        // With a null URL no request is sent, although showLoading has already run.
        if (urlToGetProductList != null) {
            String userID = "";
            String token = "";
            if (PreferencesManager.getInstance().isUserLoggedIn()) {
                userID = PreferencesManager.getInstance().getUserID();
                token = PreferencesManager.getInstance().getToken();
            }
            productManager.getProductListAsync(requestId, urlToGetProductList, page, sortBy, urlSubString, token, userID, PreferencesManager.getInstance().getCurrencyValue(), dressSize);
        }
    }

    /**
     * Parses the currentSortBy JSON into an option. Null or empty text gives null.
     */
    private FilterMenuOption getSortByObject(){
        FilterMenuOption filterMenuOption = null;
        if(!TextUtils.isEmpty(currentSortBy)){
            Gson gson = new Gson();
            filterMenuOption = gson.fromJson(currentSortBy,FilterMenuOption.class);
        }
        return filterMenuOption;
    }

    public void onEvent(ProductListEvent productListEvent) {
        RevolveLog.d("EventBus", "---> RefinePresenter -->  ProductListEvent Event");
        refineView.hideLoading();
        // The flag is set when the raw response text contains the beauty_category resource string
        // anywhere in it. It only affects URLs built by later getProductList calls.
        if (productListEvent != null && !TextUtils.isEmpty(productListEvent.reponseString) && productListEvent.reponseString.contains(context.getResources().getString(R.string.beauty_category))) {
            isFromBeauty = true;
        } else {
            isFromBeauty = false;
        }
        if (productListEvent != null && productListEvent.productListResponse != null) {
            showData(productListEvent.reponseString, null);
        }
    }

    /**
     * Only the raw response text becomes the new refine data. favoriteResponse adds category rows
     * when the favourites flag is set.
     */
    private void showData(String responseString, FavoriteResponse favoriteResponse) {
        if (responseString != null) {
            String productFilterMenuMap = responseString;
            // The flag is cleared even when there are no favourite categories to add.
            if (isFromFav) {
                isFromFav = false;
                if (favoriteResponse != null && favoriteResponse.getCategoryMenus() != null) {
                    List<FilterMenuOption> filterMenuOptions = new ArrayList<>();
                    for (CategoryMenus categoryMenus : favoriteResponse.getCategoryMenus()) {
                        FilterMenuOption filterMenuOption = new FilterMenuOption();
                        filterMenuOption.setName(categoryMenus.getCatName());
                        filterMenuOption.setValue(categoryMenus.getCategory());
                        filterMenuOption.setCategory("Category");
                        filterMenuOptions.add(filterMenuOption);
                    }
                    Gson gson = new Gson();
                    String departmentData = gson.toJson(filterMenuOptions);
                    // Insert the category list right after the opening of the filter menu map
                    String beforeMap = productFilterMenuMap.substring(0, productFilterMenuMap.indexOf("\"filterMenuMap\":{") + 17);
                    String afterMap = productFilterMenuMap.substring(productFilterMenuMap.indexOf("\"filterMenuMap\":{") + 17);
                    productFilterMenuMap = beforeMap.concat("\"category\":").concat(departmentData).concat(",").concat(afterMap);
                }
            }
            productRefineData = productFilterMenuMap;
            refineView.updateData();
        }
    }

    /**
     * For the Category key, each value adds "&departmentFilter=", URL-encoded, with the value
     * "all" sent empty. For other keys each value adds "&key=value" with a lower-cased key. For
     * example, {"Size":["S","M"]} gives "&size=S&size=M", and filterParamValue holds "size-".
     * Parameter order follows the HashMap key order. The local map shadows the field, which is
     * left unchanged.
     */
    private String constructPLPURLSubString(String selectRefineJson, boolean isFromMyFav) {
        StringBuilder urlSubString = new StringBuilder();
        filterParamValue.setLength(0);
        if(!TextUtils.isEmpty(selectRefineJson)) {
            HashMap<String, List<String>> selectedRefineItems = getSelectedRefineItems(selectRefineJson);
            if (selectedRefineItems == null) {
                return "";
            }
            for (String refineTitle:selectedRefineItems.keySet()){
                if (!TextUtils.isEmpty(refineTitle)) {
                    List<String> list = selectedRefineItems.get(refineTitle);
                    if(list!=null && list.size()>0){
                        if (refineTitle.equalsIgnoreCase(RefineEnum.Category.name())) {
                            for (int i = 0; i < list.size(); i++) {
                                urlSubString.append("&departmentFilter=");
                                if (!list.get(i).equalsIgnoreCase("all")) {
                                    urlSubString.append(URLEncoder.encode(list.get(i)));
                                }
                            }
                        } else {
                            for (int i = 0; i < list.size(); i++) {
                                String key;
                                if (!isFromMyFav && isFromBeauty) {
                                    // For beauty listings (not favourites) the URL key is the
                                    // category of the title's first option. An empty key skips
                                    // that value entirely and leaves filterParamValue unchanged.
                                    key = getKeyValue(refineTitle);
                                } else {
                                    key = refineTitle;
                                }
                                if (!TextUtils.isEmpty(key)) {
                                    urlSubString.append("&").append(key.toLowerCase()).append("=");
                                    if (!filterParamValue.toString().contains(refineTitle.toLowerCase().concat("-"))) {
                                        filterParamValue.append(refineTitle.toLowerCase()).append("-");
                                    }
                                    urlSubString.append(URLEncoder.encode(list.get(i)));
                                }
                            }
                        }
                    }
                }
            }
        }
        return urlSubString.toString();
    }

    /**
     * A title missing from filterMenuMap makes getJSONArray throw JSONException. That is caught
     * and gives "", so the title is left out of the URL.
     */
    private String getKeyValue(String title) {
        String key = "";
        try {
            if (productRefineData != null && productRefineData.contains("filterMenuMap")) {
                JSONObject object = new JSONObject(productRefineData);
                if(object!=null){
                    JSONObject filterData = object.getJSONObject("filterMenuMap");
                    if(filterData!=null){
                       JSONArray options =filterData.getJSONArray(title);
                        if (options != null && options.length() > 0) {
                            Gson gson = new Gson();
                            FilterMenuOption filterMenuOption = gson.fromJson(options.get(0).toString(), FilterMenuOption.class);
                            key = filterMenuOption.getCategory();
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return key;
    }

    public void onEvent(GetFavoriteEvent getFavoriteEvent) {
        // The flag is set before showData so that showData takes the favourites path.
        isFromFav = true;
        RevolveLog.d("EventBus", "---> RefinePresenter -->  MyFavorite Event");
        refineView.hideLoading();
        if (getFavoriteEvent.favoriteResponse != null) {
           showData(getFavoriteEvent.responseString, getFavoriteEvent.favoriteResponse);

        }

    }

    /**
     * isFromMyFav is true, so titles are used as URL keys directly. dressSize stays empty and the
     * page size is fixed at 100. The token is sent whatever the login state. The sort is resolved
     * the same way as in getProductList.
     */
    public void getFavoriteAsync(String deviceId, String userID, int currentPage, String selectedRefineJsonString, String favDepartment, String currentSortBy) {
        String urlSubString = constructPLPURLSubString(selectedRefineJsonString, true);
        String dressSize = "";
        String sortBy = PreferencesManager.getInstance().getCurrentSortByOption();
        if (TextUtils.isEmpty(sortBy)) {
            if (getSortByObject() != null) {
                sortBy = getSortByObject().getValue();
                PreferencesManager.getInstance().setCurrentSortByOption(sortBy);
            } else {
                sortBy = null;
            }
        }
        refineView.showLoading();
        productManager.getFavouriteAsync(deviceId, userID, sortBy, dressSize, favDepartment, 100, currentPage, PreferencesManager.getInstance().getToken(), PreferencesManager.getInstance().getCurrencyValue(), urlSubString, false);
    }


}
