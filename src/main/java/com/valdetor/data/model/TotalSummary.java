/*
 * A Serializable holder of one estimated total string, so it can be carried inside serialized
 * order data.
 */
package com.valdetor.data.model;

import java.io.Serializable;

/**
 * Totals of an order.
 */
public class TotalSummary implements Serializable {
    private String estimatedTotalUSD;

    public String getEstimatedTotalUSD() {
        return estimatedTotalUSD;
    }
}
