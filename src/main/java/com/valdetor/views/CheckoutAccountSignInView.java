/*
 * Contract for signing in during checkout. After sign-in the screen continues to checkout, returns
 * to the bag with an error message and bag contents, or lists the products that cannot be shipped
 * along with a message.
 */
package com.valdetor.views;

import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.SignInResponse;

import java.util.List;

public interface CheckoutAccountSignInView extends LoadDataView {
    void showSignInSuccess(SignInResponse signInResponseObject);

    void navigateToBagScreen(String errorMessage,MyBagResponse myBagResponseObject);

    void navigateToUnShippableFragment(List<ProductDetails> unShippableProducts,String message);

    void navigateToCheckoutFragment();
}
