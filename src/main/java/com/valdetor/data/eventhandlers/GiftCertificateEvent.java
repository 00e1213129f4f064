/*
 * Holds one GiftCertificateResponse, which the constructor assigns to a public field that callers
 * read directly.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GiftCertificateResponse;

public class GiftCertificateEvent {

    public GiftCertificateResponse giftCertResponse;

    public GiftCertificateEvent(GiftCertificateResponse giftCertResponses) {
        this.giftCertResponse = giftCertResponses;
    }
}
