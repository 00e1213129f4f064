/*
 * Carries one int position in a public field; any int value is accepted as is.
 */
package com.valdetor.data.eventhandlers;

public class SetBagTabEvent {

    public int position;

    public SetBagTabEvent(int position) {
        this.position = position;
    }

}
