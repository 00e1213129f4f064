/*
 * Carries a SideBarResponse with two flags: whether to refresh the sidebar and whether to show its
 * menu.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.SideBarResponse;

public class SideBarListEvent {
    public final boolean refreshSideBar;
    public final boolean shouldShowSidebarMenu;
    public SideBarResponse sideBarResponse;

    /**
     * The shouldRefreshSideBar argument is stored as refreshSideBar. Both flags are final and
     * fixed here, but the response field can be reassigned.
     */
    public SideBarListEvent(SideBarResponse sideBarResponse, boolean shouldRefreshSideBar, boolean shouldShowSidebarMenu) {
        this.sideBarResponse = sideBarResponse;
        this.refreshSideBar = shouldRefreshSideBar;
        this.shouldShowSidebarMenu = shouldShowSidebarMenu;
    }
}
