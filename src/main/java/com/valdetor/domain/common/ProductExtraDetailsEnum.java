/*
 * Product detail sections, each printed through toString() as its uppercase heading.
 */
package com.valdetor.domain.common;

public enum ProductExtraDetailsEnum
{
    sizeGuide("SIZE & FIT"),
    description("PRODUCT DETAILS"),
    about("ABOUT"),
    reviews("CUSTOMER REVIEWS"),
    shipping("FREE SHIPPING & RETURNS"),
    viewOption("VIEW SHIPPING OPTIONS");


    private final String displayName;

    private ProductExtraDetailsEnum(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
