/*
 * Plain data holder for the result of an edit or save action on items: a success flag, item,
 * pre-order and saved-for-later counts, totals kept as text, and stock, limit and reCAPTCHA flags.
 * Each field has a getter and setter with no checks, so fields never set stay at false, zero or
 * null.
 */
package com.valdetor.data.model;

public class EditSaveResponse {

    private int preOrderCount;
    private boolean isOutOfStockItem;
    private boolean hasReachedSaveForLaterLimit;
    /**
     * Totals are held as strings and handed back unchanged, so no arithmetic or formatting happens
     * here.
     */
    private String total;
    private int count;
    private String preOrderTotal;
    private boolean success;
    private int savedForLaterCount;
    private boolean isOnlyOneInStockItem;

    /**
     * Kept apart from the other flags and read through isReCAPTCHA; it defaults to false when
     * never set.
     */
    private boolean reCAPTCHA;

    public int getPreOrderCount() {
        return preOrderCount;
    }

    public void setPreOrderCount(int preOrderCount) {
        this.preOrderCount = preOrderCount;
    }

    public boolean isOutOfStockItem() {
        return isOutOfStockItem;
    }

    /**
     * The parameter drops the is prefix, so the bare name on the left still means the field
     * isOutOfStockItem and no this qualifier is needed.
     */
    public void setOutOfStockItem(boolean outOfStockItem) {
        isOutOfStockItem = outOfStockItem;
    }

    public boolean isHasReachedSaveForLaterLimit() {
        return hasReachedSaveForLaterLimit;
    }

    public void setHasReachedSaveForLaterLimit(boolean hasReachedSaveForLaterLimit) {
        this.hasReachedSaveForLaterLimit = hasReachedSaveForLaterLimit;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPreOrderTotal() {
        return preOrderTotal;
    }

    public void setPreOrderTotal(String preOrderTotal) {
        this.preOrderTotal = preOrderTotal;
    }

    public int getSavedForLaterCount() {
        return savedForLaterCount;
    }

    public void setSavedForLaterCount(int savedForLaterCount) {
        this.savedForLaterCount = savedForLaterCount;
    }

    public boolean isReCAPTCHA() {
        return reCAPTCHA;
    }

    public void setReCAPTCHA(boolean reCAPTCHA) {
        this.reCAPTCHA = reCAPTCHA;
    }

    public boolean isOnlyOneInStockItem() {
        return isOnlyOneInStockItem;
    }

    /**
     * Same naming pattern as setOutOfStockItem: the unqualified name assigns the field.
     */
    public void setOnlyOneInStockItem(boolean onlyOneInStockItem) {
        isOnlyOneInStockItem = onlyOneInStockItem;
    }
}
