/*
 * Carries two public flags: one to set the side bar and one to show new arrivals.
 */
package com.valdetor.data.eventhandlers;

public class RefreshSideBarByAPICall {

    public boolean setSideBar;
    public boolean showNewArrivals;
    public RefreshSideBarByAPICall(boolean setSideBar, boolean showNewArrivals) {
        this.setSideBar = setSideBar;
        this.showNewArrivals = showNewArrivals;
    }
}
