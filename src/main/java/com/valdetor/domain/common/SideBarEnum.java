/*
 * Sidebar entries with a display label, where an entry's position is its declaration order.
 * Reordering the constants therefore changes every position the interface methods report.
 */
package com.valdetor.domain.common;

public enum SideBarEnum implements SideBarMyRevolve{

    inbox("My Inbox"),
    favorite("My Favorites"),
    orderHistory("Order History"),
    specialOrder("Special Orders"),
    itemsOnHold("Items On Hold"),
    pushSettings("Push Settings"),
    setting("My Settings"),
    currency("My Preferences"),
    shipReturn("Shipping & Returns"),
    guarantee("Guarantee"),
    privacy("Security & Privacy"),
    feedback("Feedback");



    private final String displayName;

    private SideBarEnum(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String displayName() {
        return displayName;
    }

    @Override
    public String categoryName() {
        return this.name();
    }

    @Override
    public int getPosition() {
        return ordinal();
    }

    @Override
    public int getPositionByName(String position) {
        return valueOf(position).ordinal();
    }

}
