/*
 * Wraps one SetBillingOptionByIdResponse in a public, reassignable field; the constructor performs
 * no check, so a null response is stored as is.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.SetBillingOptionByIdResponse;

public class SetBillingOptionByIdEvent {

    public SetBillingOptionByIdResponse setBillingOptionByIdResponse;

    public SetBillingOptionByIdEvent(SetBillingOptionByIdResponse setBillingOptionByIdResponse) {
        this.setBillingOptionByIdResponse = setBillingOptionByIdResponse;
    }
}
