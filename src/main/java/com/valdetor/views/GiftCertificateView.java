/*
 * Adds two callbacks to the LoadDataView hooks: one receives the certificates response, the other
 * the add-to-bag result.
 */
package com.valdetor.views;

import com.valdetor.data.model.AddGiftCertToBagResponse;
import com.valdetor.data.model.GiftCertificateResponse;

public interface GiftCertificateView extends LoadDataView {
    void showGiftCertificates(GiftCertificateResponse giftCertificateResponse);

    void addToBagSuccess(AddGiftCertToBagResponse response);


}
