/*
 * Wraps one SideBarResponse in a final field that its only constructor assigns once, without
 * validation.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.SideBarResponse;

/**
 * Used to open deeplink category
 */

public class DeeplinkCategoryEvent {

    public final SideBarResponse sideBarResponse;

    public DeeplinkCategoryEvent(SideBarResponse sideBarResponse) {
        this.sideBarResponse = sideBarResponse;
    }

}
