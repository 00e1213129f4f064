/*
 * Describes reward point state: available and applied amounts in raw and formatted string forms,
 * flags for triple points, general payment and loyalty disabling with a reason string, and a list
 * of RewardsResponse entries. Every field has a get/set pair, and the constructor starts the list
 * empty.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class RewardPointsResponse {

    /**
     * Amounts are strings, not numbers; the raw and formatted variants are set separately and
     * nothing here derives one from the other.
     */
    private String amountAvailable;
    private String amountApplied;
    private String amountAvailableFormatted;
    private String amountAppliedFormatted;
    private boolean showTriplePoints;
    private boolean disableGeneralPayment;
    /**
     * Paired with loyaltyRewardDisabledWhy; the two are independent fields, so a true flag can
     * coexist with a null reason.
     */
    private boolean loyaltyRewardDisabled;
    private String loyaltyRewardDisabledWhy;
    private List<RewardsResponse> rewards;

    /**
     * An empty list lets getRewards be iterated without a null check until setRewards stores null.
     */
    public RewardPointsResponse() {
        rewards = new ArrayList<RewardsResponse>();
    }

    public boolean isLoyaltyRewardDisabled() {
        return loyaltyRewardDisabled;
    }

    public void setLoyaltyRewardDisabled(boolean loyaltyRewardDisabled) {
        this.loyaltyRewardDisabled = loyaltyRewardDisabled;
    }

    public String getLoyaltyRewardDisabledWhy() {
        return loyaltyRewardDisabledWhy;
    }

    public void setLoyaltyRewardDisabledWhy(String loyaltyRewardDisabledWhy) {
        this.loyaltyRewardDisabledWhy = loyaltyRewardDisabledWhy;
    }

    public String getAmountAvailable() {
        return amountAvailable;
    }

    public void setAmountAvailable(String amountAvailable) {
        this.amountAvailable = amountAvailable;
    }

    public String getAmountApplied() {
        return amountApplied;
    }

    public void setAmountApplied(String amountApplied) {
        this.amountApplied = amountApplied;
    }

    public boolean isShowTriplePoints() {
        return showTriplePoints;
    }

    public void setShowTriplePoints(boolean showTriplePoints) {
        this.showTriplePoints = showTriplePoints;
    }

    public List<RewardsResponse> getRewards() {
        return rewards;
    }

    /**
     * Stores the given list reference itself, so later changes to it are seen through getRewards.
     */
    public void setRewards(List<RewardsResponse> rewards) {
        this.rewards = rewards;
    }

    public boolean isDisableGeneralPayment() {
        return disableGeneralPayment;
    }

    public void setDisableGeneralPayment(boolean disableGeneralPayment) {
        this.disableGeneralPayment = disableGeneralPayment;
    }

    public String getAmountAvailableFormatted() {
        return amountAvailableFormatted;
    }

    public void setAmountAvailableFormatted(String amountAvailableFormatted) {
        this.amountAvailableFormatted = amountAvailableFormatted;
    }

    public String getAmountAppliedFormatted() {
        return amountAppliedFormatted;
    }

    public void setAmountAppliedFormatted(String amountAppliedFormatted) {
        this.amountAppliedFormatted = amountAppliedFormatted;
    }
}
