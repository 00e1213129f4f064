/*
 * Field-free like RefreshScreen; the two classes differ only in their names.
 */
package com.valdetor.data.eventhandlers;

public class RefreshScreenEvent {

    public RefreshScreenEvent() {}

}
