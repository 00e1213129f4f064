/*
 * Four payment methods: PayPal, AliPay, credit card and WeChat.
 */
package com.valdetor.domain.common;

public enum PaymentTypeEnum
{
    PayPal,
    AliPay,
    CreditCard,
    WeChat
}
