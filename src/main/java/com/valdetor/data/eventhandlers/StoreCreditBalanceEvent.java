/*
 * Wraps one StoreCreditBalanceResponse in a final public field, so it always holds the reference
 * passed to the constructor.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.StoreCreditBalanceResponse;

public class StoreCreditBalanceEvent {
    public final StoreCreditBalanceResponse storeCreditBalanceResponse;

    public StoreCreditBalanceEvent(StoreCreditBalanceResponse storeCreditBalanceResponse) {
        this.storeCreditBalanceResponse = storeCreditBalanceResponse;
    }

}
