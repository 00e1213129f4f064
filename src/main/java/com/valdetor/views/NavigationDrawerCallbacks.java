package com.valdetor.views;

/**
 * this interface i used to hadle left - navigation bar (sidebar) actions
 */
public interface NavigationDrawerCallbacks {
    /**
     * Not a LoadDataView, so this single method is all that is required.
     */
    void onNavigationDrawerItemSelected(int position);

}
