/*
 * Contract for a screen that shows a size distribution response.
 */
package com.valdetor.views;

import com.valdetor.data.model.SizeDistributionResponse;

public interface CanNotFindSizeView extends LoadDataView{
    void showGetSizeSuccess(SizeDistributionResponse sizeDistributionresponse);
}
