/*
 * Callbacks for a special-order screen. It receives a size-distribution result, confirms an item
 * added to the bag, and reports success for a special-order request or a back-in-store request;
 * the last two share one response type.
 */
package com.valdetor.views;

import com.valdetor.data.model.CanNotFindSizeResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.SizeDistributionResponse;

public interface SpecialOrderView  extends LoadDataView {

    void showGetSizeSuccess(SizeDistributionResponse sizeDistributionResponse);

    void addItemToBag(GenericSuccessResponse genericSuccessResponse);
    void showSpecialOrderSuccess(CanNotFindSizeResponse orderSuccessResponse);
    void showBackInStoreSuccess(CanNotFindSizeResponse orderSuccessResponse);



}
