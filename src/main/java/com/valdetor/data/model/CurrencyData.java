/*
 * A country or currency choice. A list can also use it as a section title. Only the header
 * constructor exists; server fields such as value, symbol and paymentOptions get values only
 * through deserialisation. displayName, category, sortingKey and isHeader are public, so callers
 * can set them directly. Serializable is implemented without a serialVersionUID.
 */
package com.valdetor.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A country or currency choice; header rows are built locally with a title only.
 */
public class CurrencyData implements Serializable {
    private String value;
    public String displayName;
    private String shortDisplayName;
    private String symbol;
    public String category;
    private String countryFlag;
    private String defaultCurrency;
    private String defaultCurrencyDisplayName;
    private String shippingMsg;
    private String alipayLogo;
    private String alipayLogoText;
    private List<String> paymentOptions;
    /**
     * sortingKey is public and has no getter. It stays null until a caller assigns it.
     */
    public String sortingKey;
    public boolean isHeader;

    /**
     * This constructor sets only the header flag and the title. For example, new
     * CurrencyData(true, "A") gives a title row whose value, symbol and other fields are all null.
     */
    public CurrencyData(boolean isHeader, String displayName) {
        this.isHeader = isHeader;
        this.displayName = displayName;
    }

    public String getValue() {
        return value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getShortDisplayName() {
        return shortDisplayName;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getCategory() {
        return category;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public String getDefaultCurrencyDisplayName() {
        return defaultCurrencyDisplayName;
    }

    public String getShippingMsg() {
        return shippingMsg;
    }

    public String getAlipayLogo() {
        return alipayLogo;
    }

    public String getAlipayLogoText() {
        return alipayLogoText;
    }

    public List<String> getPaymentOptions() {
        return paymentOptions;
    }
}
