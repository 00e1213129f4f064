/*
 * Wraps one ApplyCodeResponse, the same response type ApplyGiftCertificateCodeEvent carries, but
 * without a flag.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.ApplyCodeResponse;

public class ApplyStoreCreditCodeEvent {

    public ApplyCodeResponse applyCodeResponse;

    public ApplyStoreCreditCodeEvent(ApplyCodeResponse applyCodeResponse) {
        this.applyCodeResponse = applyCodeResponse;
    }

}
