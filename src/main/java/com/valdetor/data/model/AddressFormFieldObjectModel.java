/*
 * Holds the settings for one field of an address form: length limits, a type code, an input type,
 * a name, a label, a default value, help text with its header, several flags and a list of
 * dropdown choices. It is a mutable bean with a public no-arg constructor and plain getters and
 * setters. Nothing here validates or derives a value, so each value is exactly what was last set
 * or parsed in.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

//Address form json parsable object
public class AddressFormFieldObjectModel {

    /**
     * All three start at 0. The limits are stored as given, and nothing here checks one against
     * the other.
     */
    private int minFieldLength, maxFieldLength, type;

    private String fieldInputType, name, label, defaultValue, info, infoHeader;

    /**
     * Each flag starts false. The accessors drop the "is" prefix for setters, so isRequired is
     * read with isRequired() and written with setRequired(boolean); isRequired2 is an independent
     * second flag.
     */
    private boolean isRequired, isRequired2, isShippingOnly, autocompleteAfterEdit;

    // Auto address field specific
    private boolean useAddressPrediction;

    //DropDown values
    private List<CountryList> dropDownList = new ArrayList<>();

    /**
     * Leaves every string null, every number 0 and every flag false; only dropDownList starts as
     * an empty list.
     */
    public AddressFormFieldObjectModel() {
    }

    public int getMinFieldLength() {
        return minFieldLength;
    }

    public void setMinFieldLength(int minFieldLength) {
        this.minFieldLength = minFieldLength;
    }

    public int getMaxFieldLength() {
        return maxFieldLength;
    }

    public void setMaxFieldLength(int maxFieldLength) {
        this.maxFieldLength = maxFieldLength;
    }

    public String getFieldInputType() {
        return fieldInputType;
    }

    public void setFieldInputType(String fieldInputType) {
        this.fieldInputType = fieldInputType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;

    }

    public boolean isRequired2() {
        return isRequired2;
    }

    public void setRequired2(boolean required2) {
        isRequired2 = required2;
    }

    public boolean isShippingOnly() {
        return isShippingOnly;
    }

    public void setShippingOnly(boolean shippingOnly) {
        isShippingOnly = shippingOnly;
    }

    public boolean isAutocompleteAfterEdit() {
        return autocompleteAfterEdit;
    }

    public void setAutocompleteAfterEdit(boolean autocompleteAfterEdit) {
        this.autocompleteAfterEdit = autocompleteAfterEdit;
    }

    /**
     * Returns the stored list itself, so callers that add or remove entries change this model. It
     * is empty by default but can be null if null was passed to the setter.
     */
    public List<CountryList> getDropDownList() {
        return dropDownList;
    }

    /**
     * Stores the reference as given, replacing the default empty list; null is accepted.
     */
    public void setDropDownList(List<CountryList> dropDownList) {
        this.dropDownList = dropDownList;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getInfo() {
        return this.info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Return the header info for the view
     * @return String header
     */
    public String getInfoHeader() {
        return this.infoHeader;
    }

    public void setInfoHeader(String infoHeader) {
        this.infoHeader = infoHeader;
    }

    /**
     * Returns the raw int code; its meaning is not defined in this class.
     */
    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isUseAddressPrediction() {
        return useAddressPrediction;
    }

    public void setUseAddressPrediction(boolean useAddressPrediction) {
        this.useAddressPrediction = useAddressPrediction;
    }
}
