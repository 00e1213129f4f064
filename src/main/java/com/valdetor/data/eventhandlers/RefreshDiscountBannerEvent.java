/*
 * Carries a device id string in a public field.
 */
package com.valdetor.data.eventhandlers;

public class RefreshDiscountBannerEvent {

    public String deviceId;

    public RefreshDiscountBannerEvent(String deviceId) {
        this.deviceId=deviceId;
    }
}
