package com.valdetor.data.model;

import java.util.List;

/**
 * Beauty recommendations shown in the bag; the views read the public fields.
 */
public class BeautyRecommendationResponse {
    public String headerText;
    public List<ShoppingBagBeautyRecObject> recommendations;
}
