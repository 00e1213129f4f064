/*
 * Pairs a GenericSuccessResponse with a caller-supplied string held in desingerString; both fields
 * are final and set only by the constructor.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class AddDesignerFavEvent {

    public final GenericSuccessResponse genericSuccessResponse;
    public final String desingerString;

    public AddDesignerFavEvent(GenericSuccessResponse genericSuccessResponse, String desingerString) {
        this.genericSuccessResponse = genericSuccessResponse;
        this.desingerString = desingerString;
    }
}
