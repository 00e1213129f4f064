/*
 * Checked exception whose text is kept in both the superclass and a public field.
 */
package com.valdetor.domain.common;

public class AliPayPaymentSuccessfulRequest extends Exception {

    public String message;

    public AliPayPaymentSuccessfulRequest(String message) {
        // Handing the text to the superclass keeps it available through getMessage().
        super(message);
        this.message = message;
    }
}
