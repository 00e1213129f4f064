/*
 * A read-only reward with its gift code, its amount and expiry as preformatted text, and whether
 * it is already applied.
 */
package com.valdetor.data.model;

/**
 * A loyalty reward usable at checkout.
 */
public class RewardsResponse {
    private String giftCode;
    private String amountFormatted;
    private String expiryDateFormatted;
    /**
     * The getter is getCurrentlyUsed, not isCurrentlyUsed, and it returns false when the value is
     * unset.
     */
    private boolean currentlyUsed;

    public String getGiftCode() {
        return giftCode;
    }

    public String getAmountFormatted() {
        return amountFormatted;
    }

    public String getExpiryDateFormatted() {
        return expiryDateFormatted;
    }

    public boolean getCurrentlyUsed() {
        return currentlyUsed;
    }
}
