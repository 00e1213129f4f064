package com.valdetor.data.model;

/**
 * A name/value option, used for return reasons and order date ranges.
 */
public class ReturnReasonsResponse {
    private String name;
    private String value;
    private String displayName;
    private String label;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLabel() {
        return label;
    }
}
