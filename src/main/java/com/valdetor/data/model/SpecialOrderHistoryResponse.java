/*
 * Carries one page of special-order history: counts, a message, the order details, pagination
 * strings and duty-inclusive pricing data.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class SpecialOrderHistoryResponse {
    public int orderCount;
    public int totalPage;
    public String msg;
    /**
     * Both lists start empty rather than null, so iterating them is fine unless a caller assigns
     * null to these public fields.
     */
    public List<SpecialOrderDetails> specialOrderDetails = new ArrayList<>();
    public List<String> pagination = new ArrayList<>();
    public boolean isDutyInclusivePricingCountry;
    public String dutyInclusiveMessaging;

    public String getDutyInclusiveMessaging() {
        return dutyInclusiveMessaging;
    }

    public void setDutyInclusiveMessaging(String dutyInclusiveMessaging) {
        this.dutyInclusiveMessaging = dutyInclusiveMessaging;
    }

    public boolean isDutyInclusivePricingCountry() {
        return isDutyInclusivePricingCountry;
    }

    public void setDutyInclusivePricingCountry(boolean dutyInclusivePricingCountry) {
        isDutyInclusivePricingCountry = dutyInclusivePricingCountry;
    }
}
