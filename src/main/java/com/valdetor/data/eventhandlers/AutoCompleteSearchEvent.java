/*
 * Carries a String array in a final field; the contents of the array can still be modified.
 */
package com.valdetor.data.eventhandlers;

public class AutoCompleteSearchEvent {

    public final String[] autoCompleteResults;

    public AutoCompleteSearchEvent(String[] autoCompleteResults) {
        this.autoCompleteResults = autoCompleteResults;
    }

}
