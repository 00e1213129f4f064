/*
 * Carries two public flags: whether to expand the side bar and whether the event comes from
 * logout.
 */
package com.valdetor.data.eventhandlers;

public class ResetSideBarEvent {
    public boolean shouldExpandSideBar;
    public boolean isFromLogout;

    public ResetSideBarEvent(boolean shouldExpandSideBar, boolean isFromLogout) {

        this.shouldExpandSideBar = shouldExpandSideBar;
        this.isFromLogout = isFromLogout;
    }
}
