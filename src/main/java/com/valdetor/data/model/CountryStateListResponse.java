/*
 * Holds four lists of CountryList entries: countryList plus the region lists koStates, usStates
 * and chinaProvinces. Each starts as an empty ArrayList, so a getter returns an empty list rather
 * than null unless a setter was given null. Setters replace the stored reference outright rather
 * than copying.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class CountryStateListResponse {

    private List<CountryList> koStates = new ArrayList<CountryList>();
    private List<CountryList> countryList = new ArrayList<CountryList>();
    private List<CountryList> usStates = new ArrayList<CountryList>();
    private List<CountryList> chinaProvinces = new ArrayList<CountryList>();

    public List<CountryList> getKoStates() {
        return koStates;
    }

    public void setKoStates(List<CountryList> koStates) {
        this.koStates = koStates;
    }

    public List<CountryList> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<CountryList> countryList) {
        this.countryList = countryList;
    }

    public List<CountryList> getUsStates() {
        return usStates;
    }

    public void setUsStates(List<CountryList> usStates) {
        this.usStates = usStates;
    }

    public List<CountryList> getChinaProvinces() {
        return chinaProvinces;
    }

    public void setChinaProvinces(List<CountryList> chinaProvinces) {
        this.chinaProvinces = chinaProvinces;
    }

}
