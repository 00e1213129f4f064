/*
 * Wraps one GetSizesColourResponse in a public, non-final field that the only constructor sets.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GetSizesColourResponse;

public class GetSizesColorEvent {

    public GetSizesColourResponse sizesColourResponse;

    public GetSizesColorEvent(GetSizesColourResponse sizesColourResponse) {
        this.sizesColourResponse = sizesColourResponse;
    }
}
