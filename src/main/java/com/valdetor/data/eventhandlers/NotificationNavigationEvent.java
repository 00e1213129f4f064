/*
 * Holds four navigation strings in public, reassignable fields.
 */
package com.valdetor.data.eventhandlers;

public class NotificationNavigationEvent {

    public String screenName;
    public String id;
    public String screenData;
    public String screenTitle;

    /**
     * The arguments come in the order screen, data, title, id, which differs from the field order,
     * so id is passed last.
     */
    public NotificationNavigationEvent(String screen, String screenData, String screenTitle, String id) {
        screenName = screen;
        this.screenData = screenData;
        this.screenTitle = screenTitle;
        this.id = id;

    }

}
