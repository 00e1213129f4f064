/*
 * Carries a HomePageSliderResponse in a final public field. HomeSliderFromCuntryPrefEvent carries
 * the same response type, so only the class distinguishes the two.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.HomePageSliderResponse;

public class HomePageSliderEvent {

    public final HomePageSliderResponse homePageSliderResponse;

    public HomePageSliderEvent(HomePageSliderResponse homePageSliderResponse) {
        this.homePageSliderResponse = homePageSliderResponse;
    }
}
