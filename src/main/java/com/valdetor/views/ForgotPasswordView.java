package com.valdetor.views;

import com.valdetor.data.model.SignInResponse;

/**
 * this interface we are using to maintain view states of the forgot password screen
 */
public interface ForgotPasswordView extends LoadDataView {
    /**
     * Gets a SignInResponse even though this is the forgot password screen.
     */
    void forgotPasswordSuccess(SignInResponse signInResponse);

}
