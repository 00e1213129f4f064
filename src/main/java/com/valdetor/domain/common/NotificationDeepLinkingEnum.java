/*
 * Screens a notification can open, each named by its lowercase constant.
 */
package com.valdetor.domain.common;

public enum NotificationDeepLinkingEnum
{
    shoppingbag, pushsettings, favorites, designer, hotlist, plp, pdp, cpl
}
