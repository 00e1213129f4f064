/*
 * Holds one GenericSuccessResponse in a final field that its only constructor assigns once.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class CheckTokenForPDF {

    public final GenericSuccessResponse genericSuccessResponse;

    public CheckTokenForPDF(GenericSuccessResponse genericSuccessResponse) {
        this.genericSuccessResponse = genericSuccessResponse;
    }
}
