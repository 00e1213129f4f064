/*
 * Same shape as MyBagResponseForUnshippableEvent: the constructor stores a MyBagResponse, an
 * action and a position, and only the final response field is visible outside.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.MyBagResponse;

public class MyBagResponsePDP {

    public final MyBagResponse myBagResponse;
    private String action;
    private int productPositionInBag = -1;

    public MyBagResponsePDP(MyBagResponse myBagResponse, String action, int productPositionInBag) {
        this.myBagResponse = myBagResponse;
        this.action = action;
        this.productPositionInBag = productPositionInBag;
    }

}
