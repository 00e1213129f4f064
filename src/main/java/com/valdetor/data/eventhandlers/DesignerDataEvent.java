/*
 * Pairs a DesignerResponse with a shouldRefreshScreen flag; both fields are final, so neither
 * reference can change after the constructor sets them.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.DesignerResponse;

/**
 * Event for getting DesignerList
 */

public class DesignerDataEvent {

    public final DesignerResponse designerResponse;
    public final boolean shouldRefreshScreen;

    public DesignerDataEvent(DesignerResponse designerResponse, boolean shouldRefreshScreen) {
        this.designerResponse = designerResponse;
        this.shouldRefreshScreen = shouldRefreshScreen;

    }
}
