/*
 * Wraps one VerifyAddressResponse, received as addressResponse and kept in a public, reassignable
 * field.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.VerifyAddressResponse;

public class VerifyAddressEvent {
    public VerifyAddressResponse verifyAddressResponse;

    public VerifyAddressEvent(VerifyAddressResponse addressResponse) {
        this.verifyAddressResponse = addressResponse;
    }

}
