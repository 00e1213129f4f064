/*
 * Holds one AppUserInfoResponse in a public, non-final field, stored exactly as passed to the
 * constructor.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.AppUserInfoResponse;

public class AppUserInfoEvent {

    public AppUserInfoResponse appUserInfoResponse;

    public AppUserInfoEvent(AppUserInfoResponse appUserInfoResponse) {
        this.appUserInfoResponse = appUserInfoResponse;
    }
}
