/*
 * Three kinds of product recommendation list.
 */
package com.valdetor.domain.common;

public enum ProductRecommendationEnum {

    completeTheLook,
    youMayAlsoLike,
    recentlyViewed

}
