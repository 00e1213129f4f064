/*
 * Wraps one SelectedPreferenceData in a public field; the constructor stores the reference, so the
 * event shares that object with the caller.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.SelectedPreferenceData;

public class SetSelectedPreferenceDataEvent {

    public SelectedPreferenceData selectedPreferenceData;

    public SetSelectedPreferenceDataEvent(SelectedPreferenceData selectedData) {
        this.selectedPreferenceData = selectedData;
    }

}
