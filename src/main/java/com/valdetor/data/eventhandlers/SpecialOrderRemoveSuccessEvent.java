/*
 * Wraps one UpdateOrderStatusResponse in a final public field fixed at construction. The class
 * adds no behaviour of its own.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.UpdateOrderStatusResponse;

public class SpecialOrderRemoveSuccessEvent {
    public final UpdateOrderStatusResponse updateOrderStatusResponse;

    public SpecialOrderRemoveSuccessEvent(UpdateOrderStatusResponse updateOrderStatusResponse) {
        this.updateOrderStatusResponse = updateOrderStatusResponse;
    }
}
