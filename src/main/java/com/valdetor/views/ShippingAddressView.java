package com.valdetor.views;

/**
 * this interface is app to manage Add Shipping Address screen behavior
 */
public interface ShippingAddressView {
    /**
     * Not a LoadDataView. It takes five Strings in a row, so swapped arguments still compile.
     */
    void showDialog(String type, String shipmentId, String message, String signInNow, String continueGuest);
}
