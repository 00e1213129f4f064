/*
 * Carries a SignInResponse in a final field, the same payload type that GuestFlowNewAccountEvent
 * carries.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.SignInResponse;

public class LogoutSuccessEvent {

    public final SignInResponse signInResponse;

    public LogoutSuccessEvent(SignInResponse signInResponse) {
        this.signInResponse = signInResponse;
    }

}
