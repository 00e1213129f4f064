/*
 * Wraps a GenericSuccessResponse in a public, non-final field set by the constructor, the same
 * payload that several other classes here carry.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class ResendVerificationEmail {
    public GenericSuccessResponse genericSuccessResponse;

    public ResendVerificationEmail(GenericSuccessResponse genericSuccessResponse) {
        this.genericSuccessResponse = genericSuccessResponse;
    }

}
