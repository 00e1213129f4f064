package com.valdetor.data.model;

/**
 * Totals of an order in the order history.
 */
public class TotalSummaryResponse {
    private String subtotal;
    private String salesTax;
    private String estimatedTotal;

    public String getSubtotal() {
        return subtotal;
    }

    public String getSalesTax() {
        return salesTax;
    }

    public String getEstimatedTotal() {
        return estimatedTotal;
    }
}
