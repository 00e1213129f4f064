/*
 * Modes for a view pager, from product detail to homepage.
 */
package com.valdetor.domain.common;

public enum ViewPagerModeEnum {
    PRODUCT_DETAIL, PRODUCT_DETAIL_IMAGES, PRODUCT_LIST, HOMEPAGE, DEFAULT
}
