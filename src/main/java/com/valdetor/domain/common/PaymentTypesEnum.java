/*
 * Card and wallet payment types, each with the text that getByType matches against; unmatched text
 * falls back to VISA.
 */
package com.valdetor.domain.common;

public enum PaymentTypesEnum {

    VISA("VISA"),
    MasterCard("MasterCard"),
    AmericanExpress("American Express"),
    JCB("JCB"),
    Discover("Discover"),
    PayPal("PayPal"),
    Alipay("Alipay"),
    wechat("wechatpay"),
    CreditCard("credit card");

    private String value;

    PaymentTypesEnum(String value) {
        this.value = value;
    }

    /**
     * Compares paymentType with each stored text, ignoring case, in declaration order. For
     * example, "american express" gives AmericanExpress and "wechatpay" gives wechat. Null or
     * unknown text matches nothing and gives VISA.
     */
    public static PaymentTypesEnum getByType(final String paymentType){
        for (PaymentTypesEnum pte : values())
            if (pte.value.equalsIgnoreCase(paymentType))
                return pte;

        return VISA;
    }

    public String getValue() {
        return value;
    }
}
