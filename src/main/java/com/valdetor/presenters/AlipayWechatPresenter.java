/*
 * Backs the Alipay/WeChat checkout screen using an order response the caller hands in. getData
 * shows that response, getWechatPaymentStatus asks ProductManager for the payment state, and the
 * onEvent handlers move the user home or to confirmation, or report an error.
 */
package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.eventhandlers.SettingsSuccessEvent;
import com.valdetor.data.model.SubmitOrderResponse;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.AlipayWechatCheckoutView;

public class AlipayWechatPresenter extends Presenter {

    private ProductManager productManager;
    private AlipayWechatCheckoutView alipayCheckoutView;
    private SubmitOrderResponse submitOrderResponse;

    public AlipayWechatPresenter(AlipayWechatCheckoutView alipayCheckoutView,
                                 ProductManager productManager) {
        this.alipayCheckoutView = alipayCheckoutView;
        this.productManager = productManager;
    }
    /**
     * setSubmitOrderResponse must be called first, otherwise the view receives null. Loading shown
     * here is hidden only by this class's error handler.
     */
    public void getData(){
        alipayCheckoutView.showLoading();
        alipayCheckoutView.showData(submitOrderResponse);
    }

    public void setSubmitOrderResponse(SubmitOrderResponse submitOrderResponse){
        this.submitOrderResponse=submitOrderResponse;
    }

    public void onEvent(ReloadScreenEvent event) {
        alipayCheckoutView.navigateToHomeScreen();
    }
    public void onEvent(GenericErrorEvent event) {
        alipayCheckoutView.hideLoading();
        if(event!=null && event.exception!=null){
            setCrashlyticsEvent(event.exception,event.request,event.hashMap,null,alipayCheckoutView);
        }
    }

    public void getWechatPaymentStatus(String deviceId, String invoiceNum) {
        productManager.getWeChatData(deviceId,invoiceNum);
    }

    /**
     * The success response goes straight to the confirmation screen without a null or success
     * check.
     */
    public void onEvent(SettingsSuccessEvent event){
        alipayCheckoutView.navigateConfirmationScreen(event.genericSuccessResponse);
    }

}
