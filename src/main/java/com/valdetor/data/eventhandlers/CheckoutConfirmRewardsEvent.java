/*
 * Holds one CheckoutConfirmRewardsResponse in a public, non-final field; the constructor stores
 * the given reference without copying or validating it.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.CheckoutConfirmRewardsResponse;

public class CheckoutConfirmRewardsEvent {

    public CheckoutConfirmRewardsResponse checkoutConfirmRewardsResponse;

    public CheckoutConfirmRewardsEvent(CheckoutConfirmRewardsResponse checkoutConfirmRewardsResponse) {
        this.checkoutConfirmRewardsResponse = checkoutConfirmRewardsResponse;
    }
}
