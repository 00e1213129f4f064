/*
 * Wraps one VerifyEmailResponse in a final public field, fixed once the constructor has run.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.VerifyEmailResponse;

public class VerifyEmailEvent {
    public final VerifyEmailResponse verifyEmailResponse;

    public VerifyEmailEvent(VerifyEmailResponse verifyEmailResponse) {
        this.verifyEmailResponse = verifyEmailResponse;
    }
}
