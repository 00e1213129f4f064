/*
 * Holds three loyalty club join texts: one message for guests, and a message plus a disclaimer for
 * returning shoppers. The fields are private and reached through plain getters and setters that
 * store whatever they are given, including null. Each field stays null until it is set.
 */
package com.valdetor.data.model;

public class LoyaltyMessagesResponse {
    private String guestLoyaltyClubJoinMessage;
    private String returningLoyaltyClubJoinDisclaimer;
    private String returningLoyaltyClubJoinMessage;

    public String getGuestLoyaltyClubJoinMessage() {
        return guestLoyaltyClubJoinMessage;
    }

    public void setGuestLoyaltyClubJoinMessage(String guestLoyaltyClubJoinMessage) {
        this.guestLoyaltyClubJoinMessage = guestLoyaltyClubJoinMessage;
    }

    public String getReturningLoyaltyClubJoinDisclaimer() {
        return returningLoyaltyClubJoinDisclaimer;
    }

    public void setReturningLoyaltyClubJoinDisclaimer(String returningLoyaltyClubJoinDisclaimer) {
        this.returningLoyaltyClubJoinDisclaimer = returningLoyaltyClubJoinDisclaimer;
    }

    public String getReturningLoyaltyClubJoinMessage() {
        return returningLoyaltyClubJoinMessage;
    }

    public void setReturningLoyaltyClubJoinMessage(String returningLoyaltyClubJoinMessage) {
        this.returningLoyaltyClubJoinMessage = returningLoyaltyClubJoinMessage;
    }

}
