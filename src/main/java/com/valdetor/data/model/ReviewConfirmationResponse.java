/*
 * Holds a success flag and two message strings, a header and a body, each read and written through
 * a get/set pair.
 */
package com.valdetor.data.model;

public class ReviewConfirmationResponse {
    /**
     * Fields are package-private, so classes in this package can also access them directly.
     */
    String headerReviewMessage;
    String reviewMessage;
    boolean success;

    public String getHeaderReviewMessage() {
        return headerReviewMessage;
    }

    public void setHeaderReviewMessage(String headerReviewMessage) {
        this.headerReviewMessage = headerReviewMessage;
    }

    public String getReviewMessage() {
        return reviewMessage;
    }

    public void setReviewMessage(String reviewMessage) {
        this.reviewMessage = reviewMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
