package com.valdetor.data.model;

import java.util.List;

/**
 * An address field filled from another one, with the values to choose from.
 */
public class MappedFieldResponse {
    private String name;
    private String title;
    private String ctaTitle;
    private List<String> valueList;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getCtaTitle() {
        return ctaTitle;
    }

    public List<String> getValueList() {
        return valueList;
    }
}
