/*
 * The fields shared by one order line: ids, product data, prices, gift data, sweepstakes texts and
 * status flags. Everything is read-only except size, so values stay as deserialised. It implements
 * Serializable without a serialVersionUID, so changing the field list changes the derived id and
 * breaks reading older serialised copies. Subclasses inherit all of this.
 */
package com.valdetor.data.model;

import java.io.Serializable;

/**
 * Fields shared by the order lines of the order history, full order details and special orders.
 */
public class Details implements Serializable {
    private String orderInvoice;
    private String orderDate;
    private String shipmentId;
    private String status;
    private String code;
    private String name;
    private String brand;
    private String color;
    private String size;
    private String sizeLabel;
    private String department;
    private String categoryName;
    private String imageURL;
    /**
     * The numeric prices are doubles and become 0.0 when absent. For showing an amount,
     * priceDisplay and retailPriceDisplay already carry formatted text, whereas a double such as
     * 0.1 is not exact.
     */
    private double price;
    private double retailPrice;
    private String priceDisplay;
    private String retailPriceDisplay;
    private String conciseDisclaimer;
    private String productPolicyDisclaimer;
    private String writeReviewLink;
    /**
     * The gift strings and giftWrapPrice are all null for a line that carries no gift data.
     * giftWrapPrice is text, not a number.
     */
    private String giftMsg;
    private String giftRecipient;
    private String giftFrom;
    private String giftTo;
    private String giftMessage;
    private String giftWrapOption;
    private String giftWrapPrice;
    /**
     * There are exactly three sweepstakes text slots, each null when unused.
     */
    private String sweepstakesMessage1;
    private String sweepstakesMessage2;
    private String sweepstakesMessage3;
    /**
     * Gson keys these flags by field name, e.g. isFinalSale. A getter-based mapper reading
     * isFinalSale() would name the same value finalSale instead.
     */
    private boolean isFinalSale;
    private boolean isGiftCert;
    private boolean isOnSale;
    private boolean isPreOrder;
    private boolean isReviewable;

    public String getOrderInvoice() {
        return orderInvoice;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getShipmentId() {
        return shipmentId;
    }

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    /**
     * size is the only value with a setter, so it can be overwritten after loading.
     */
    public void setSize(String size) {
        this.size = size;
    }

    public String getSizeLabel() {
        return sizeLabel;
    }

    public String getDepartment() {
        return department;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public double getPrice() {
        return price;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public String getPriceDisplay() {
        return priceDisplay;
    }

    public String getRetailPriceDisplay() {
        return retailPriceDisplay;
    }

    public String getConciseDisclaimer() {
        return conciseDisclaimer;
    }

    public String getProductPolicyDisclaimer() {
        return productPolicyDisclaimer;
    }

    public String getWriteReviewLink() {
        return writeReviewLink;
    }

    public String getGiftMsg() {
        return giftMsg;
    }

    public String getGiftRecipient() {
        return giftRecipient;
    }

    public String getGiftFrom() {
        return giftFrom;
    }

    public String getGiftTo() {
        return giftTo;
    }

    public String getGiftMessage() {
        return giftMessage;
    }

    public String getGiftWrapOption() {
        return giftWrapOption;
    }

    public String getGiftWrapPrice() {
        return giftWrapPrice;
    }

    public String getSweepstakesMessage1() {
        return sweepstakesMessage1;
    }

    public String getSweepstakesMessage2() {
        return sweepstakesMessage2;
    }

    public String getSweepstakesMessage3() {
        return sweepstakesMessage3;
    }

    public boolean isFinalSale() {
        return isFinalSale;
    }

    public boolean isGiftCert() {
        return isGiftCert;
    }

    public boolean isOnSale() {
        return isOnSale;
    }

    public boolean isPreOrder() {
        return isPreOrder;
    }

    public boolean isReviewable() {
        return isReviewable;
    }
}
