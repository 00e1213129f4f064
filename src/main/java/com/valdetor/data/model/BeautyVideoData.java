package com.valdetor.data.model;

/**
 * A beauty video: its page URL and the product codes it belongs to (one string).
 */
public class BeautyVideoData {
    private String videoUrl;
    private String recommendationCodes;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getRecommendationCodes() {
        return recommendationCodes;
    }
}
