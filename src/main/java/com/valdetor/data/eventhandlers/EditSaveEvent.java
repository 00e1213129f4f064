/*
 * Holds one EditSaveResponse in a public, non-final field that the constructor sets.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.EditSaveResponse;

public class EditSaveEvent {

    public EditSaveResponse editSaveResponse;

    public EditSaveEvent(EditSaveResponse editSaveResponse) {
        this.editSaveResponse = editSaveResponse;
    }
}
