package com.valdetor.data.model;

import java.util.List;

/**
 * Sizes and colours a shipment can be exchanged for.
 */
public class GetSizesColourResponse {
    private boolean success;
    private List<String> allSizes;
    private List<ColourResponse> productColors;

    public boolean isSuccess() {
        return success;
    }

    public List<String> getAllSizes() {
        return allSizes;
    }

    public List<ColourResponse> getProductColors() {
        return productColors;
    }
}
