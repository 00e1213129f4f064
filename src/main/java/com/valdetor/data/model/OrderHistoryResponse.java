/*
 * One page of order history: status, the chosen date range, the ranges on offer, the page count
 * and the orders themselves.
 */
package com.valdetor.data.model;

import java.util.List;

/**
 * A page of the user's orders with the date ranges to choose from.
 */
public class OrderHistoryResponse {
    private String statusCode;
    private String selectedDateRange;
    private List<ReturnReasonsResponse> dateRangeList;
    private int totalPages;
    /**
     * These three fields are public and have no getters, so callers read them directly; orderCount
     * reads 0 when unset.
     */
    public int orderCount;
    public List<OrderHistoryModel> orders;
    public List<OrderDetails> orderDetails;

    public String getStatusCode() {
        return statusCode;
    }

    public String getSelectedDateRange() {
        return selectedDateRange;
    }

    public List<ReturnReasonsResponse> getDateRangeList() {
        return dateRangeList;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
