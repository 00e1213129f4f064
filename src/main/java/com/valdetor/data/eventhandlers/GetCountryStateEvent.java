package com.valdetor.data.eventhandlers;

/**
 * Event to get the country state list
 */
public class GetCountryStateEvent {

    public final String addressFormResponse;
    /**
     * The response arrives as a raw String and is stored without parsing.
     */
    public GetCountryStateEvent(String addressFormResponse) {
        this.addressFormResponse = addressFormResponse;
    }
}
