/*
 * Contract for editing gift and promo codes. It fills existing codes from the bag and applies gift
 * certificate, promo or store credit codes. It also handles sign-in again after an expired token.
 */
package com.valdetor.views;

import com.valdetor.data.model.ApplyCodeResponse;
import com.valdetor.data.model.ApplyPromoCodeResponse;
import com.valdetor.data.model.MyBagResponse;

public interface EditGiftPromoView extends LoadDataView{

    void fillCouponCodeData(MyBagResponse myBagResponse);

    void applyGiftCertificateCode(ApplyCodeResponse applyCodeResponse, boolean isGifto);

    void applyPromoCode(ApplyPromoCodeResponse applyPromocodeResponse);

    void applyStoreCreditCode(ApplyCodeResponse applyCodeResponse);

    void navigateToSigninScreen();

    void refreshScreenAfterSignInOnTokenExp();

}
