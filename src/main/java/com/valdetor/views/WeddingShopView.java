/*
 * Callbacks for a wedding shop screen. It fills a pager with image URLs, shows one image with its
 * deep link, and opens a product list for men or women.
 */
package com.valdetor.views;

import com.valdetor.data.model.WeddingShopListData;

import java.util.List;

public interface WeddingShopView extends LoadDataView {

    void setViewPagerData(List<String> imageUrlList);

    void setDisplayImage(String imageUrl, String deeplinkurl);

    void navigateToPLPFragment(WeddingShopListData endecaMengagmentData, boolean isMen);

}
