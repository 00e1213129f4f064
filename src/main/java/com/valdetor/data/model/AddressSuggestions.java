/*
 * A mutable six-field address: street, second street line, city, state, zip code and country. Each
 * field has a getter and a setter, so the object can be filled from a verification answer or field
 * by field from entered text. The postal code key here is zipCode, whereas ShippingAddressDTO
 * calls it zip, so copying between the two types needs an explicit mapping.
 */
package com.valdetor.data.model;

/**
 * One suggested address from address verification; also built from an entered address.
 */
public class AddressSuggestions {
    private String street;
    private String street2;
    private String city;
    private String state;
    private String zipCode;
    private String country;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
