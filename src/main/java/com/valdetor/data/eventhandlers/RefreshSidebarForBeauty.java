/*
 * Has no fields and an empty constructor, so only the class matters.
 */
package com.valdetor.data.eventhandlers;

public class RefreshSidebarForBeauty {

    public RefreshSidebarForBeauty() {

    }
}
