/*
 * Callbacks for a designer directory screen. It receives the featured, alphabetical, general and
 * favourite designer lists with the raw response, toggles one designer's favourite button by id,
 * and shows a login dialog tied to a pending action.
 */
package com.valdetor.views;

import com.valdetor.data.model.CategoryItem;
import com.valdetor.data.model.DesignerResponse;
import com.valdetor.data.model.GenericSuccessResponse;

import java.util.List;

public interface TopDesignerView extends LoadDataView {

    void showCategoryList(List<CategoryItem> featuredDesignerCategoryItemList, List<CategoryItem> categoryItembyAlphabetList, List<CategoryItem> categoryItemList, List<CategoryItem> mFavouritesDesigner, DesignerResponse mTopDesignerResponse);

    void updateFavButton(String designerID);

    void showLoginDialog(GenericSuccessResponse preferences, String action);

}
