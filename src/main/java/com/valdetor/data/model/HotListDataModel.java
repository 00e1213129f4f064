/*
 * Groups a lookbook title, a shop-all link and a list of quick views; the list starts empty and
 * its getter returns it directly rather than a copy.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class HotListDataModel {
    private String lookbookTitle;
    private String shopAllLink;
    private List<QuickViews> quickViews = new ArrayList<>();

    public String getLookbookTitle() {
        return lookbookTitle;
    }

    public String getShopAllLink() {
        return shopAllLink;
    }

    public List<QuickViews> getQuickViews() {
        return quickViews;
    }
}
