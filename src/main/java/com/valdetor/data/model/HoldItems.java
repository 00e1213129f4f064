/*
 * One held item with ids, prices, images, links, expiry and add-to-bag details, all as public
 * fields with no methods.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class HoldItems {
    public String siteFlag;
    public Integer id;
    public String name;
    public String color;
    public String size;
    public String code;
    /**
     * Wrapper types such as Double and Boolean start null, so unboxing an unset one throws a
     * NullPointerException.
     */
    public Double price;
    public String priceDisplay;
    public Double retailPrice;
    public String retailPriceDisplay;
    public Boolean isFavorite;
    public List<String> dpImages = new ArrayList<String>();
    public String pdpURL;
    public Boolean onSale;
    public String imageURL;
    public String expireDate;
    public Boolean expired;
    public Boolean unisexImageSelect;
    /**
     * A primitive, so it defaults to false when absent, unlike the nullable Boolean fields.
     */
    public boolean cannotAdd2Bag;
    public String cannotAdd2BagMsg;
    public String brand;
    public String department;
}
