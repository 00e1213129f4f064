/*
 * Carries one RevolveCategoryEnum value in a public field that the constructor assigns.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.domain.common.RevolveCategoryEnum;

public class RefreshSideBarEvent {

    public RevolveCategoryEnum revolveCategory;
    public RefreshSideBarEvent(RevolveCategoryEnum category) {
        this.revolveCategory=category;
    }
}
