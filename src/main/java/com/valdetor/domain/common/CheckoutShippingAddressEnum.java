/*
 * Two checkout steps a shipping address can be reached from: payment and review.
 */
package com.valdetor.domain.common;

public enum CheckoutShippingAddressEnum {
    payment, review
}
