/*
 * One filter or sort choice of a product list. Name, value and category have setters and can be
 * changed; imageUrl and disabled come only from deserialisation.
 */
package com.valdetor.data.model;

/**
 * A filter or sort option of a product list.
 */
public class FilterMenuOption {
    private String name;
    private String value;
    private String category;
    private String imageUrl;
    /**
     * disabled has no setter and defaults to false. An option is therefore enabled unless the
     * source says otherwise.
     */
    private boolean disabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
