/*
 * Pairs a final CompleteTheLookResponse with a ProductRecommendationEnum, and the enum field stays
 * reassignable. CompleteTheLookFromAddToBagEvent has the same two fields, so the two differ only
 * by type.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.CompleteTheLookResponse;
import com.valdetor.domain.common.ProductRecommendationEnum;

public class CompleteTheLookEvent {

    public final CompleteTheLookResponse completeTheLookResponse;
    public ProductRecommendationEnum  productRecommendationEnum;


    public CompleteTheLookEvent(CompleteTheLookResponse completeTheLookResponse, ProductRecommendationEnum  productRecommendationEnum) {
        this.completeTheLookResponse = completeTheLookResponse;
        this.productRecommendationEnum = productRecommendationEnum;
    }
}
