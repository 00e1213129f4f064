/*
 * Carries a reward point count and a showLoyalty flag, each with a plain getter and setter.
 */
package com.valdetor.data.model;

public class CheckoutConfirmRewardsResponse {

    private int points;
    private boolean showLoyalty;

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public boolean isShowLoyalty() {
        return showLoyalty;
    }

    public void setShowLoyalty(boolean showLoyalty) {
        this.showLoyalty = showLoyalty;
    }
}
