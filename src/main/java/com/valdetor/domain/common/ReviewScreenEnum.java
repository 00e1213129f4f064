/*
 * Checkout review sections: addresses, promo code, gift certificate and store credit.
 */
package com.valdetor.domain.common;

public enum ReviewScreenEnum
{
    shippingaddress, billingaddress, promocode, giftcertificate, storecredit
}
