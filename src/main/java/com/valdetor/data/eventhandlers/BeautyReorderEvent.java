/*
 * Holds one BeautyReorderResponse in a public, reassignable field, stored as passed without a null
 * check.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.BeautyReorderResponse;

public class BeautyReorderEvent {

    public BeautyReorderResponse beautyReorderResponse;

    public BeautyReorderEvent(BeautyReorderResponse beautyReorderResponse) {

        this.beautyReorderResponse = beautyReorderResponse;
    }
}
