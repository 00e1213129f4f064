/*
 * Same shape as HomePageSliderEvent: one final HomePageSliderResponse set by the constructor. The
 * class itself is the only difference between them.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.HomePageSliderResponse;

public class HomeSliderFromCuntryPrefEvent {

    public final HomePageSliderResponse homePageSliderResponse;

    public HomeSliderFromCuntryPrefEvent(HomePageSliderResponse homePageSliderResponse) {
        this.homePageSliderResponse = homePageSliderResponse;
    }

}
