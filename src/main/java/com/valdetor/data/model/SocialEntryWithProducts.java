/*
 * Pairs one SocialEntry with two product lists through plain getters and setters.
 */
package com.valdetor.data.model;

import java.util.List;

public class SocialEntryWithProducts {
    /**
     * Raw List types: element types are not checked at compile time, so readers must cast each
     * element, and a wrong cast fails only at runtime.
     */
    private List relatedProducts;
    private List shownProducts;
    private SocialEntry socialEntry;

    public List getRelatedProducts() {
        return relatedProducts;
    }

    public void setRelatedProducts(List relatedProducts) {
        this.relatedProducts = relatedProducts;
    }

    public List getShownProducts() {
        return shownProducts;
    }

    public void setShownProducts(List shownProducts) {
        this.shownProducts = shownProducts;
    }

    public SocialEntry getSocialEntry() {
        return socialEntry;
    }

    public void setSocialEntry(SocialEntry socialEntry) {
        this.socialEntry = socialEntry;
    }
}
