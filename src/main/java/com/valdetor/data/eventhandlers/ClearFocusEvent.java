package com.valdetor.data.eventhandlers;

/**
 * Used to clear focus
 */

public class ClearFocusEvent {

}
