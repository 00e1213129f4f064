/*
 * Bundles the list of Size entries for a product with a billing flag, a Messages object and two
 * visibility flags. allSizes starts empty, and setAllSizes stores the given list reference
 * unchanged. The two visibility flags have only getters and stay false unless filled some other
 * way.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class SizeDistributionResponse {

    private List<Size> allSizes = new ArrayList<>();
    private boolean hasDefaultBilling;
    private Messages messages;
    private boolean isBackInStockVisible;
    private boolean isSpecialOrderVisible;

    public List<Size> getAllSizes() {
        return allSizes;
    }

    public void setAllSizes(List<Size> allSizes) {
        this.allSizes = allSizes;
    }

    public boolean isHasDefaultBilling() {
        return hasDefaultBilling;
    }

    public void setHasDefaultBilling(boolean hasDefaultBilling) {
        this.hasDefaultBilling = hasDefaultBilling;
    }

    public Messages getMessages() {
        return messages;
    }

    public void setMessages(Messages messages) {
        this.messages = messages;
    }

    public boolean isBackInStockVisible() {
        return isBackInStockVisible;
    }

    public boolean isSpecialOrderVisible() {
        return isSpecialOrderVisible;
    }
}
