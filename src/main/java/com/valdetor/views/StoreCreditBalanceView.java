/*
 * Callbacks for the store-credit screen: show a fetched balance, refresh the view, or send the
 * user to sign-in.
 */
package com.valdetor.views;

import com.valdetor.data.model.StoreCreditBalanceResponse;

public interface StoreCreditBalanceView extends LoadDataView{
    void showBalance(StoreCreditBalanceResponse storeCreditBalanceResponse);

    void updateStoreCreditView();

    void navigateToSignInScreen();
}
