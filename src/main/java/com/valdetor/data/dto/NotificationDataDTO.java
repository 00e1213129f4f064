/*
 * Groups a screen name, screen data, screen title and id as public strings, filled in that order
 * by the only constructor.
 */
package com.valdetor.data.dto;

public class NotificationDataDTO {

    public String screenName;
    public String screenData;
    public String screenTitle;
    public String id;

    public NotificationDataDTO(String screenName, String screenData, String screenTitle, String id) {
        this.screenName = screenName;
        this.screenData = screenData;
        this.screenTitle = screenTitle;
        this.id = id;
    }
}
