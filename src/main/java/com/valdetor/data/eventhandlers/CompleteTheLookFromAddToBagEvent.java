/*
 * Carries a final CompleteTheLookResponse and a reassignable ProductRecommendationEnum, the same
 * two fields as CompleteTheLookEvent; a receiver can tell the two apart only by their type.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.CompleteTheLookResponse;
import com.valdetor.domain.common.ProductRecommendationEnum;

public class CompleteTheLookFromAddToBagEvent {

    public final CompleteTheLookResponse completeTheLookResponse;
    public ProductRecommendationEnum  productRecommendationEnum;


    public CompleteTheLookFromAddToBagEvent(CompleteTheLookResponse completeTheLookResponse, ProductRecommendationEnum  productRecommendationEnum) {
        this.completeTheLookResponse = completeTheLookResponse;
        this.productRecommendationEnum = productRecommendationEnum;
    }
}
