/*
 * Holds message strings in five separate fields, a default country code and name, and a nested
 * country and state list. The default country fields have getters but no setters, and nothing in
 * the class assigns them. They stay null unless a parser writes the private fields directly.
 */
package com.valdetor.data.model;

public class AddressFormResponse {

    private String jpMsg,
            zhMsg,
            krMsg,
            ruMsg,
            brMsg,
            defaultCountryCode,
            defaultCountryName;

    /**
     * Null until setCountryList is called or a parser fills it.
     */
    private CountryStateListResponse countryList;

    public String getBrMsg() {
        return brMsg;
    }

    public void setBrMsg(String brMsg) {
        this.brMsg = brMsg;
    }

    public CountryStateListResponse getCountryList() {
        return countryList;
    }

    public void setCountryList(CountryStateListResponse countryList) {
        this.countryList = countryList;
    }

    public String getJpMsg() {
        return jpMsg;
    }

    public void setJpMsg(String jpMsg) {
        this.jpMsg = jpMsg;
    }

    public String getKrMsg() {
        return krMsg;
    }

    public void setKrMsg(String krMsg) {
        this.krMsg = krMsg;
    }

    public String getRuMsg() {
        return ruMsg;
    }

    public void setRuMsg(String ruMsg) {
        this.ruMsg = ruMsg;
    }

    public String getZhMsg() {
        return zhMsg;
    }

    public void setZhMsg(String zhMsg) {
        this.zhMsg = zhMsg;
    }

    public String getDefaultCountryName() {
        return defaultCountryName;
    }

    /**
     * Has no matching setter.
     */
    public String getDefaultCountryCode() {
        return defaultCountryCode;
    }
}
