/*
 * One order row of the history list: invoice, date and total as display strings, the payment type
 * with its link, and the product image links, all read-only.
 */
package com.valdetor.data.model;

import java.util.List;

/**
 * One order in the order history list.
 */
public class OrderHistoryModel {
    private String invoice;
    private String date;
    private String total;
    private String paymentType;
    private String paymentURL;
    /**
     * Null unless filled, so check it before iterating.
     */
    private List<String> imageURLs;

    public String getInvoice() {
        return invoice;
    }

    public String getDate() {
        return date;
    }

    public String getTotal() {
        return total;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPaymentURL() {
        return paymentURL;
    }

    public List<String> getImageURLs() {
        return imageURLs;
    }
}
