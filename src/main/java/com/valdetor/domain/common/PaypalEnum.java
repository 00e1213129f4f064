/*
 * Two PayPal modes: future payment and profile sharing.
 */
package com.valdetor.domain.common;

public enum PaypalEnum {
    futurePayment, profileSharing
}
