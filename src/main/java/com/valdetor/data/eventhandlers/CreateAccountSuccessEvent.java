package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.SignInResponse;

/**
 * Event to get the response after successful create account
 */
public class CreateAccountSuccessEvent {

    public final SignInResponse createAccountResponse;              // response object containing userinfo
    public final boolean isSubscribeToLoyalty;                      // whether the user subscribes to loyalty

    /**
     * Both fields are final, so the loyalty subscription flag and response cannot be changed once
     * this event exists.
     */
    public CreateAccountSuccessEvent(SignInResponse createAccountResponse, boolean isSubscribeToLoyalty) {
        this.createAccountResponse = createAccountResponse;
        this.isSubscribeToLoyalty = isSubscribeToLoyalty;

    }
}
