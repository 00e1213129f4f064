/*
 * Holds two lists of WeddingShopListData and two image strings; both lists start empty, not null.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class WeddingShopResponse {
    public List<WeddingShopListData> brideCatList = new ArrayList<>();
    public List<WeddingShopListData> guestsCatList = new ArrayList<>();
    public String brideImage;
    public String guestsImage;

}
