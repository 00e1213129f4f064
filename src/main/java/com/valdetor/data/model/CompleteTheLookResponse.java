/*
 * Groups three ProductRecommendation lists, YouMayAlsoLike, RecentlyViewed and CompleteTheLook,
 * each starting empty. Only CompleteTheLook has a setter; the other two are reached only through
 * their getters.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class CompleteTheLookResponse {


    private List<ProductRecommendation> YouMayAlsoLike=new ArrayList<>();
    private List<ProductRecommendation> RecentlyViewed=new ArrayList<>();
    private List<ProductRecommendation> CompleteTheLook=new ArrayList<>();

    public List<ProductRecommendation> getYouMayAlsoLike() {
        return YouMayAlsoLike;
    }
    public List<ProductRecommendation> getRecentlyViewed() {
        return RecentlyViewed;
    }
    public List<ProductRecommendation> getCompleteTheLook() {
        return CompleteTheLook;
    }

    /**
     * Replaces the whole list reference; passing null makes getCompleteTheLook return null.
     */
    public void setCompleteTheLook(List<ProductRecommendation> completeTheLook) {
        CompleteTheLook = completeTheLook;
    }
}
