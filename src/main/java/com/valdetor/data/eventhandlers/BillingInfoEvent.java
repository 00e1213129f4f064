/*
 * Holds one BillingInfoResponse in a public, non-final field that the only constructor assigns.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.BillingInfoResponse;

public class BillingInfoEvent {

    public BillingInfoResponse billingInfoResponse;

    public BillingInfoEvent(BillingInfoResponse billingInfoResponse) {
        this.billingInfoResponse = billingInfoResponse;
    }
}
