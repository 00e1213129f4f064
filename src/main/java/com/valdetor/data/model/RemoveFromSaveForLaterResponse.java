/*
 * Holds a read-only success flag and the saved-for-later count left after the removal.
 */
package com.valdetor.data.model;

/**
 * Answer to removing a saved-for-later line.
 */
public class RemoveFromSaveForLaterResponse {
    private boolean success;
    /**
     * Reads 0 both when the value is absent and when the list is truly empty.
     */
    private int savedForLaterCount;

    public boolean isSuccess() {
        return success;
    }

    public int getSavedForLaterCount() {
        return savedForLaterCount;
    }
}
