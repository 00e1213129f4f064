/*
 * Callback that gets a sign-in response together with the email and password used.
 */
package com.valdetor.views.listeners;

import com.valdetor.data.model.SignInResponse;

public interface OnLoginListener {
    void onLogin(SignInResponse response, String email, String password);
}
