/*
 * Wraps one ApplyPromoCodeResponse, held in a field named applyCodeResponse, which is public and
 * reassignable.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.ApplyPromoCodeResponse;

public class ApplyPromoCodeEvent {

    public ApplyPromoCodeResponse applyCodeResponse;

    public ApplyPromoCodeEvent(ApplyPromoCodeResponse applyCodeResponse) {
        this.applyCodeResponse = applyCodeResponse;
    }

}
