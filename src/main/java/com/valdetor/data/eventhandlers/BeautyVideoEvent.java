/*
 * Wraps one BeautyVideoResponse in a final field that the constructor assigns exactly once.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.BeautyVideoResponse;

public class BeautyVideoEvent {
    public final BeautyVideoResponse beautyVideoResponse;

    public BeautyVideoEvent(BeautyVideoResponse beautyVideoResponse) {
        this.beautyVideoResponse = beautyVideoResponse;
    }
}
