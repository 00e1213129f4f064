/*
 * Wraps one SizeDistributionResponse, exposed as the public field response, which callers may
 * reassign.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.SizeDistributionResponse;

public class SizeDistributionEvent {
    public SizeDistributionResponse response;

    public SizeDistributionEvent(SizeDistributionResponse sizeDistributionResponse) {
        this.response = sizeDistributionResponse;
    }
}
