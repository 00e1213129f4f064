/*
 * Wraps one FavoriteDesignerResponse in a final field that the single constructor assigns exactly
 * once.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.FavoriteDesignerResponse;

public class FavDesignerEvent {
    public final FavoriteDesignerResponse favoriteDesignerResponse;

    public FavDesignerEvent(FavoriteDesignerResponse favoriteDesignerResponse) {
        this.favoriteDesignerResponse = favoriteDesignerResponse;
    }
}
