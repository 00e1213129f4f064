/*
 * Callbacks for applying gift certificate, promo and store credit codes and for showing the cart
 * summary. It does not extend LoadDataView; CheckoutPaymentView combines the two.
 */
package com.valdetor.views;

import com.valdetor.data.model.ApplyCodeResponse;
import com.valdetor.data.model.ApplyPromoCodeResponse;
import com.valdetor.data.model.MyBagResponse;

public interface CheckoutGiftCertificateView  {

    void showCartSummary(MyBagResponse myBagResponse);

    void applyGiftCertificateCode(ApplyCodeResponse applyCodeResponse, boolean isGifto);

    void applyPromoCode(ApplyPromoCodeResponse applyPromoCodeResponse);

    void applyStoreCreditCode(ApplyCodeResponse applyCodeResponse);


}
