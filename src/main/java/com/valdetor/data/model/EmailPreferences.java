/*
 * Holds four independent email subscription flags, split by men or women and by two lists. Each
 * flag has a plain getter and setter, and a flag never set reads false.
 */
package com.valdetor.data.model;

public class EmailPreferences {

    private boolean isSubscribedWomenForward;
    private boolean isSubscribedWomenRevolve;
    private boolean isSubscribedMenForward;
    private boolean isSubscribedMenRevolve;

    /**
     * The getter keeps the field's is prefix after get, giving getIsSubscribedWomenForward rather
     * than isSubscribedWomenForward, and the other three follow the same pattern.
     */
    public boolean getIsSubscribedWomenForward() {
        return isSubscribedWomenForward;
    }

    public void setIsSubscribedWomenForward(boolean isSubscribedWomenForward) {
        this.isSubscribedWomenForward = isSubscribedWomenForward;
    }

    public boolean getIsSubscribedWomenRevolve() {
        return isSubscribedWomenRevolve;
    }

    public void setIsSubscribedWomenRevolve(boolean isSubscribedWomenRevolve) {
        this.isSubscribedWomenRevolve = isSubscribedWomenRevolve;
    }

    public boolean getIsSubscribedMenForward() {
        return isSubscribedMenForward;
    }

    public void setIsSubscribedMenForward(boolean isSubscribedMenForward) {
        this.isSubscribedMenForward = isSubscribedMenForward;
    }

    public boolean getIsSubscribedMenRevolve() {
        return isSubscribedMenRevolve;
    }

    public void setIsSubscribedMenRevolve(boolean isSubscribedMenRevolve) {
        this.isSubscribedMenRevolve = isSubscribedMenRevolve;
    }
}
