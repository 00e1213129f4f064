/*
 * Wraps one GenericSuccessResponse in a final field and has the same shape as CheckTokenForPDF.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class CheckTokenForBag {

    public final GenericSuccessResponse genericSuccessResponse;

    public CheckTokenForBag(GenericSuccessResponse genericSuccessResponse) {
        this.genericSuccessResponse = genericSuccessResponse;
    }
}
