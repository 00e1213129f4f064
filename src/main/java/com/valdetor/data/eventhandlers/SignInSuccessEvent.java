/*
 * Wraps one SignInResponse in a final public field, so the reference cannot change after
 * construction.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.SignInResponse;

public class SignInSuccessEvent {
    public final SignInResponse signInResponse;

    public SignInSuccessEvent(SignInResponse signInResponse) {
        this.signInResponse = signInResponse;
    }
}
