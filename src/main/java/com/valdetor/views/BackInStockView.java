/*
 * Contract for the back-in-stock screen. It receives the back-in-stock request result, the sizes
 * to choose from and the outcome of adding an item to the bag.
 */
package com.valdetor.views;

import com.valdetor.data.model.CanNotFindSizeResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.Size;

import java.util.List;

public interface BackInStockView extends LoadDataView {

    void showBackInStoreSuccess(CanNotFindSizeResponse canNotFindSizeResponse);
    void showGetSizeSuccess(List<Size> sizeList);
    void addItemToBag(GenericSuccessResponse genericSuccessResponse);
}
