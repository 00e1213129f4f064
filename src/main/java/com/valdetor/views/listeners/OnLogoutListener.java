/*
 * A single no-argument callback, onLogout, run to react to a logout.
 */
package com.valdetor.views.listeners;

public interface OnLogoutListener {

    void onLogout();
}
