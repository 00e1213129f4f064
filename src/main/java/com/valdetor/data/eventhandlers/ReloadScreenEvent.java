/*
 * Holds no data, so instances are interchangeable and distinguished only by type.
 */
package com.valdetor.data.eventhandlers;

public class ReloadScreenEvent {

    public ReloadScreenEvent() {}

}
