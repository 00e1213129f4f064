/*
 * Carries no data, so an instance can only be told apart by its type.
 */
package com.valdetor.data.eventhandlers;

public class TokenExpiredEvent {


    public TokenExpiredEvent() {
    }

}
