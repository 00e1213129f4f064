/*
 * Checked exception that carries a text in a public field and in getMessage().
 */
package com.valdetor.domain.common;

public class AliPayPaymentUrl extends Exception {

    public String message;

    public AliPayPaymentUrl(String message) {
        super(message);
        this.message = message;
    }

}
