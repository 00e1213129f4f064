/*
 * Carries a RevolveCategoryEnum in a public field, the same payload as RefreshSideBarEvent.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.domain.common.RevolveCategoryEnum;

public class SetSideBarForFavorite {

    public RevolveCategoryEnum revolveCategory;

    public SetSideBarForFavorite(RevolveCategoryEnum category) {
        this.revolveCategory=category;
    }

}
