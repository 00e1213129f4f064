/*
 * Pairs a SaveShippingAddressResponse with the isSetAndSaveShippingResponse flag, both public
 * fields set by the constructor and reassignable afterwards.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.SaveShippingAddressResponse;

public class SaveShippingAddressEvent {

    public SaveShippingAddressResponse saveShippingAddressResponse;
    public boolean isSetAndSaveShippingResponse;

    public SaveShippingAddressEvent(SaveShippingAddressResponse responses, boolean isSetAndSaveShippingResponse) {
        this.saveShippingAddressResponse = responses;
        this.isSetAndSaveShippingResponse=isSetAndSaveShippingResponse;
    }

}
