/*
 * Holds no fields, so an instance signals only through its type.
 */
package com.valdetor.data.eventhandlers;

public class UpdateCountsEvent {


    public UpdateCountsEvent() {
    }

}
