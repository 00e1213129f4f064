/*
 * Same as SetBagTabEvent: one public int position, stored unchecked.
 */
package com.valdetor.data.eventhandlers;

public class SetFavTabEvent {

    public int position;

    public SetFavTabEvent(int position) {
        this.position = position;
    }

}
