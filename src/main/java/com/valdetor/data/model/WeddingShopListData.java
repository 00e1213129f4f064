/*
 * Plain holder of an id, a name and a url, all public String fields.
 */
package com.valdetor.data.model;

public class WeddingShopListData {

    public String id;
    public String name;
    public String url;
}
