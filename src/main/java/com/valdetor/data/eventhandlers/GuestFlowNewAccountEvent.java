/*
 * Carries a SignInResponse in a final public field fixed at construction; a null argument is
 * stored as given.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.SignInResponse;

public class GuestFlowNewAccountEvent {

    public final SignInResponse signInResponse;

    public GuestFlowNewAccountEvent(SignInResponse response) {
        this.signInResponse = response;
    }

}
