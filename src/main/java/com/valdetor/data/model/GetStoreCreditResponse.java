/*
 * Holds a store credit value kept as text, with a success flag.
 */
package com.valdetor.data.model;

public class GetStoreCreditResponse {
    /**
     * Kept as a string, so the value is handed back as given with no number parsing.
     */
    private String storeCredit;
    private boolean success;

    public String getStoreCredit() {
        return storeCredit;
    }

    public void setStoreCredit(String storeCredit) {
        this.storeCredit = storeCredit;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
