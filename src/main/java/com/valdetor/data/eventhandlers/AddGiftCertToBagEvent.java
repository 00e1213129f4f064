/*
 * Wraps one AddGiftCertToBagResponse in a final field, so a reader always sees the reference that
 * was passed to the constructor.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.AddGiftCertToBagResponse;

public class AddGiftCertToBagEvent {

    public final AddGiftCertToBagResponse addGiftCertToBagResponse;

    public AddGiftCertToBagEvent(AddGiftCertToBagResponse addGiftCertToBagResponse) {
        this.addGiftCertToBagResponse = addGiftCertToBagResponse;
    }
}
