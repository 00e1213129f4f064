/*
 * Runs the shopping-bag screen: the fragment inflates its list, asks MyBagPresenter for beauty
 * recommendations, and only when those arrive loads the bag (from JSON handed in as an argument or
 * from the presenter), then renders the items or an empty-bag view. Bag actions such as remove,
 * save for later and checkout are forwarded to the presenter, which answers through the MyBagView
 * callbacks implemented here. Each navigation goes through the parent BagSectionFragment when one
 * is found and otherwise through manageFragment, tagging this fragment as the source. The
 * presenter's event bus registration follows the fragment's lifetime and visibility, and the
 * unshippable-items list built when the bag is shown is what later decides the checkout path.
 */
package com.valdetor.views.fragments;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.plugin.AdjustCriteo;
import com.adjust.sdk.plugin.CriteoProduct;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.eventhandlers.UpdateCountsEvent;
import com.valdetor.data.model.BeautyRecommendationResponse;
import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.ShoppingBagBeautyRecObject;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.MyBagPresenter;
import com.valdetor.views.MyBagView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.MyBagItemListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Both the screen and the MyBagView callback target; a single presenter instance owns the network
 * calls while this class owns layout, dialogs and navigation.
 */
public class MyBagFragment extends BaseFragment implements MyBagView {

    /**
     * Set by showSuccessToast and read once by setBagItems, which scrolls to the last row and then
     * clears it; it is also passed to getShoppingBagData on every reload.
     */
    public boolean isFromToaster = false;

    private boolean isFromCheckoutLogin;
    private String userMode;
    /**
     * Optional serialized MyBagResponse; when non-empty, the bag is parsed from it instead of
     * being fetched.
     */
    private String myBagData;
    private RecyclerView recyclerView;
    private MyBagItemListAdapter myBagItemListAdapter;
    private MyBagPresenter myBagPresenter;
    private View view;
    /**
     * Null when no parent of that type is found; every navigation method then falls back to
     * manageFragment.
     */
    private BagSectionFragment bagSectionFragment;
    /**
     * Stored before the bag is loaded so each new list adapter can show the recommendations.
     */
    private BeautyRecommendationResponse beautyRecommendationResponse;
    private boolean isFromFav;
    /**
     * Currency seen at the last load; onHiddenChanged compares it with the current preference to
     * decide whether to reload.
     */
    private String currencyValue;

    /**
     * Only a non-null userMode stores all four arguments; otherwise only isFromFav is kept, so
     * onCreate reads the defaults false and null for the rest.
     */
    public static Fragment newInstance(String userMode, boolean isFromCheckoutLogin, String myBagData, boolean isFromFav) {
        MyBagFragment myBagFragment = new MyBagFragment();
        if (userMode != null) {
            Bundle bundle = new Bundle();
            bundle.putString("userMode", userMode);
            bundle.putBoolean("isFromCheckoutLogin", isFromCheckoutLogin);
            bundle.putString("myBagData", myBagData);
            bundle.putBoolean("isFromFav", isFromFav);
            myBagFragment.setArguments(bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromFav", isFromFav);
            myBagFragment.setArguments(bundle);
        }

        return myBagFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys match those written in newInstance; missing booleans default to false and missing
        // strings to null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            isFromCheckoutLogin = getArguments().getBoolean("isFromCheckoutLogin", false);
            userMode = arguments.getString("userMode");
            myBagData = arguments.getString("myBagData");
            isFromFav = arguments.getBoolean("isFromFav", false);
        }
    }

    @Override
    void initializePresenter() {
        // Fresh managers are built for each presenter; the device id is taken from the current
        // context.
        ProductManager productManager = new ProductManager();
        CheckoutManager checkoutManager = new CheckoutManager();
        myBagPresenter = new MyBagPresenter(this, productManager, Utilities.getDeviceId(context), checkoutManager, context);
        // Registration here is paired with unregistration in onDetach and toggled in
        // onHiddenChanged, so the presenter receives events only while the screen is attached and
        // visible.
        myBagPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        Crashlytics.log(MyBagFragment.class.getName());
        NewRelic.setInteractionName(MyBagFragment.class.getName());
        // Captured once here so a later currency change can be detected when the screen is shown
        // again.
        currencyValue = PreferencesManager.getInstance().getCurrencyValue();
        new GoogleAnalyticsLogEvents().sendScreenViewsToGA("MyBagScreen");
        ((RevolveActivity) context).logUAEvent("My_Bag_Screen_View");

        // From API 17 the parent fragment is read directly; below that it is looked up by its
        // class-name tag, and either cast yields null if none is found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bagSectionFragment = (BagSectionFragment) getParentFragment();
        } else {
            FragmentManager sfm = getFragmentManager();
            bagSectionFragment = (BagSectionFragment) sfm.findFragmentByTag(BagSectionFragment.class.getName());
        }

        // Starts the load chain: the presenter's answer arrives in loadRecommendations, which in
        // turn loads the bag, so the bag is never drawn before recommendations are known.
        getBeautyRecommendations();
        recyclerView = (RecyclerView) view.findViewById(R.id.my_bag_list_view);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Both shop buttons open the product list with an empty second argument, through the bag
        // section when present.
        view.findViewById(R.id.shopMensButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bagSectionFragment != null) {
                    bagSectionFragment.navigateToProductListFragment(RevolveCategoryEnum.mens, "");
                } else {
                    navigateToProductListFragment(RevolveCategoryEnum.mens, "");
                }
            }
        });

        view.findViewById(R.id.shopWomensButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bagSectionFragment != null) {
                    bagSectionFragment.navigateToProductListFragment(RevolveCategoryEnum.womens, "");
                } else {
                    navigateToProductListFragment(RevolveCategoryEnum.womens, "");
                }
            }
        });

        // The activity flag marks a pending save-for-later result; the popup is shown once and the
        // flag cleared so it does not reappear on the next initialize.
        if (((RevolveActivity) context).isSaveForLater()) {
            showSaveForLaterSuccessPopup();
            ((RevolveActivity) context).setSaveForLater(false);
        }
    }

    private void getBeautyRecommendations() {
        myBagPresenter.getBeautyRcommendation();
    }

    private void loadData() {
        // Requests the full bag with position -1, so setBagItems applies no position scroll unless
        // isFromToaster is set.
        myBagPresenter.getShoppingBagData(ShoppingBagActionEnum.getData.name(), -1, isFromToaster);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        super.onCreateView(inflater, root, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_bag_items, root, false);
        // initialize needs the inflated view in the field before it runs, since it looks up the
        // list and buttons from it.
        initialize();
        return view;
    }

    @Override
    public void showShoppingBagItems(MyBagResponse shoppingBagResponse, String bagAction, int productPositionInBag, boolean shouldShowQuickAdd) {
        // Rebuilds the unshippable list from every bag load so checkTokenStatus later sees the
        // current bag contents.
        checkForUnshippableItems(shoppingBagResponse);
        // Posts on the default EventBus so other listeners can refresh their bag counts.
        EventBus.getDefault().post(new UpdateCountsEvent());
        // Shows a confirmation only for the move, remove and already-in-favourites actions;
        // getData and other actions show nothing.
        showDialog(bagAction);
        addCriteoEvent(shoppingBagResponse.getCartItems());
        setBagItems(shoppingBagResponse, productPositionInBag);
    }

    private void setBagItems(MyBagResponse shoppingBagResponse, int productPositionInBag) {
        // A null response or an empty item list both fall through to the empty-bag layout.
        if (shoppingBagResponse != null && !shoppingBagResponse.getCartItems().isEmpty()) {
            setTitle();
            view.findViewById(R.id.my_bag_layout_y).setVisibility(View.VISIBLE);
            view.findViewById(R.id.empty_bag_layout).setVisibility(View.GONE);
            // A new adapter is created for every load rather than updated, carrying the presenter
            // so row actions call back into it.
            myBagItemListAdapter = new MyBagItemListAdapter(context, shoppingBagResponse, myBagPresenter, isFromFav, beautyRecommendationResponse, shoppingBagResponse.getCartItems());
            recyclerView.setAdapter(myBagItemListAdapter);
            if (recyclerView.getLayoutManager() != null) {
                // Toaster flow wins over a position: after an add, the list jumps to the last row
                // (for 5 rows, position 4) and the flag is reset so later loads do not jump.
                if (isFromToaster) {
                    isFromToaster = false;
                    recyclerView.getLayoutManager().scrollToPosition(myBagItemListAdapter.getItemCount() - 1);
                } else if (productPositionInBag > 0) {
                    recyclerView.getLayoutManager().scrollToPosition(productPositionInBag);
                }
            }
        } else {
            setEmptyShoppingBag();
        }
        hideLoading();
    }

    private void setTitle() {
        String titleString = "";
        // A count of 3 gives "(3)"; zero or less shows the fixed text "(0) ", which keeps a
        // trailing space.
        if (PreferencesManager.getInstance().getMyBagCount() > 0) {
            titleString = context.getResources().getString(R.string.shopping_bag) + " (" + PreferencesManager.getInstance().getMyBagCount() + ")";
        } else {
            titleString = context.getResources().getString(R.string.shopping_bag) + " (0) ";
        }
        // Without a bag section there are no tabs to retitle, so nothing more is done.
        if (bagSectionFragment == null) {
            return;
        }
        bagSectionFragment.changeTitle(titleString, 0);
        //Changing tab name with saved for later count
        if (PreferencesManager.getInstance().getSavedBagForLaterCount() <= 9) {
            // Saved counts up to 9 are shown exactly, while 10 or more collapse to "(9+)"; tab
            // index 0 is the bag and 1 is saved for later.
            titleString = context.getResources().getString(R.string.save_for_later) + " (" + PreferencesManager.getInstance().getSavedBagForLaterCount() + ")";
        } else {
            titleString = context.getResources().getString(R.string.save_for_later) + " (9+)";
        }
        bagSectionFragment.changeTitle(titleString, 1);
    }

    private void setEmptyShoppingBag() {
        setTitle();
        // Titles are refreshed first so tab counts are right even when the bag is empty.
        CustomTextView emptyMessageView = (CustomTextView) view.findViewById(R.id.my_bag_layout_l);
        view.findViewById(R.id.my_bag_layout_y).setVisibility(View.GONE);
        view.findViewById(R.id.empty_bag_layout).setVisibility(View.VISIBLE);
        // Logged-in users see only the upper-cased empty message; guests get a second line that
        // opens a sign-in prompt.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            emptyMessageView.setText(context.getResources().getString(R.string.shopping_bag_empty).toUpperCase());
        } else {
            String empty_bag = context.getResources().getString(R.string.shopping_bag_empty).toUpperCase();
            SpannableString spannableString = new SpannableString(empty_bag + "\n" + context.getResources().getString(R.string.have_account));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {

                    // Passes empty second-button title and code, so the dialog shows one sign-in
                    // button that opens sign-in with empty data.
                    showMessage(context.getResources().getString(R.string.sign_in_popup_title),
                            context.getResources().getString(R.string.no_account_sign_in_msg),
                            context.getResources().getString(R.string.sign_in),
                            "", "");
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    // Overrides the link colour to black while keeping the other default link
                    // styling from the superclass.
                    textPaint.setColor(ContextCompat.getColor(context, R.color.black));
                }
            };

            // Clickable range starts just after the newline and covers the next seven characters
            // of the second line; flags 0 use the default span behaviour.
            spannableString.setSpan(clickableSpan, empty_bag.length() + 1, empty_bag.length() + 8, 0);
            emptyMessageView.setMovementMethod(LinkMovementMethod.getInstance());
            emptyMessageView.setText(spannableString);
        }
    }

    private void addCriteoEvent(List<CartItem> cartItems) {
        // One cart event is sent per bag load, with the whole priced cart attached.
        AdjustEvent adjustEvent = new AdjustEvent("solxjx");
        List<CriteoProduct> products = new ArrayList<>();
        for (CartItem cartItem : cartItems) {
            // Null items and items without a USD price are skipped; a non-numeric price would make
            // Float.parseFloat throw NumberFormatException.
            if (cartItem != null && !TextUtils.isEmpty(cartItem.getPriceUSD())) {
                CriteoProduct product = new CriteoProduct(Float.parseFloat(cartItem.getPriceUSD()), cartItem.getQuantity(), cartItem.getCode());
                products.add(product);
            }
        }

        AdjustCriteo.injectCartIntoEvent(adjustEvent, products);

        // Criteo events carry the stored user id for logged-in users and the literal "Guest User"
        // otherwise.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            AdjustCriteo.injectCustomerIdIntoCriteoEvents(PreferencesManager.getInstance().getUserID());
        } else {
            AdjustCriteo.injectCustomerIdIntoCriteoEvents("Guest User");
        }
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Rebuilt by checkForUnshippableItems on each bag display; checkTokenStatus sends the user to
     * the unshippable screen instead of checkout when it is non-empty.
     */
    List<ProductDetails> unshippableItemsList;

    private void checkForUnshippableItems(MyBagResponse myBagResponse) {
        unshippableItemsList = new ArrayList<>();
        for (CartItem cartItem : myBagResponse.getCartItems()) {
            // Only items flagged as not shippable outside the US are copied, each into a
            // ProductDetails with a one-image list from the item's image URL.
            if (cartItem.isCantShipOutsideUS()) {
                ProductDetails productDetails = new ProductDetails();
                productDetails.setBrand(cartItem.getBrandName());
                productDetails.setName(cartItem.getProductName());
                productDetails.setCode(cartItem.getCode());
                productDetails.setSelectedSize(cartItem.getSize());
                productDetails.setPriceDisplay(cartItem.getPrice());
                List<String> imageList = new ArrayList<>();
                imageList.add(cartItem.getImageURL());
                productDetails.setImages(imageList);
                productDetails.setOutOfStock(cartItem.isOutOfStock());
                productDetails.setRetailPriceDisplay(cartItem.getRetailPrice());
                unshippableItemsList.add(productDetails);
            }
        }
    }

    /**
     * Unlike setEmptyShoppingBag, this also hides the button layout, sets the start-shopping label
     * and leaves the tab titles unchanged.
     */
    private void setEmptyView() {
        view.findViewById(R.id.my_bag_layout_y).setVisibility(View.GONE);
        view.findViewById(R.id.empty_bag_layout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.button_layout).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.start_shopping)).setText(getResources().getString(R.string.start_shopping));
    }

    public void showDialog(String bagAction) {
        // valueOf needs an exact constant name; any other string throws IllegalArgumentException
        // before the switch runs.
        ShoppingBagActionEnum shoppingBagActionEnum = ShoppingBagActionEnum.valueOf(bagAction);
        switch (shoppingBagActionEnum) {
            case moveToFavorites:
                ((RevolveActivity) context).setShouldReloadScreen(true);
                showCustomAlertDialog(context.getResources().getString(R.string.item_moved_to_favs),
                        context.getResources().getString(R.string.cart_action_movetofav_msg));
                break;

            case remove:
                showCustomAlertDialog(context.getResources().getString(R.string.product_removed),
                        context.getResources().getString(R.string.product_removedfrombag));
                break;

            case alreadyPresentInFav:
                showCustomAlertDialog(context.getResources().getString(R.string.already_in_favs),
                        context.getResources().getString(R.string.cart_action_movetofav_move_already_msg));
                break;
        }
    }

    @Override
    public void removeBagItem(int productPositionInBag, boolean isFromFavorites) {
        ((RevolveActivity) context).logAdjustEvent("rgw4pn");
        // Relies on the adapter built by setBagItems; the position indexes that adapter's items.
        myBagPresenter.removeShoppingBagItem(myBagItemListAdapter.getItem(productPositionInBag), productPositionInBag, isFromFavorites);
    }

    @Override
    public void navigateToCheckOut(MyBagResponse myBagResponse, boolean isFromMyBag) {

        /*
         * Checkout is already in the back stack
         * */
        if (getFragmentManager().findFragmentByTag(CheckoutFragment.class.getName()) != null) {
            // Popping returns to the existing checkout rather than pushing a second copy.
            getFragmentManager().popBackStack();
            return;
        }

        if (myBagResponse != null) {
            // Analytics runs before the login decision, so every checkout attempt is logged.
            logGAMyBagEvent(myBagResponse);
            // No user is logged in
            if (!PreferencesManager.getInstance().isUserLoggedIn()) {
                // An expired token means a previous sign-in, so the last login flag is true; a
                // guest with a live token gets false.
                if (PreferencesManager.getInstance().isTokenExpired()) {
                    myBagPresenter.loggingEvent("shopping bag", "Sign in for checkout", "bypassLogin",
                            "signed in from a previous session", "login required");
                    if (bagSectionFragment != null) {
                        bagSectionFragment.navigateToCheckoutLogin(isFromMyBag, false, true);
                    } else {
                        manageFragment(CheckoutLoginFragment.newInstance(isFromMyBag, false, true), CheckoutLoginFragment.class.getName(), MyBagFragment.class.getName());
                    }
                } else {
                    myBagPresenter.loggingEvent("shopping bag", "Sign in for checkout", "bypassLogin",
                            "signed out", "login required");
                    if (bagSectionFragment != null) {
                        bagSectionFragment.navigateToCheckoutLogin(isFromMyBag, false, false);
                    } else {
                        manageFragment(CheckoutLoginFragment.newInstance(isFromMyBag, false, false), CheckoutLoginFragment.class.getName(), MyBagFragment.class.getName());
                    }
                }
            } else {
                // Logged-in users are checked on the server first; the answer arrives in
                // checkTokenStatus, which picks checkout, unshippable items or login.
                myBagPresenter.checkTokenStatus(Utilities.getDeviceId(context),PreferencesManager.getInstance().getToken(),
                        PreferencesManager.getInstance().getUserID());
            }
        }
    }

    @Override
    public void checkTokenStatus(GenericSuccessResponse genericSuccessResponse) {
        if(genericSuccessResponse.isSuccess()){
            // Uses the list built on the latest bag display; an empty or null list continues
            // straight to checkout.
            if(unshippableItemsList !=null && !unshippableItemsList.isEmpty()){
                navigateToUnshippableItems(unshippableItemsList);
            }else{
                myBagPresenter.loggingEvent("shopping bag", "Sign in for checkout", "bypassLogin",
                        "signed in", "login bypassed");
                if (bagSectionFragment != null) {
                    bagSectionFragment.navigateToCheckout(false, false);
                } else {
                    manageFragment(CheckoutFragment.newInstance(false, false), CheckoutFragment.class.getName(), MyBagFragment.class.getName());
                }
            }
        }else{
            ((RevolveActivity) context).setShouldReloadScreen(false);
            // A failed token check is handled like an expired session, so login opens with the
            // previous-session flag set.
            myBagPresenter.loggingEvent("shopping bag", "Sign in for checkout", "bypassLogin",
                    "signed in from a previous session", "login required");
            if (bagSectionFragment != null) {
                bagSectionFragment.navigateToCheckoutLogin(false, false, true);
            } else {
                manageFragment(CheckoutLoginFragment.newInstance(false, false, true), CheckoutLoginFragment.class.getName(), MyBagFragment.class.getName());
            }
        }
    }

    @Override
    public void proceedWithPaypal() {
        setUpFuturePaymentWithPaypal("");
    }

    @Override
    public void navigateToCheckoutFragment() {
        // Re-enters the normal checkout path with the bag held by the presenter and isFromFav
        // passed as the from-bag flag.
        navigateToCheckOut(myBagPresenter.getMyBagResponse(), isFromFav);
    }

    @Override
    public void navigateToPDP(CartItem cartItem) {
        // A null item is ignored, so no navigation happens.
        if (cartItem != null) {
            if (bagSectionFragment != null) {
                bagSectionFragment.navigateToPDP(cartItem);
            } else {
                manageFragment(ProductDetailFragment.newInstance(cartItem.getCode(), cartItem.getDepartment(), true, "", null), ProductDetailFragment.class.getName(), MyBagFragment.class.getName());
            }
        }
    }

    @Override
    public void navigateToGiftCertificate(CartItem cartItem) {
        if (bagSectionFragment != null) {
            bagSectionFragment.navigateToGiftCertificate(cartItem);
        } else {
            manageFragment(GiftCertificateFragment.newInstance(cartItem.getGiftRecipient(),
                    cartItem.getGiftMsg(), cartItem.getCode(), cartItem.isEmailGiftCert()), GiftCertificateFragment.class.getName(), MyBagFragment.class.getName());
        }
    }

    @Override
    public void refreshScreen() {
        // Reloading is always a full getData fetch through the presenter.
        loadData();
    }

    @Override
    public void navigateToRestrictCartItemScreen(boolean showMoveToFav, String title, String message, String cartItem, String positionInBag) {
        if (bagSectionFragment != null) {
            bagSectionFragment.navigateToRestrictCartItemScreen(showMoveToFav, title, message, cartItem, positionInBag);
        } else {
            manageFragment(RestrictCartFragment.newInstance(showMoveToFav, true, title, message, cartItem, positionInBag),
                    RestrictCartFragment.class.getName(), MyBagFragment.class.getName());
        }
    }

    @Override
    public void showReCaptchaScreen(String jsonData, String positionInBag, String action) {
        if (bagSectionFragment != null) {
            bagSectionFragment.showReCaptchaScreen(jsonData, positionInBag, action);
        } else {
            manageFragment(ReCaptchaFragment.newInstance(jsonData, Constants.RECAPTCHA_URL, positionInBag, action, false), ReCaptchaFragment.class.getName(), MyBagFragment.class.getName());
        }
    }

    @Override
    public void showErrorDialog(String errorMsg) {
        showError(errorMsg, "", "");
    }

    @Override
    public void loadRecommendations(BeautyRecommendationResponse beautyRecommendationResponse) {
        this.beautyRecommendationResponse = beautyRecommendationResponse;
        // JSON passed at creation is parsed with Gson into the presenter, which then delivers it;
        // without it the bag is fetched.
        if (!TextUtils.isEmpty(myBagData)) {
            Gson gson = new Gson();
            myBagPresenter.setMyBagResponse(gson.fromJson(myBagData, MyBagResponse.class));
            myBagPresenter.getMyBagData();
        } else {
            loadData();
        }
    }

    @Override
    public void showSuccessToast(GenericSuccessResponse genericSuccessResponse) {
        if (bagSectionFragment != null) {
            bagSectionFragment.showSuccessToast(genericSuccessResponse);
            // Only set when the bag section showed the toast, so the next bag load scrolls to the
            // newly added item.
            isFromToaster = true;
        }
    }

    @Override
    public void navigateToPDPToaster(ShoppingBagBeautyRecObject shoppingBagBeautyRecObject) {
        ((RevolveActivity) context).logAdjustEvent("f7vs4o");
        // Copies only brand, code, name, colour, department and one mobile image into the details
        // passed on.
        ProductDetails productDetails = new ProductDetails();
        productDetails.setBrand(shoppingBagBeautyRecObject.getBrand());
        productDetails.setCode(shoppingBagBeautyRecObject.getCode());
        productDetails.setName(shoppingBagBeautyRecObject.getName());
        productDetails.setColor(shoppingBagBeautyRecObject.getColor());
        productDetails.setDepartment(shoppingBagBeautyRecObject.getDepartment());
        List<String> images = new ArrayList<>();
        images.add(shoppingBagBeautyRecObject.getImageUrlMobile());
        productDetails.setImages(images);
        Gson gson = new Gson();
        // Details travel as JSON; the dialog is made non-cancelable so it closes only through its
        // own controls.
        ProductAddedToBagFragment productAddedToBagFragment = ProductAddedToBagFragment.newInstance(gson.toJson(productDetails), "", "",false, false,"", "", true);
        productAddedToBagFragment.setCancelable(false);
        manageFragmentDialog(productAddedToBagFragment);
    }

    @Override
    public void saveForLater(CartItem cartItem, int positionInBag) {
        // Guests are asked to sign in instead, and the item code is passed so the sign-in flow
        // carries it.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            myBagPresenter.saveBag(cartItem.getCode(), cartItem.getSize(), cartItem.getSerialNumber());
        } else {
            showMessage(context.getResources().getString(R.string.save_for_later),
                    context.getResources().getString(R.string.save_for_later_signin_msg),
                    context.getResources().getString(R.string.sign_in), "", cartItem.getCode());
        }
    }

    @Override
    public void handleBagToSave(GenericSuccessResponse genericSuccessResponse) {
        // A successful save reloads the bag and shows the confirmation; loading is hidden either
        // way.
        if (genericSuccessResponse.isSuccess()) {
            loadData();
            showSaveForLaterSuccessPopup();
            hideLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void showSignInPopup() {
        showMessage(context.getResources().getString(R.string.sign_in_popup_title),
                context.getResources().getString(R.string.no_account_sign_in_msg),
                context.getResources().getString(R.string.sign_in),
                "", "");
    }

    private void showSaveForLaterSuccessPopup() {
        showCustomAlertDialog(context.getResources().getString(R.string.save_for_later), context.getResources().getString(R.string.save_for_later_success_msg));
    }

    /**
     * Builds a one-off dialog; empty title or body keep the layout defaults, while empty button
     * titles hide those buttons.
     */
    public void showMessage(String title, String body, String firstButtonTitle, String secondButtonTitle, String code) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.dialog_custom_alert, null);
        dialog.setContentView(view);
        dialog.findViewById(R.id.alert_button_layout).setVisibility(View.VISIBLE);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.title);
        TextView msgBodyTextView = (TextView) dialog.findViewById(R.id.message_body);
        Button firstButton = (Button) dialog.findViewById(R.id.first_button);
        CustomTextView secondButton = (CustomTextView) dialog.findViewById(R.id.second_button);
        ImageView crossImage = (ImageView) dialog.findViewById(R.id.cross_image);

        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(Html.fromHtml(title));
        }

        if (!TextUtils.isEmpty(body)) {
            msgBodyTextView.setVisibility(View.VISIBLE);
            msgBodyTextView.setText(body);
        }

        if (!TextUtils.isEmpty(firstButtonTitle)) {
            firstButton.setText(firstButtonTitle);
            firstButton.setVisibility(View.VISIBLE);
        } else {
            firstButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(secondButtonTitle)) {
            // The second button label is wrapped in underline tags and parsed as HTML.
            secondButton.setText(Html.fromHtml("<u>" + secondButtonTitle + "</u>"));
            secondButton.setVisibility(View.VISIBLE);
        } else {
            secondButton.setVisibility(View.GONE);
        }

        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For logged-in users the first button only closes; guests are then sent to
                // sign-in, with the code when one was given.
                if (PreferencesManager.getInstance().isUserLoggedIn()) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    if (!TextUtils.isEmpty(code)) {
                        navigateToSignFragment(false, code);
                    } else {
                        navigateToSignFragment(false, "");
                    }
                }
            }
        });

        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Back press and outside taps can dismiss; show is skipped if the dialog is already
        // visible.
        dialog.setCancelable(true);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void navigateToSignFragment(boolean isReturningUsers, String jsonData) {
        if (bagSectionFragment != null) {
            // The bag section receives only the returning-user flag and data; the fallback builds
            // CreateAccountFragment with fixed flags and isFromFav and does not use jsonData.
            bagSectionFragment.navigateToSignFragment(true, isReturningUsers, jsonData, false);
        } else {
            manageFragment(CreateAccountFragment.newInstance(true, false, isFromFav, isReturningUsers, false, false, null, null, false, false, false, false), CreateAccountFragment.class.getName(), MyBagFragment.class.getName());
        }
    }

    private void logGAMyBagEvent(MyBagResponse myBagResponse) {
        // Any exception while building or sending products is printed and swallowed, so checkout
        // navigation goes on even if analytics fails.
        try {
            GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
            List<Product> productList = new ArrayList<>();
            Product product = null;
            for (CartItem cartItem : myBagResponse.getCartItems()) {
                // Each cart item becomes one product, with its price string converted by
                // Utilities.getValueInDouble; the list is sent as checkout step 1.
                product = GoogleAnalyticsLogEvents.getProductForGA(cartItem.getCode(), cartItem.getProductName(), cartItem.getBrandName(), cartItem.getColor(), Utilities.getValueInDouble(cartItem.getPrice()), cartItem.getQuantity());
                productList.add(product);
            }
            googleAnalyticsLogEvents.sendCheckoutStepToGA(productList, "CheckoutFragment", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateMyBagItems() {
        setEmptyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with registration in initializePresenter so the presenter stops receiving events
        // after detach.
        myBagPresenter.unregisterEventBus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding unregisters and showing re-registers, so events are received only while the
        // screen is visible.
        if (hidden) {
            myBagPresenter.unregisterEventBus();
        } else {
            myBagPresenter.registerEventBus();
            ((RevolveActivity)context).setCookieBanner();
            // A pending activity reload wins and clears its flag; screens opened from favourites
            // skip it and only check the currency.
            if (((RevolveActivity) context).isShouldReloadScreen() && !isFromFav) {
                loadData();
                ((RevolveActivity) context).setShouldReloadScreen(false);
            } else {
                // Reloads only when a stored currency differs from the current one, ignoring case,
                // and first stores the new value; a null stored value never triggers a reload.
                if (currencyValue != null && !currencyValue.equalsIgnoreCase(PreferencesManager.getInstance().getCurrencyValue())) {
                    currencyValue = PreferencesManager.getInstance().getCurrencyValue();
                    loadData();
                }
            }

        }
    }

    private void navigateToUnshippableItems(List<ProductDetails> unshippableItemsList) {
        if (bagSectionFragment != null) {
            // Both paths take the shipping message from the presenter's current bag; the fallback
            // sends the list as Gson JSON.
            bagSectionFragment.navigateToUnshippableItems(unshippableItemsList, myBagPresenter.getMyBagResponse().getCantShipOutsideUSMsg());
        } else {
            Gson gson = new Gson();
            manageFragment(UnShippableItemsFragment.newInstance(gson.toJson(unshippableItemsList), myBagPresenter.getMyBagResponse().getCantShipOutsideUSMsg(), false,true), UnShippableItemsFragment.class.getName(), MyBagFragment.class.getName());
        }
    }
}
