/*
 * Has no fields; an instance conveys nothing beyond its class.
 */
package com.valdetor.data.eventhandlers;

public class RefreshLoginEvent {

    public RefreshLoginEvent() {}

}
