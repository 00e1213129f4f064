/*
 * Pairs a CurrencyData with an isHeader flag and header text. The constructor sets all three, and
 * each can be changed later through a setter.
 */
package com.valdetor.data.model;

public class CurrencyDataModel {

    /**
     * Package-private fields: other classes in com.valdetor.data.model can read and write them
     * without going through the accessors.
     */
    CurrencyData currencyData;
    boolean isHeader;
    String headerText;

    public CurrencyDataModel(CurrencyData currencyData, boolean isHeader, String headerText) {
        this.currencyData = currencyData;
        this.isHeader = isHeader;
        this.headerText = headerText;
    }

    public void setCurrencyData(CurrencyData currencyData) {
        this.currencyData = currencyData;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public CurrencyData getCurrencyData() {
        return currencyData;
    }

    public String getHeaderText() {
        return headerText;
    }
}
