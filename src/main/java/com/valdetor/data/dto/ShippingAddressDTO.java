/*
 * A mutable address record shared by the address form and checkout requests. Beside the postal
 * fields it holds contact data, an optional password pair, three nullable flags and a missing-info
 * marker with its message. It implements Serializable without declaring a serialVersionUID, so the
 * JVM derives one from the class shape. Adding, removing or retyping a field therefore makes
 * previously serialised copies unreadable.
 */
package com.valdetor.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An address as entered in the address form and sent by CheckoutManager. Each "...Value"
 * field holds the value chosen in a dropdown next to its display text. The create, ship and news
 * flags stay null until set, and a null flag is not sent. DynamicShippingAddressForm fills it
 * through Jackson, with the form field tags as property names (e.g. cityState, countryCode).
 */
public class ShippingAddressDTO implements Serializable {
    private String id;
    private String name;
    private String street;
    private String street2;
    private String street2Value;
    private String city;
    private String cityValue;
    /**
     * cityState has a getter but no setter, so code cannot change it. It holds only what
     * deserialisation writes into the field.
     */
    private String cityState;
    private String state;
    private String stateValue;
    /**
     * Gson always writes the key zip. The alternate name zipCode is consulted only when reading.
     */
    @SerializedName(value = "zip", alternate = "zipCode") // a saved address (ShippingAndBillingAddress) opened for editing names it zipCode
    private String zip;
    private String country;
    private String countryValue;
    /**
     * Like cityState, countryCode has no setter. Its value comes only from deserialisation and
     * stays null when the source omits it.
     */
    private String countryCode;
    private String telephone;
    private String email;
    private String internationalID;
    private String dateOfBirth;
    /**
     * The class stores pw and verifypw exactly as entered and never compares them.
     */
    private String pw;
    private String verifypw;
    private Boolean create;
    private Boolean ship;
    private Boolean news;
    /**
     * missingInfo is a primitive boolean, so it defaults to false and Gson always writes it. This
     * differs from the three Boolean flags above, which are left out of the output while null.
     */
    private boolean missingInfo;
    private String missingInfoMsg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public String getStreet2Value() {
        return street2Value;
    }

    public void setStreet2Value(String street2Value) {
        this.street2Value = street2Value;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityValue() {
        return cityValue;
    }

    public void setCityValue(String cityValue) {
        this.cityValue = cityValue;
    }

    public String getCityState() {
        return cityState;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateValue() {
        return stateValue;
    }

    public void setStateValue(String stateValue) {
        this.stateValue = stateValue;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryValue() {
        return countryValue;
    }

    public void setCountryValue(String countryValue) {
        this.countryValue = countryValue;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getInternationalID() {
        return internationalID;
    }

    public void setInternationalID(String internationalID) {
        this.internationalID = internationalID;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getPw() {
        return pw;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }

    public String getVerifypw() {
        return verifypw;
    }

    public void setVerifypw(String verifypw) {
        this.verifypw = verifypw;
    }

    public Boolean getCreate() {
        return create;
    }

    public void setCreate(Boolean create) {
        this.create = create;
    }

    public Boolean getShip() {
        return ship;
    }

    public void setShip(Boolean ship) {
        this.ship = ship;
    }

    public Boolean getNews() {
        return news;
    }

    public void setNews(Boolean news) {
        this.news = news;
    }

    public boolean isMissingInfo() {
        return missingInfo;
    }

    public void setMissingInfo(boolean missingInfo) {
        this.missingInfo = missingInfo;
    }

    public String getMissingInfoMsg() {
        return missingInfoMsg;
    }

    public void setMissingInfoMsg(String missingInfoMsg) {
        this.missingInfoMsg = missingInfoMsg;
    }
}
