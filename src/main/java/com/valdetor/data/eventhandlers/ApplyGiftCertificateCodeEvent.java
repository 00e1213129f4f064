/*
 * Carries an ApplyCodeResponse together with a shouldNotRefreshCartItem flag; both are public and
 * non-final, and the only constructor sets them together.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.ApplyCodeResponse;

public class ApplyGiftCertificateCodeEvent {

    public ApplyCodeResponse applyCodeResponse;
    public boolean shouldNotRefreshCartItem;

    public ApplyGiftCertificateCodeEvent(ApplyCodeResponse applyCodeResponse, boolean shouldNotRefreshCartItem) {
        this.applyCodeResponse = applyCodeResponse;
        this.shouldNotRefreshCartItem = shouldNotRefreshCartItem;
    }

}
