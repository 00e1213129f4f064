/*
 * Same shape as MyBagResponseEvent: a final MyBagResponse plus an action and a bag position, both
 * read through getters.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.MyBagResponse;

public class SaveForLaterResponseEvent {

    public final MyBagResponse myBagResponse;
    private String action;
    private int productPositionInBag = -1;


    public SaveForLaterResponseEvent(MyBagResponse response, String action, int productPosition) {
        this.myBagResponse = response;
        this.action = action;
        this.productPositionInBag = productPosition;
    }

    /**
     * Returns the position passed in; the -1 default never survives construction.
     */
    public int getProductPositionInBag() {
        return productPositionInBag;
    }

    /**
     * Returns the action string exactly as it was passed, which may be null.
     */
    public String getAction() {
        return action;
    }

}
