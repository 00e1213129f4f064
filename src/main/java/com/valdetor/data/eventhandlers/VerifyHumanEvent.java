/*
 * Wraps one VerifyHumanResponse in a final public field that cannot be reassigned after
 * construction.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.VerifyHumanResponse;

public class VerifyHumanEvent {
    public final VerifyHumanResponse verifyHumanResponse;

    public VerifyHumanEvent(VerifyHumanResponse verifyHumanResponse) {
        this.verifyHumanResponse = verifyHumanResponse;
    }
}
