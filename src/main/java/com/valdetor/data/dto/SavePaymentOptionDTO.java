/*
 * Adds card details to the address DTO: number, security code, expiry month and year, the useShip
 * flag and a device id. One object therefore carries a card together with its billing address.
 * Every card value is a String, so nothing here checks format or range, e.g. an expMonth of "13"
 * is kept as given.
 */
package com.valdetor.data.dto;

/**
 * A card payment option with its billing address, sent by CheckoutManager. useShip is
 * "true" when the shipping address is the billing address.
 */
public class SavePaymentOptionDTO extends ShippingAddressDTO {
    private String number;
    private String code;
    private String expMonth;
    private String expYear;
    private String useShip;
    /**
     * This field has a setter but no getter. Outside code can read it only through the field
     * itself, e.g. by Gson's reflection-based serialisation.
     */
    private String deviceId;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public String getUseShip() {
        return useShip;
    }

    public void setUseShip(String useShip) {
        this.useShip = useShip;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
