/*
 * Pairs a final MyBagResponse with the action string and bag position given at construction. The
 * action and position are private and can only be read through their getters.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.MyBagResponse;

public class MyBagResponseEvent {

    public final MyBagResponse myBagResponse;
    private int productPositionInBag = -1;
    private String action;

    public MyBagResponseEvent(MyBagResponse myBagResponse, String action, int productPositionInBag) {
        this.myBagResponse = myBagResponse;
        this.action = action;
        this.productPositionInBag = productPositionInBag;
    }

    /**
     * Returns the constructor's value, which always replaces the -1 field default.
     */
    public int getProductPositionInBag() {
        return productPositionInBag;
    }

    public String getAction() {
        return action;
    }

}
