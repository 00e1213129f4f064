package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.SignInResponse;

/**
 * Event to identify the forgot password API successfully completed
 */
public class ForgotPasswordSuccessEvent {

    public final SignInResponse signInResponse;

    /**
     * Final field set once; SignInResponse is also the payload of CreateAccountSuccessEvent.
     */
    public ForgotPasswordSuccessEvent(SignInResponse signInResponse) {
        this.signInResponse = signInResponse;
    }
}
