/*
 * A read-only pending exchange line: status, product, colour, size and a cancellable flag. It
 * implements Serializable and its fields are strings and a boolean, so Java serialization can
 * write an instance whole.
 */
package com.valdetor.data.model;

import java.io.Serializable;

/**
 * An exchange of an order line that is still pending.
 */
public class PendingExchangeResponse implements Serializable {
    private String status;
    private String product;
    private String color;
    private String size;
    private boolean cancellable;

    public String getStatus() {
        return status;
    }

    public String getProduct() {
        return product;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public boolean getCancellable() {
        return cancellable;
    }
}
