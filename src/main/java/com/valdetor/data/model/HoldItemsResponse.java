/*
 * Wraps a list of held items with a success flag, a message and duty-inclusive pricing details.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class HoldItemsResponse {

    /**
     * Starts empty, so it never reads null unless set so directly.
     */
    public List<HoldItems> holdItems = new ArrayList<HoldItems>();
    public boolean success;
    public String msg;
    public boolean isDutyInclusivePricingCountry;
    public String dutyInclusiveMessaging;

    public String getDutyInclusiveMessaging() {
        return dutyInclusiveMessaging;
    }

}
