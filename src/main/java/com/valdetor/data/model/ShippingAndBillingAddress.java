/*
 * A saved address built on AddressSuggestions that adds identity, contact and form-value fields.
 * Id, name, telephone, email, international ID and the selected flag have setters and can be
 * edited in place. The country code, date of birth, message, the four *Value fields and the
 * missing-information flag are read-only.
 */
package com.valdetor.data.model;

/**
 * A saved address: an address (street to country) with its id, name and contact. The *Value fields hold the form values behind street2, city, state and country.
 */
public class ShippingAndBillingAddress extends AddressSuggestions {
    /**
     * This is a boxed Integer, so it can be null when an address has no id. Compare ids with
     * equals: == compares references and can be false for equal values outside -128 to 127, for
     * example two separate Integer objects that both hold 500.
     */
    private Integer id;
    private String name;
    private String countryCode;
    private String telephone;
    private String email;
    private String internationalID;
    private String dateOfBirth;
    private String message;
    private String street2Value;
    private String cityValue;
    private String stateValue;
    private String countryValue;
    /**
     * Read through getIsSelected and changed through setIsSelected; nothing here clears the other
     * addresses when one is selected.
     */
    private boolean isSelected;
    private boolean missingRequiredInformation;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getMessage() {
        return message;
    }

    public String getStreet2Value() {
        return street2Value;
    }

    public String getCityValue() {
        return cityValue;
    }

    public String getStateValue() {
        return stateValue;
    }

    public String getCountryValue() {
        return countryValue;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isMissingRequiredInformation() {
        return missingRequiredInformation;
    }
}
