/*
 * Carries one OpenContractResponse in a final public field, fixed once the constructor has run.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.OpenContractResponse;

public class OpenContractEvent {

    public final OpenContractResponse openContractResponse;

    public OpenContractEvent(OpenContractResponse response) {
        this.openContractResponse = response;
    }

}
