/*
 * Shows a message about a cart item, using a title, reason and product JSON passed in as
 * arguments, and offers a way forward: move the item to favorites, go to the bag, or create an
 * account. onCreate copies the arguments into fields. onCreateView then inflates the layout, and
 * initialize fills the header, parses the product JSON and wires the buttons.
 * RestrictCartItemPresenter does the favorite and bag-removal work and calls back through the
 * RestrictCartItemView methods at the bottom. The hosting RevolveActivity's reload flag is shared
 * state: this screen sets it before leaving or after a bag change, and reads and clears it when
 * shown again.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.RestrictCartItemPresenter;
import com.valdetor.views.RestrictCartItemView;
import com.valdetor.views.activities.RevolveActivity;

public class RestrictCartFragment extends BaseFragment implements RestrictCartItemView {


    private View rootView;
    private boolean shouldShowMoveToFav;
    private String title;
    private String message;
    private String productData;
    private String positionInBag;
    private ProductDetailsDTO productDetails;
    private RestrictCartItemPresenter restrictCartItemPresenter;
    private boolean isFromBag;

    /**
     * Packs the flags and strings into the arguments bundle under keys that getData reads back.
     * The keys, spaces included, must match exactly in both methods, or the values fall back to
     * their defaults. aProductDetails is parsed as ProductDetailsDTO JSON in initialize.
     */
    public static RestrictCartFragment newInstance(boolean shouldShowMoveToFav,
                                                   boolean isFromBag,
                                                   String name,
                                                   String aReasonUser,
                                                   String aProductDetails,
                                                   String position) {
        RestrictCartFragment fragment = new RestrictCartFragment();
        Bundle args = new Bundle();
        args.putBoolean("shouldShowMoveToFav", shouldShowMoveToFav);
        args.putBoolean("is from bag", isFromBag);
        args.putString("title", name);
        args.putString("message", aReasonUser);
        args.putString("product data", aProductDetails);
        args.putString("position", position);
        fragment.setArguments(args);
        return fragment;
    }

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_restrict_cart, container, false);

        initialize();

        return rootView;
        }

@Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getData();
        }

    /**
     * Missing strings default to "" and missing flags to false. With no bundle at all the string
     * fields stay null, which TextUtils.isEmpty treats as empty, so initialize still shows the
     * fallback title. onHiddenChanged also calls this again before rebuilding the view.
     */
    private void getData() {
            Bundle bundle = getArguments();
        if (bundle != null) {
            shouldShowMoveToFav = getArguments().getBoolean("shouldShowMoveToFav",
                    false);
            title = getArguments().getString("title", "");
            message = getArguments().getString("message", "");
            productData = getArguments().getString("product data", "");
            positionInBag = getArguments().getString("position", "");
            isFromBag = getArguments().getBoolean("is from bag", false);
        }
        }

@Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        // The presenter receives this fragment as its view, plus the device id from Utilities.
        // registerEventBus is paired with unregisterEventBus in onDetach and onHiddenChanged.
        restrictCartItemPresenter = new RestrictCartItemPresenter(this, productManager, Utilities.getDeviceId(context));
        restrictCartItemPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        Crashlytics.log(RestrictCartFragment.class.getName());
        NewRelic.setInteractionName(RestrictCartFragment.class.getName());
        View headerContentView = rootView.findViewById(R.id.review_detail_header_layout);
        if (!TextUtils.isEmpty(title)) {
            ((CustomTextView) headerContentView.findViewById(R.id.txt_header_title)).setText(title);
        } else {
            ((CustomTextView) headerContentView.findViewById(R.id.txt_header_title)).setText(R.string.item_unavailable_title);
        }
        if (!TextUtils.isEmpty(productData)) {
            Gson gson = new Gson();
            // Parsing goes through GsonInstrumentation.
            // productDetails stays null when productData is empty.
            productDetails = (ProductDetailsDTO) GsonInstrumentation.fromJson(gson, productData, ProductDetailsDTO.class);
        }

        CustomButton moveToFav = (CustomButton) rootView.findViewById(R.id.btn_move_to_favs);
        CustomTextView reviewBagBtn = (CustomTextView) rootView.findViewById(R.id.btn_review_bag);
        CustomTextView error = (CustomTextView) rootView.findViewById(R.id.txt_error_msg);
        error.setText(message);
        // The main button's text and the second button's visibility depend on shouldShowMoveToFav
        // and login state; setFavButton holds the three cases.
        setFavButton(moveToFav, reviewBagBtn);

        // The tap action mirrors the three labels from setFavButton, but login state is read again
        // at click time. When moving to favorites, a null productDetails (empty or missing product
        // JSON) makes the tap do nothing. The create-account route forwards the raw productData
        // string rather than the parsed object.
        moveToFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouldShowMoveToFav) {
                    if (productDetails != null) {
                        restrictCartItemPresenter.moveToFavorites(productDetails, positionInBag);
                    }
                } else {
                    if (PreferencesManager.getInstance().isUserLoggedIn()) {
                        navigateToMyBagFragment();
                    } else {
                        manageFragment(CreateAccountFragment.newInstance(false, false, false, false, false, true, null, productData, false, false, false, false), CreateAccountFragment.class.getName(), RestrictCartFragment.class.getName());
                    }
                }

            }
        });

        reviewBagBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToMyBagFragment();
            }
        });
        // Sets the activity's reload flag only when opened from the bag, then pops this fragment
        // synchronously.
        headerContentView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromBag) {
                    ((RevolveActivity) context).setShouldReloadScreen(true);
                }
                getFragmentManager().popBackStackImmediate();
            }
        });
    }

    /**
     * From the bag, the screen returns by popping itself with the reload flag set. Otherwise it
     * opens a new BagSectionFragment through manageFragment, passing this fragment's class name as
     * the second tag.
     */
    private void navigateToMyBagFragment() {
        if (isFromBag) {
            ((RevolveActivity) context).setShouldReloadScreen(true);
            getFragmentManager().popBackStackImmediate();
        } else {
            manageFragment(BagSectionFragment.newInstance(null, false, "", false), BagSectionFragment.class.getName(), RestrictCartFragment.class.getName());
        }

    }

    /**
     * There are three cases. When shouldShowMoveToFav is true, the main button gets the favorites
     * label and the review-bag button stays visible. When it is false and the user is logged in,
     * the main button gets the review-bag label and the separate review-bag button is hidden, so
     * two buttons don't both lead to the bag. When it is false and the user is logged out, the
     * main button gets the create-account label and review bag stays visible.
     */
    private void setFavButton(CustomButton moveToFav, CustomTextView reviewBagBtn) {
        if (shouldShowMoveToFav) {
            moveToFav.setText(context.getResources().getString(R.string.view_all_sold_fav));
            reviewBagBtn.setVisibility(View.VISIBLE);
        } else {
            if (PreferencesManager.getInstance().isUserLoggedIn()) {
                reviewBagBtn.setVisibility(View.GONE);
                moveToFav.setText(context.getResources().getString(R.string.review_bag_btn_tx));
            } else {
                moveToFav.setText(context.getResources().getString(R.string.review_create_account_btn));
                reviewBagBtn.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * productPositionInBag comes from the caller, not from positionInBag. productDetails is null
     * here if no product JSON was given.
     */
    @Override
    public void removeBagItem(int productPositionInBag, boolean isFromFavorites) {
        restrictCartItemPresenter.removeShoppingBagItem(productDetails, productPositionInBag, isFromFavorites);
    }

    @Override
    public void showSuccessMsgPopup(ShoppingBagSuccessEvent shoppingBagSuccessEvent) {
        // Stores the bag count reported by the event, sets the activity's reload flag, logs an
        // event and then shows the bag success dialog.
        PreferencesManager.getInstance().setMyBagCount(shoppingBagSuccessEvent.getShoppingBagCount());
        ((RevolveActivity) context).setShouldReloadScreen(true);
        ((RevolveActivity) context).logAdjustEvent("rgw4pn");
        showCustomAlertDialog(context.getResources().getString(R.string.bag_success_title), context.getResources().getString(R.string.bag_success_message));
    }

    @Override
    public void showFavDialog() {
        showCustomAlertDialog(context.getResources().getString(R.string.added_fav_title), context.getResources().getString(R.string.added_fav_message));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops event-bus delivery once detached, matching the registration in
        // initializePresenter.
        restrictCartItemPresenter.unregisterEventBus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding unregisters and showing re-registers, so presenter events reach this fragment
        // only while it is visible. On showing, if the activity's reload flag is set, the flag is
        // cleared first, then the arguments are re-read and the whole view is rebuilt, including
        // fresh click listeners.
        if (hidden) {
            restrictCartItemPresenter.unregisterEventBus();
        } else {
            restrictCartItemPresenter.registerEventBus();
            if (((RevolveActivity) context).isShouldReloadScreen()) {
                ((RevolveActivity) context).setShouldReloadScreen(false);
                getData();
                initialize();
            }
        }
    }
}
