/*
 * Wraps one StyleExpertMsgResponse, which the constructor assigns to a public, non-final field
 * named after its type.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.StyleExpertMsgResponse;

public class StyleExpertEvent {
    public StyleExpertMsgResponse styleExpertMsgResponse;

    public StyleExpertEvent(StyleExpertMsgResponse styleExpertMsgResponse) {
        this.styleExpertMsgResponse = styleExpertMsgResponse;
    }
}
