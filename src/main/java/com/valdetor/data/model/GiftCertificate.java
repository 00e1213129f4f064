package com.valdetor.data.model;

/**
 * An e-gift certificate value that can be bought.
 */
public class GiftCertificate {
    private String code;
    private String displayValue;
    private String emailCode;

    public String getCode() {
        return code;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public String getEmailCode() {
        return emailCode;
    }
}
