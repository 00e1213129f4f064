/*
 * Holds a success flag, a page count, the reorder items and the back-in-stock popup texts. The
 * item list starts empty and the popup starts null.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class BeautyReorderResponse {

    private boolean success;

    /**
     * Defaults to 0 when the response omits it.
     */
    private int numberOfPages;

    private List<BeautyReorderObject> reorderItems = new ArrayList<>();

    /**
     * Null until set; callers should check it before reading the popup messages.
     */
    private BackInStockMessages backInStockPopup;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<BeautyReorderObject> getReorderItems() {
        return reorderItems;
    }

    public void setReorderItems(List<BeautyReorderObject> reorderItems) {
        this.reorderItems = reorderItems;
    }

    public BackInStockMessages getBackInStockPopup() {
        return backInStockPopup;
    }

    public void setBackInStockPopup(BackInStockMessages backInStockPopup) {
        this.backInStockPopup = backInStockPopup;
    }

    public int getNumberOfPages() {
        return numberOfPages;
    }

    public void setNumberOfPages(int numberOfPages) {
        this.numberOfPages = numberOfPages;
    }
}
