/*
 * Contract for a checkout screen that receives the submitted order and then moves either to
 * confirmation or back to home.
 */
package com.valdetor.views;

import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.SubmitOrderResponse;

public interface AlipayWechatCheckoutView extends LoadDataView {
    void showData(SubmitOrderResponse submitOrderResponse);

    void navigateConfirmationScreen(GenericSuccessResponse genericSuccessResponse);

    void navigateToHomeScreen();
}
