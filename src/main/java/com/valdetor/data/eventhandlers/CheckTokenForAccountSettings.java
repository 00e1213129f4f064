/*
 * Wraps one GenericSuccessResponse in a final field; it shares this shape with CheckTokenForBag
 * and CheckTokenForPDF.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class CheckTokenForAccountSettings {

    public final GenericSuccessResponse genericSuccessResponse;

    public CheckTokenForAccountSettings(GenericSuccessResponse genericSuccessResponse) {
        this.genericSuccessResponse = genericSuccessResponse;
    }
}
