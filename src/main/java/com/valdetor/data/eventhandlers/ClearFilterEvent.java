package com.valdetor.data.eventhandlers;

/**
 * Used to clear filter
 */

public class ClearFilterEvent {

}
