/*
 * Read-only gift details for an order: from, to, message and wrap option and price, all strings.
 */
package com.valdetor.data.model;

public class GiftOptionSummary {
    private String giftFrom;
    private String giftMessage;
    private String giftTo;
    private String giftWrapOption;
    /**
     * The wrap price is text; there are no setters, so every field stays null unless set from
     * outside.
     */
    private String giftWrapPrice;

    public String getGiftFrom() {
        return giftFrom;
    }

    public String getGiftWrapPrice() {
        return giftWrapPrice;
    }

    public String getGiftTo() {
        return giftTo;
    }

    public String getGiftWrapOption() {
        return giftWrapOption;
    }

    public String getGiftMessage() {
        return giftMessage;
    }
}
