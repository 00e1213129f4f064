/*
 * Takes the same three constructor arguments as MyBagResponseEvent, but only the final
 * MyBagResponse can be read from outside the class.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.MyBagResponse;

public class MyBagResponseForUnshippableEvent {

    public final MyBagResponse myBagResponse;
    private  String action;
    private int productPositionInBag = -1;

    public MyBagResponseForUnshippableEvent(MyBagResponse myBagResponse, String action, int productPositionInBag) {
        this.myBagResponse = myBagResponse;
        this.action = action;
        this.productPositionInBag = productPositionInBag;
    }

}
