/*
 * Presents the user's favorites list and bridges the favorites screen (MyFavoriteView) to
 * ProductManager: request methods read the login, token and currency from PreferencesManager,
 * start an asynchronous manager call, and the matching onEvent handler later passes the result to
 * the view. The sort and category filter fields are filled from the first list response and then
 * sent back with each later page request. The add-to-bag path stores the product DTO in
 * productDetails, and the product shown on the success screen comes from setFavItem. The
 * product-detail path stores the notify flag, and the bag and detail handlers read these fields
 * when their events arrive, so the request or setter must run first.
 */
package com.valdetor.presenters;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.FavProductDetailEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.GetFavoriteEvent;
import com.valdetor.data.eventhandlers.GetFavoriteOnBoardingEvent;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.eventhandlers.ShareFavSuccessEvent;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.data.model.FavoriteItem;
import com.valdetor.data.model.FavoriteResponse;
import com.valdetor.data.model.FilterMenuOption;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.Size;
import com.valdetor.domain.common.FavoriteOperationEnum;
import com.valdetor.domain.common.RefineEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.SuccessBagEventHandlingScreen;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.MyFavoriteView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * FavoritePresenter coordinates between the View and the repository or manager
 * FavoritePresenter can do a couple of things:
 * <p/>
 * Handle the result from repository or manager (the result which is passed from the result is binded
 * to Favorite View)
 * Interact with the model (services or DB)
 * Retrieve data from the model of the Task, process it, and send it back to the view
 */

public class FavoritePresenter extends Presenter {

    /**
     * View that receives every loading, data and navigation call made by this presenter.
     */
    private MyFavoriteView myFavoriteView;
    private ProductManager productManager;
    /**
     * Sort options from the latest list response; showData fills it.
     */
    private List<FilterMenuOption> sortByList;
    /**
     * DTO from the latest addProductToShoppingBag call; the bag-failure handler serializes it for
     * the limit and reCAPTCHA screens.
     */
    public ProductDetailsDTO productDetails;
    /**
     * Item given through setFavItem and passed to the item-added screen when adding to the bag
     * succeeds.
     */
    private FavoriteItem product;
    /**
     * Kept from getProductDetailsAsync so the product-detail handler can pass it on.
     */
    private boolean isClickForNotifyButton;
    /**
     * Sent with each list request; if empty, showData takes it from the response.
     */
    private String currentSortBy;
    private String currentCatFilter;
    /**
     * Raw JSON of the latest list response, kept by showData.
     */
    public String refine;

    public FavoritePresenter(MyFavoriteView myFavoriteView, ProductManager productManager) {
        this.myFavoriteView = myFavoriteView;
        this.productManager = productManager;
    }

    /**
     * Method to get multiple favorites result
     *
     * @param userID
     */
    public void getFavoriteAsync(String deviceID, String userID, int startIndex, String selectRefineJson, String department, boolean isFromSubcat) {

        // The manager call asks for a fixed page size of 100 items.
        String currency = PreferencesManager.getInstance().getCurrencyValue();

        // Turns the selected refine JSON into extra query parameters; an empty result sends no
        // filters.
        String refineUrl = constructFavUrl(selectRefineJson);

        myFavoriteView.showLoading();
        // Sort and category filter come from the fields, not from arguments, so set them before
        // paging or re-sorting.
        productManager.getFavouriteAsync(deviceID, userID, currentSortBy, currentCatFilter, department, 100, startIndex, PreferencesManager.getInstance().getToken(), currency, refineUrl, isFromSubcat);
    }

    /**
     * Builds a query fragment where each selected value becomes its own "&key=value" pair, with
     * values URL-encoded. For example, {"Category":["Dresses"],"Color":["Light Blue"]} gives
     * "&departmentFilter=Dresses&color=Light+Blue", though the pair order follows HashMap
     * iteration. An empty or null input returns "".
     */
    private String constructFavUrl(String selectRefineJson) {

        StringBuilder plpFilterSelection = new StringBuilder();

        if (!TextUtils.isEmpty(selectRefineJson)) {
            HashMap<String, List<String>> map = getSelectedRefineItems(selectRefineJson);

            // Gson can return null, for example when the JSON text is the literal null, so this
            // returns no filters instead of iterating a null map.
            if (map == null)
                return "";

            for (String key : map.keySet()) {
                List<String> data = map.get(key);

                // A key with no selected values adds nothing.
                if (data != null && data.size() > 0) {

                    // The category key maps to the departmentFilter parameter instead of its own
                    // name.
                    if (key.equalsIgnoreCase(RefineEnum.Category.name())) {

                        for (int i = 0; i < data.size(); i++) {
                            plpFilterSelection.append("&departmentFilter=");
                            // A selection of "all" still adds the parameter, but with an empty
                            // value.
                            if (!data.get(i).equalsIgnoreCase("all"))
                                plpFilterSelection.append(URLEncoder.encode(data.get(i)));
                        }
                    } else
                        for (int i = 0; i < data.size(); i++) {
                            if (!TextUtils.isEmpty(key)) {

                                // Other keys are lowercased and used as the parameter name, with
                                // one pair for each selected value.
                                plpFilterSelection.append("&").append(key.toLowerCase()).append("=");

                                plpFilterSelection.append(URLEncoder.encode(data.get(i)));
                            }
                        }


                }
            }
        }

        return plpFilterSelection.toString();
    }

    /**
     * Parses the refine JSON into a map from refine key to selected values; null input gives an
     * empty map rather than null.
     */
    public HashMap<String, List<String>> getSelectedRefineItems(String selectRefineJson) {
        HashMap<String, List<String>> map;

        if (selectRefineJson != null) {
            Gson gson = new Gson();
            // Parsed into a raw HashMap, so Gson chooses the value types from the JSON.
            map = gson.fromJson(selectRefineJson, HashMap.class);
        } else {
            map = new HashMap<String, List<String>>();
        }

        return map;
    }


    /**
     * Method to get favorites onboarding result
     *
     * @param deviceID
     */
    public void getFavoriteOnBoardingAsync(String deviceID) {

        String currency = PreferencesManager.getInstance().getCurrencyValue();

        String userID = "";
        String token = "";

        // When logged out, the user ID and token stay empty strings and the request is sent
        // anonymously.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }

        productManager.getFavouriteOnBoardingAsync(deviceID, userID, token, currency);
    }

    /**
     * Returns the sort option whose value equals currentSortBy. Returns null if the list is empty,
     * no sort is set, or nothing matches. Relies on showData having filled sortByList first.
     */
    public FilterMenuOption getCurrentSortByOption() {
        if (sortByList.isEmpty() || TextUtils.isEmpty(currentSortBy)) {
            return null;
        } else {
            for (FilterMenuOption filterMenuOption : sortByList) {
                if (TextUtils.equals(filterMenuOption.getValue(), currentSortBy)) {
                    return filterMenuOption;
                }
            }
            return null;
        }
    }

    public void nextPrevButtonClickListener(int startIndex) {
        myFavoriteView.showNextPrevData(startIndex);
    }

    /**
     * Method to show a plp result on the my favorite fragment.
     *
     * @param responseString
     */
    private void showData(FavoriteResponse favoriteResponse, String responseString) {
        // Stores the sort menus and raw response so that getCurrentSortByOption and the refine
        // screens can read them.
        sortByList = favoriteResponse.getSortByMenus();
        refine = responseString;
        // Takes the server's defaults only when nothing is set yet, so a sort or filter already
        // set through the setters survives reloads.
        if (TextUtils.isEmpty(currentSortBy))
            currentSortBy = favoriteResponse.getCurrentSortBy();
        if (TextUtils.isEmpty(currentCatFilter))
            currentCatFilter = favoriteResponse.getCurrentCatFilter();
        // Saves the server's total favorite count in preferences, where other screens can read it.
        PreferencesManager.getInstance().setMyFavoriteCount(favoriteResponse.getTotalProductCount());
        myFavoriteView.showFavoritesItems(favoriteResponse, responseString);

    }

    /**
     * Method to get shopping bag items on success
     *
     * @param event
     */
    public void onEvent(ShoppingBagSuccessEvent event) {

        // Loading is hidden for every bag result, including those started from other screens.
        myFavoriteView.hideLoading();
        // Acts only on events flagged as coming from favorites, then clears the flag so the same
        // event is not handled as a favorites result again.
        if (event.isFromFavories()) {
            event.setFromFavories(false);
            RevolveLog.d("EventBus", "---> " + FavoritePresenter.class.getName() + " -->  " + ShoppingBagSuccessEvent.class.getName() + " Event");

            if (event.genericSuccessResponse.isSuccess()) {
                int bagCount = PreferencesManager.getInstance().getMyBagCount();
                // Increments the locally stored bag count by one instead of fetching it again.
                PreferencesManager.getInstance().setMyBagCount(bagCount+1);

                // Uses the item stored by setFavItem, so that call must come before the add.
                myFavoriteView.navigateToItemAddedToBagScreen(product);

            } else {
                myFavoriteView.hideLoading();
                if (event.genericSuccessResponse.isHasReachedBagLimit()) {

                    Gson gson = new Gson();
                    // Serializes the DTO stored by addProductToShoppingBag; "-1" matches the bag
                    // position set there.
                    String prod = gson.toJson(productDetails);
                    // At the bag limit, a reCAPTCHA demand takes priority over the restrict-cart
                    // popup.
                    if (event.genericSuccessResponse.isReCAPTCHA()) {
                        myFavoriteView.showReCaptchaScreen(prod, "-1");
                    } else
                        myFavoriteView.navigateToRestrictCartItemScreen(event.genericSuccessResponse.isShowMoveToFav(), event.genericSuccessResponse.getLimitPopupTitle(), event.genericSuccessResponse.getLimitPopupContent(), prod, "-1");
                } else {
                    RevolveLog.d("Revolve", event.genericSuccessResponse.isSuccess() + "");
                }
            }
        }
    }

    /**
     * Method get Favorite Event for getting result of favorites.
     *
     * @param event
     */
    public void onEvent(GetFavoriteEvent event) {
        RevolveLog.d("EventBus", "---> MyFavorite -->  MyFavorite Event");
        // The sort and filter defaults and the saved count are updated before the view renders.
        showData(event.favoriteResponse, event.responseString);
    }

    /**
     * Method to get share fav success Event
     *
     * @param event
     */
    public void onEvent(ShareFavSuccessEvent event) {
        RevolveLog.d("EventBus", "---> MyFavorite -->  ShareFavSuccess Event");
        myFavoriteView.showSnackbar(event.message);
    }

    /**
     * Method to get favorite on boarding event
     *
     * @param event
     */
    public void onEvent(GetFavoriteOnBoardingEvent event) {
        RevolveLog.d("EventBus", "---> MyFavorite -->  FavoriteOnBoarding Event");
        myFavoriteView.showOnBoardingData(event.favoriteOnBoardingResponse);
    }

    /**
     * Method to get generic error event
     *
     * @param event
     */
    public void onEvent(GenericErrorEvent event) {
        RevolveLog.d("EventBus", "---> MyFavorite -->  Generic Error Event");
        myFavoriteView.hideLoading();

        // Only failures that carry an exception are passed to the base class's error reporting.
        if (event != null && event.exception != null) {
            setCrashlyticsEvent(event.exception, event.request, event.hashMap, null, myFavoriteView);
        }

        // Every error ends on the empty view, whether or not it was reported.
        myFavoriteView.setEmptyView();
    }

    /**
     * Method to navigate to Sort By fragment from Favorite fragment.
     */
    public void navigateToSortByFragment() {
        myFavoriteView.navigateToSortByFragment();
    }

    /**
     * Method to navigate to Refine fragment
     */
    public void navigateToRefineFragment() {
        myFavoriteView.navigateToRefineFragment();
    }

    /**
     * Method to do favorite list click listener
     */
    public void favoriteClickListener(boolean isFav, String pid, String oldSize, String size, boolean showEmptyView, FavoriteItem product) {
        // Loading starts here, but the favorite toggle itself is run by the view.
        myFavoriteView.showLoading();
        myFavoriteView.onFavButtonClick(isFav, pid, oldSize, size, showEmptyView, product);
    }

    public void getProductDetailsAsync(String deviceID, String code, String sizes, String source, boolean isClickForNotify) {
        myFavoriteView.showLoading();
        // Saved for the FavProductDetailEvent handler, which reads it when the response arrives.
        this.isClickForNotifyButton = isClickForNotify;
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        String currency = PreferencesManager.getInstance().getCurrencyValue();

        // The request is sent with the flag true and two null trailing arguments.
        productManager.getProductDetailAsync(deviceID, code, sizes, token, userID, currency, source,
                true, null, null);
    }

    public void onEvent(FavProductDetailEvent event) {
        RevolveLog.d("EventBus", "---> MyFavoritePresenter -->  ProductDetailEvent Event");
        myFavoriteView.hideLoading();

        // A missing response or detail list just stops after loading is hidden.
        if (event.productResponse == null || event.productResponse.getProductDetails() == null)
            return;

        String productCode = event.productResponse.getProductCode();
        if (!TextUtils.isEmpty(productCode)) {
            // Passes on only the first detail entry whose code matches the response's product
            // code, ignoring case; if nothing matches or the code is empty, the view is not
            // called.
            for (ProductDetails productDetails : event.productResponse.getProductDetails()) {
                if (productCode.equalsIgnoreCase(productDetails.getCode())) {
                    myFavoriteView.onAddToBagButtonClick((productDetails), isClickForNotifyButton);
                    break;
                }
            }
        }
    }

    public void addProductToShoppingBag(String deviceID, int quantity, String productCode,
                                        String productSelectedSize, String department) {
        myFavoriteView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        ProductDetailsDTO productDetails = new ProductDetailsDTO();
        productDetails.setDeviceId(deviceID);
        productDetails.setUserID(userID);
        productDetails.setToDo(FavoriteOperationEnum.add.toString());
        productDetails.setCode(productCode);
        productDetails.setOldSize(productSelectedSize);
        productDetails.setQuantity(quantity);
        productDetails.setAction(FavoriteOperationEnum.add.toString());
        productDetails.setPositonInBag("-1");
        // Kept so the bag-limit path can pass the same product on to the restrict or reCAPTCHA
        // screen.
        this.productDetails = productDetails;
        String currency = PreferencesManager.getInstance().getCurrencyValue();
        RevolveCategoryEnum revolveCategory = PreferencesManager.getInstance().getRevolveCategory();

        // Position -1 and the favorite screen tag route the result back here as a favorites bag
        // event.
        productManager.manageProductShoppingBag(productDetails, -1, FavoriteOperationEnum.add
                .toString(), true, token, currency, revolveCategory, false, department, SuccessBagEventHandlingScreen.favorite);
    }

    public void setFavItem(FavoriteItem product) {
        this.product = product;
    }

    public String getCurrentSortBy() {
        return currentSortBy;
    }

    public void setCurrentSortBy(String currentSortBy) {
        this.currentSortBy = currentSortBy;
    }

    public String getCurrentCatFilter() {
        return currentCatFilter;
    }

    public void setCurrentCatFilter(String currentCatFilter) {
        this.currentCatFilter = currentCatFilter;
    }

    public void onEvent(ReloadScreenEvent event) {
        // Any reload request resets the list to the empty view.
        myFavoriteView.setEmptyView();
    }

    public void itemClickListener(FavoriteItem item) {
        myFavoriteView.navigateToProductDetailFragment(item);
    }

    public void updateSelectedSizeAndProductSize(Size selectedProductSize) {
        myFavoriteView.updateSelectedSize(selectedProductSize);
    }

    public void itemMarkedAsFav(boolean isClickFav, String pid) {
        myFavoriteView.itemMarkedAsFav(isClickFav, pid);
    }

    public void onCantFindYourSizeClick(boolean isPreOrderEnabled, boolean isBackInStockEnabled) {
        myFavoriteView.onCantFindYourSizeClick(isPreOrderEnabled, isBackInStockEnabled);
    }

    public void showShareScreen() {
        myFavoriteView.showShareScreen();
    }
}
