/*
 * Holds one AllBillingInfoResponse in a public, reassignable field that the constructor sets
 * without any null check.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.AllBillingInfoResponse;

public class AllBillingAddressEvent {

    public AllBillingInfoResponse allBillingInfoResponse;

    public AllBillingAddressEvent(AllBillingInfoResponse allBillingInfoResponse) {
        this.allBillingInfoResponse = allBillingInfoResponse;
    }
}
