/*
 * Three flags that default to false and a message, read as public fields.
 */
package com.valdetor.data.model;

public class AppUserInfoResponse {

    public boolean isFirstTimePurchaseOnApp;

    public boolean isUpdateAvailable;

    public boolean isForceUpgrade;

    public String message;
}
