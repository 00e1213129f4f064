/*
 * Contract for the order confirmation screen. It shows the submitted order, rewards data and
 * status results. From it the user can go to product detail, terms, privacy, home, shopping,
 * membership or the account screen. It can also create an account right after purchase and clear
 * the back stack.
 */
package com.valdetor.views;

import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.valdetor.data.model.CheckoutConfirmRewardsResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.SignInResponse;
import com.valdetor.data.model.SubmitOrderResponse;
import com.valdetor.domain.widgets.CustomEditText;

public interface CheckoutConfirmView extends LoadDataView {
    void showData(SubmitOrderResponse submitOrderResponse);

    void navigateToPDP(String Url, String productName, String sizeName);

    void navigateToTermsCondition();

    void navigateToPrivacyScreen(String url, String title);

    void navigateToHomeScreen();

    void navigateToContinueShopping();

    void navigateToMyMembership();

    void navigateToAccountScreen();

    /**
     * Takes the form's input widgets and layouts rather than extracted strings, so the
     * implementation works on the views directly. Token, authMethod and the two consent flags
     * travel with them.
     */
    void createAccount(CustomEditText editEmail, CustomEditText editPassword, String token, LinearLayout linearLayout,
                       LinearLayout linearLayoutPass, TextInputLayout textInputLayoutEmail, TextInputLayout textInputLayoutPass,
                       TextInputLayout textInputLayoutConfirmPass, boolean isNewsLetter,
                       boolean isMsgFlag, String authMethod);

    /**
     * isFirst is passed with the sign-in result so the screen can tell a first showing from a
     * later one.
     */
    void showAccountSuccess(SignInResponse signInResponseObject, boolean isFirst);

    void setStatus(GenericSuccessResponse genericSuccessResponse);

    void setRewardsData(CheckoutConfirmRewardsResponse checkoutConfirmRewardsResponse);

    void clearBackStack();

    void showWelcomeLayout(GenericSuccessResponse genericSuccessResponse);
}
