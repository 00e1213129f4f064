/*
 * Loads the designer page data for a TopDesignerView and handles favoriting a designer.
 * getCategoryList and getDesignerBeautyList show loading and start an asynchronous ProductManager
 * request. The answer arrives later as a DesignerDataEvent, which onEvent turns into four
 * CategoryItem lists kept in fields and handed to the view. addDesignerToFav stores the requested
 * action before sending its request, and the AddDesignerFavEvent handler reads that stored action
 * back, so the two calls are linked through the action field. The getters return the field lists
 * themselves, the same objects the view receives.
 */
package com.valdetor.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.valdetor.data.eventhandlers.AddDesignerFavEvent;
import com.valdetor.data.eventhandlers.DesignerDataEvent;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.data.model.CategoryResponse;
import com.valdetor.data.model.DesignerResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.TopDesignerView;

import java.util.ArrayList;
import java.util.List;

public class TopDesignerSectionPresenter extends Presenter {
    private final ProductManager productManager;
    private final TopDesignerView topDesignerView;
    /**
     * The four lists are created once, then cleared and refilled by each DesignerDataEvent, so a
     * reference taken earlier from a getter or from showCategoryList shows the new contents after
     * the next event.
     */
    private List<CategoryItem> designerList = new ArrayList<>();
    private List<CategoryItem> favDesignerList = new ArrayList<>();
    private List<CategoryItem> topBrandsList = new ArrayList<>();
    private List<CategoryItem> brandsToLoveList = new ArrayList<>();
    private DesignerResponse designerResponse;
    private Context context;
    /**
     * Holds the action of the most recent favorite request; the AddDesignerFavEvent handler passes
     * whatever is stored here when its answer arrives.
     */
    private String action;
    private boolean shouldRefreshScreen;

    public TopDesignerSectionPresenter(TopDesignerView topDesignerView,
                                       ProductManager productManager, Context context) {
        this.topDesignerView = topDesignerView;
        this.productManager = productManager;
        this.context = context;
    }

    /**
     * Hides loading first, then clears all four lists before refilling them, so a second event
     * replaces the data rather than appending to it. The response's four lists are read without
     * null checks, so each must be present.
     */
    public void onEvent(DesignerDataEvent event) {
        topDesignerView.hideLoading();
        designerResponse = event.designerResponse;
        designerList.clear();
        favDesignerList.clear();
        topBrandsList.clear();
        brandsToLoveList.clear();
        RevolveLog.d("Revolve", "Designer list event received");
        List<CategoryResponse> designerResponses, favDesginerResponses,topBrandsResponses,brandsToLoveResponses;
        designerResponses = event.designerResponse.getDesignerList();
        favDesginerResponses = event.designerResponse.getFavoriteDesignerList();
        topBrandsResponses = event.designerResponse.getTopDesignersList();
        brandsToLoveResponses = event.designerResponse.getBrandstoLove();
        // Favorite entries get true as the last CategoryItem argument and the other three groups
        // get false; a designer present in both the favorites and the full list yields one item in
        // each, with true only on the favorites copy.
        for (int i = 0; i < favDesginerResponses.size(); i++) {
            favDesignerList.add(new CategoryItem(favDesginerResponses.get(i).getCatName(),
                    favDesginerResponses.get(i).getHref(), favDesginerResponses.get(i).getId(),
                    favDesginerResponses.get(i).getParentId(),
                    favDesginerResponses.get(i).isDesignerHearted(), true));
        }
        for (int i = 0; i < designerResponses.size(); i++) {
            designerList.add(new CategoryItem(designerResponses.get(i).getCatName(),
                    designerResponses.get(i).getHref(), designerResponses.get(i).getId(),
                    designerResponses.get(i).getParentId(),
                    designerResponses.get(i).isDesignerHearted(), false));
        }
        for (int i = 0; i < topBrandsResponses.size(); i++) {
            topBrandsList.add(new CategoryItem(topBrandsResponses.get(i).getCatName(),
                    topBrandsResponses.get(i).getHref(), topBrandsResponses.get(i).getId(),
                    topBrandsResponses.get(i).getParentId(),
                    topBrandsResponses.get(i).isDesignerHearted(), false));
        }
        for (int i = 0; i < brandsToLoveResponses.size(); i++) {
            brandsToLoveList.add(new CategoryItem(brandsToLoveResponses.get(i).getCatName(),
                    brandsToLoveResponses.get(i).getHref(), brandsToLoveResponses.get(i).getId(),
                    brandsToLoveResponses.get(i).getParentId(),
                    brandsToLoveResponses.get(i).isDesignerHearted(), false));
        }
        shouldRefreshScreen = event.shouldRefreshScreen;
        // The raw response is passed alongside the lists and is also the object getBannerData
        // returns.
        topDesignerView.showCategoryList(designerList, favDesignerList, topBrandsList, brandsToLoveList, event.designerResponse);
    }

    /**
     * Three outcomes: success updates the favorite button with the stored action; a failure with a
     * non-empty message opens the login dialog with the event's designer string; a failure with no
     * message shows a generic error tagged FAVORITES_ADD.
     */
    @SuppressWarnings("unused")
    public void onEvent(AddDesignerFavEvent event) {
        RevolveLog.d("EventBus", "---> TopDesignerListPresenter -->  AddDesignerFavEvent Event");
        topDesignerView.hideLoading();
        String designerString = event.desingerString;
        if (event.genericSuccessResponse.isSuccess()) {
            topDesignerView.updateFavButton(action);
        } else if(!TextUtils.isEmpty(event.genericSuccessResponse.getMessage())) {
            showLoginDialog(event.genericSuccessResponse, designerString);
        }else {
            topDesignerView.showError("Something went wrong",Constants.FAVORITES_ADD,null);
        }
    }

    /**
     * The user ID is empty when logged out, but the token is read whatever the login state, unlike
     * addDesignerToFavAsync, which sends an empty token when logged out. The result comes back as
     * an event, not as a return value.
     */
    public void getDesignerBeautyList(String deviceId, String hrefLink, boolean shouldRefreshScreen){
        topDesignerView.showLoading();
        String userID = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
        }
        productManager.getBeautyListAsync(deviceId, hrefLink, PreferencesManager.getInstance().getToken(),
                userID, PreferencesManager.getInstance().getCurrencyValue(), shouldRefreshScreen);
    }

    /**
     * Same request shape as getDesignerBeautyList but without a link; the refresh flag is passed
     * through to ProductManager.
     */
    public void getCategoryList(String deviceId, boolean shouldRefreshScreen){
        topDesignerView.showLoading();
        String userID = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
        }
        productManager.getDesignerListAsync(deviceId, PreferencesManager.getInstance().getToken(),
                userID, PreferencesManager.getInstance().getCurrencyValue(), shouldRefreshScreen);
    }

    private void showLoginDialog(GenericSuccessResponse genericSuccessResponse, String designerString) {
        topDesignerView.showLoginDialog(genericSuccessResponse,designerString);
    }

    /**
     * The device ID is derived from the stored context on every call.
     */
    public void addDesignerToFav(String designerString, String action) {
        addDesignerToFavAsync(Utilities.getDeviceId(context),designerString,action);
    }

    /**
     * The action is stored before the request goes out, so it is in place when the
     * AddDesignerFavEvent answer is handled.
     */
    private void addDesignerToFavAsync(String deviceId, String favDesinger, String action) {
        topDesignerView.showLoading();
        this.action = action;
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        productManager.getFavAsync(deviceId, token, userID, PreferencesManager.getInstance().getCurrencyValue(), favDesinger,action);
    }

    public List<CategoryItem> getFavDesignerList() {
        return favDesignerList;
    }

    public List<CategoryItem> getDesignerList() {
        return designerList;
    }

    public List<CategoryItem> getBrandsToLoveList() {
        return brandsToLoveList;
    }

    public List<CategoryItem> getTopBrandsList() {
        return topBrandsList;
    }

    public DesignerResponse getBannerData() {
        return designerResponse;
    }
}
