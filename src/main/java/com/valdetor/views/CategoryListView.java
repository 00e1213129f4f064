/*
 * Contract for the category list screen. The presenter pushes categories, designers, side bar
 * content, home slider data and the cookie banner to it. It also sends the opt-in checkbox state
 * and the EU country list, plus app user info that decides whether the discount bar shows.
 */
package com.valdetor.views;

import com.valdetor.data.model.AppUserInfoResponse;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.data.model.CategoryResponse;
import com.valdetor.data.model.CookieDisclaimerResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.HomePageSliderResponse;
import com.valdetor.data.model.SideBarResponse;

import java.util.List;

/**
 * View for the category list
 */
public interface CategoryListView extends LoadDataView {
    void showCategoryList(List<CategoryItem> categoryItemList);

    void setUpOptInCheckbox(GenericSuccessResponse genericSuccessResponse);

    void setDesignerList(List<CategoryResponse> categoryResponses);

    /**
     * The country array and the isEUOther flag arrive together in one call, so the screen can set
     * both at once.
     */
    void setEUcountries(String[] strCountry, boolean isEUOther);

    void setSideBarData(SideBarResponse sideBarResponse);

    void setCookieBanner(CookieDisclaimerResponse cookieDisclaimerResponse);

    void setHomePageData(HomePageSliderResponse homePageSliderResponse);
    void updateDiscountBarVisibility(AppUserInfoResponse appUserInfoResponse);
}
