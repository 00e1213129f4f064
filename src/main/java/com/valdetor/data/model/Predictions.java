package com.valdetor.data.model;

/**
 * One address prediction; placeId asks for its address parts.
 */
public class Predictions {
    private String description;
    private String placeId;

    public String getDescription() {
        return description;
    }

    public String getPlaceId() {
        return placeId;
    }
}
