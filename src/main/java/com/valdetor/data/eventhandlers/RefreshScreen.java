/*
 * Declares no state, so its type is the only information an instance holds.
 */
package com.valdetor.data.eventhandlers;

public class RefreshScreen {

    public RefreshScreen() {}

}
