/*
 * Shows a product's sizes so the user can ask for an email when a sold-out size returns or, for an
 * in-stock size, add it to the bag. Arguments read in onCreate fill the fields, initialize binds
 * the views and asks the presenter for sizes, and showGetSizeSuccess stores the list that the size
 * dialog and the notify button later use. Picking a size in the dialog sets selectedSize and
 * switches the texts, the email field and the button label by stock state. The button calls the
 * presenter after turning on the presenter's event bus, and results arrive through the view
 * callbacks showBackInStoreSuccess and addItemToBag. Those callbacks move on to a success screen
 * through the parent CanNotFindSizeFragment or, when there is none, through the fragment's own
 * manageFragment calls.
 */
package com.valdetor.views.fragments;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.eventhandlers.ClearFocusEvent;
import com.valdetor.data.model.BackInStockMessages;
import com.valdetor.data.model.CanNotFindSizeResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.Size;
import com.valdetor.domain.R;
import com.valdetor.domain.common.RegexValidator;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.SizeScreenEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.BackInStockPresenter;
import com.valdetor.views.BackInStockView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.ProductSizeListAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Screen that lets the user pick a size and either get notified by email when it is
 * back in stock or add an in-stock size to the bag.
 */
public class BackINStockFragment extends BaseFragment implements BackInStockView {

    /**
     * Built in initializePresenter with the size JSON from the arguments; its event bus is turned
     * on before each request and turned off on a back-in-stock reply, on detach and while hidden.
     */
    private BackInStockPresenter backInStockPresenter;

    private CustomEditText emailEditText;
    private CustomButton notifyMe;
    /**
     * Current size: the first entry once sizes arrive, then whatever row is tapped in the dialog;
     * its isInstock flag decides whether the button adds to the bag or asks for a notice.
     */
    private Size selectedSize;
    private CustomTextView selectSizeTextView;
    /**
     * Null until showGetSizeSuccess runs; showSizesDialog does nothing while it is null or empty.
     */
    private List<Size> sizeList;
    private RelativeLayout backInStockSizeLayout;
    private ImageView sizeDropDown;
    private String productName, productBrand, sizeListJsonString, productDetailString, department;
    private CustomTextView sizeLabel, sizeOriginTextView;
    private TextInputLayout emailInputLayout;
    private boolean isFromBeautyReOrder, isFromFav, hideHeader;
    /**
     * Shown in brackets next to the size label when not empty.
     */
    public String sizeOrigin;
    private BackInStockMessages backInStockMessages;
    /**
     * Parent screen that hosts this one; when null, success screens are opened from here instead.
     */
    private CanNotFindSizeFragment canNotFindSizeFragment;
    private View rootView;
    /**
     * productCode goes into both the add-to-bag and the back-in-stock request.
     */
    private String productCode, dutyMessaging;
    private boolean shouldShowDutyMessage;

    public BackINStockFragment() {
    }

    public static BackINStockFragment newInstance() {
        return new BackINStockFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every field keeps its default when no arguments were set, so the header shows and
        // backInStockMessages stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromBeautyReOrder = bundle.getBoolean("IS_FROM_BEAUTY_REORDER");
            isFromFav = bundle.getBoolean("false");
            String backInStockJson = bundle
                    .getString("BACK_IN_STOCK_MESSAGES");
            hideHeader = bundle.getBoolean("PRODUCT_DETAILS_HIDE_HEADER", false);
            productCode = bundle.getString("productCode");
            // Gson returns null for a null JSON string, so backInStockMessages can be null. Every
            // later use checks for this.
            backInStockMessages = new Gson().fromJson(backInStockJson, BackInStockMessages.class);
            productName = bundle.getString("productName");
            productBrand = bundle.getString("productBrand");
            sizeListJsonString = bundle
                    .getString("PRODUCT_DETAILS_SIZE_DATA");
            productDetailString = bundle.getString("DETIALS");
            sizeOrigin = bundle.getString("SIZE_ORIGIN");
            shouldShowDutyMessage = bundle.getBoolean("DUTY MESSAGE", false);
            dutyMessaging = bundle.getString("DUTY MESSAGE TEXT", null);
            department = bundle.getString("department", null);

        }
        // The arguments are read before super.onCreate, so the fields already hold them when the
        // base class's onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        // sizeListJsonString comes from the PRODUCT_DETAILS_SIZE_DATA argument and is null if that
        // argument is missing.
        backInStockPresenter = new BackInStockPresenter(this, productManager, sizeListJsonString);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation comes first because initialize finds every view through rootView.
        rootView = inflater.inflate(R.layout.fragment_back_in_stock, container, false);
        initialize();
        return rootView;
    }

    @Override
    void initialize() {
        Crashlytics.log(BackINStockFragment.class.getName());
        NewRelic.setInteractionName(BackINStockFragment.class.getName());
        new GoogleAnalyticsLogEvents().sendScreenViewsToGA("BackInStockScreen");
        RelativeLayout backInStockHeader = (RelativeLayout) rootView
                .findViewById(R.id.da_in_stock_header_layout);
        backInStockSizeLayout = (RelativeLayout) rootView
                .findViewById(R.id.email_address_back_in_stock_size_layout);
        sizeLabel = (CustomTextView) rootView.findViewById(R.id.email_address_back_in_stock_size_textView);
        sizeOriginTextView = (CustomTextView) rootView.findViewById(R.id.email_address_back_in_stock_size_origin_textView);
        sizeDropDown = (ImageView) rootView
                .findViewById(R.id.email_address_back_in_stock_size_drop_down);
        // hideHeader true hides the whole header; otherwise the title is centred and set and its
        // cancel button is hidden.
        if (hideHeader) {
            backInStockHeader.setVisibility(View.GONE);
        } else {
            CustomTextView headerTitleTextView = (CustomTextView) backInStockHeader
                    .findViewById(R.id.header_title);
            headerTitleTextView.setGravity(Gravity.CENTER);
            headerTitleTextView.setText(getString(R.string.back_in_stock_review_text));
            backInStockHeader.findViewById(R.id.cancel_button).setVisibility(View.GONE);
        }
        // From API 17 the parent fragment is used; older versions look the parent up by tag. A
        // null result is allowed, since both navigation methods check for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            canNotFindSizeFragment = (CanNotFindSizeFragment) getParentFragment();
        } else {
            canNotFindSizeFragment = (CanNotFindSizeFragment) getFragmentManager()
                    .findFragmentByTag(CanNotFindSizeFragment.class.getName());
        }

        CustomTextView productNameTextView = (CustomTextView) rootView
                .findViewById(R.id.email_address_back_in_stock_product_name_textView);
        productNameTextView.setText(productName);
        if (!TextUtils.isEmpty(productBrand)) {
            CustomTextView productBrandTextView = (CustomTextView) rootView
                    .findViewById(R.id.email_address_back_in_stock_designer_textview);
            // The brand is lowercased and then each word capitalised, so "SOME BRAND" shows as
            // "Some Brand".
            productBrandTextView.setText(WordUtils.capitalize(productBrand.toLowerCase()));
        }

        if (backInStockMessages != null) {
            if (!TextUtils.isEmpty(backInStockMessages.getBodyNoteTitle())) {
                CustomTextView yourSizeNoteTitleTextView = (CustomTextView) rootView
                        .findViewById(R.id.email_address_back_in_stock_size_note_title_textView);
                yourSizeNoteTitleTextView.setText(backInStockMessages.getBodyNoteTitle());
            }
            // Both description parts must be present; they are joined with a line break, and if
            // either is empty the layout's own text stays.
            if (!TextUtils.isEmpty(backInStockMessages.getBodyDescription1()) && !TextUtils.isEmpty(backInStockMessages.getBodyDescription2())) {
                CustomTextView emailAddressTextView = (CustomTextView) rootView
                        .findViewById(R.id.email_address_back_in_stock_textView);
                emailAddressTextView.setText(backInStockMessages.getBodyDescription1() + "\n" +
                        backInStockMessages.getBodyDescription2());
            }
            if (!TextUtils.isEmpty(backInStockMessages.getBodyNote())) {
                CustomTextView yourSizeNoteTextView = (CustomTextView) rootView
                        .findViewById(R.id.email_address_back_in_stock_size_note_textView);
                yourSizeNoteTextView.setText(backInStockMessages.getBodyNote());
            }
        }
        emailEditText = (CustomEditText) rootView.findViewById(R.id.email_item_back_in_stock_edit_text);
        emailInputLayout = (TextInputLayout) rootView.findViewById(R.id.email_layout);
        // A logged-in user's stored email is filled in ahead of time, so the button can be pressed
        // without typing.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            emailEditText.setText(PreferencesManager.getInstance().getUserEmailID());
        }
        // These two assign notifyMe and selectSizeTextView, which isValid and the size callbacks
        // read, so they must run before the size request.
        notifyClickListener();
        sizeTextViewClickListener();
        emailEditText.editTextChangeListener(R.drawable.zzz_ic_form_pass, emailInputLayout,
                ContextCompat.getDrawable(context, R.drawable.custom_edit_text_back_in_stock));
        emailEditText.onFocusChangeListener(ContextCompat.getDrawable(context,
                R.drawable.custom_edit_text_back_in_stock));
        emailEditText.onTouchListener();
        // Requested last, once every view field the size callbacks touch is assigned.
        backInStockPresenter.getSize();
    }

    /**
     * Click listener for size TextView
     */
    private void sizeTextViewClickListener() {
        selectSizeTextView = (CustomTextView) rootView
                .findViewById(R.id.email_address_back_in_stock_size_textView_item);
        // Example: sizeOrigin "US" shows "(US)"; an empty or null origin hides the view.
        if (!TextUtils.isEmpty(sizeOrigin)) {
            sizeOriginTextView.setVisibility(View.VISIBLE);
            sizeOriginTextView.setText("(" + sizeOrigin + ")");
        } else {
            sizeOriginTextView.setVisibility(View.GONE);
        }

        backInStockSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSizesDialog();
            }
        });

    }

    /**
     * click listener for back In Stock button
     */
    private void notifyClickListener() {
        notifyMe = (CustomButton) rootView
                .findViewById(R.id.email_address_back_in_stock_notify_button);
        if (backInStockMessages != null) {
            if (!TextUtils.isEmpty(backInStockMessages.getButtonTitleOOS())) {
                notifyMe.setText(backInStockMessages.getButtonTitleOOS());
            }
        }
        notifyMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isValid runs first and marks every invalid field; a request is sent only when
                // both checks pass and a size is set.
                if (isValid() && selectedSize != null) {
                    if (selectedSize.isInstock()) {
                        // The presenter's bus is turned on before either request;
                        // showBackInStoreSuccess turns it off again after a back-in-stock reply.
                        backInStockPresenter.registerEventBus();
                        // In-stock sizes go to the bag with quantity 1 and the size value from
                        // getSize, not the shown label.
                        backInStockPresenter
                                .addProductToShoppingBag(Utilities.getDeviceId(context), 1, productCode,
                                        selectedSize.getSize(), department);
                    } else {
                        backInStockPresenter.registerEventBus();
                        // Any size whose isInstock is false sends the shown label text, the typed
                        // email, the product code and the device id.
                        backInStockPresenter.getBackInStoreAsync(selectSizeTextView.getText().toString(),
                                emailEditText.getText().toString(), productCode, Utilities.getDeviceId(context));
                    }
                }
            }
        });
    }

    /**
     * @return true if the below field have valid input else false
     */
    private boolean isValid() {
        boolean isValid = true;
        String emailID = emailEditText.getText().toString();
        String size = selectSizeTextView.getText().toString();
        // The size counts as unpicked while the label still shows the placeholder text; then the
        // labels take the error colour and the box gets the error background.
        if (TextUtils.equals(size, getString(R.string.select_size_textview))) {
            sizeLabel.setErrorText(0, 0, R.color.error_text_color);
            sizeOriginTextView.setErrorText(0, 0, R.color.error_text_color);
            selectSizeTextView.setErrorText(0, 0, R.color.error_text_color);
            setBackground(R.drawable.custom_edit_text_back_in_stock_error_bg);
            isValid = false;
        }
        // The email is checked only while visible, so for an in-stock size, where the dialog hides
        // the field, any text in it is ignored. Both checks always run, so a missing size and a
        // bad email are flagged together.
        if (emailEditText != null && emailEditText.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(emailID) || !RegexValidator.isValidEmailFormat(emailID)) {
                emailEditText.setErrorText(getString(R.string.email_validation),
                        R.drawable.zzz_ic_form_fail, emailInputLayout);
                isValid = false;
            }
        }
        return isValid;
    }

    private void navigateToSuccessScreen() {

        // The two thank-you texts of backInStockMessages, or empty texts when it is not set, go to
        // the success screen, along with the typed email.
        String tyBody1 = backInStockMessages != null ? backInStockMessages.getTyBody1() : "";
        String tyBody2 = backInStockMessages != null ? backInStockMessages.getTyBody2() : "";
        // With a parent CanNotFindSizeFragment, the parent opens the success screen; otherwise the
        // values are packed into arguments and passed to manageFragment with the current
        // fragment's class name.
        if (canNotFindSizeFragment != null) {
            canNotFindSizeFragment.navigateToBISSuccessScreen(tyBody1,
                    tyBody2, emailEditText.getText().toString());

        } else {
            Fragment parentFragment = ((RevolveActivity) context).getCurrentFragmentById();
            Fragment canNotFindSizeSuccessScreen = CanNotFindSizeSuccessFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_FROM_BEAUTY_REORDER", isFromBeautyReOrder);
            // Same "false" key that onCreate reads isFromFav from, so the flag carries over.
            bundle.putBoolean("false", isFromFav);
            bundle.putString("PREFIX", tyBody1);
            bundle.putString("SUFFIX", tyBody2);
            bundle.putString("EMAIL", emailEditText.getText().toString());
            canNotFindSizeSuccessScreen.setArguments(bundle);
            manageFragment(canNotFindSizeSuccessScreen, CanNotFindSizeSuccessFragment.class.getName(), parentFragment.getClass().getName());
        }
    }

    /**
     * Shows size dialog
     */
    private void showSizesDialog() {
        // No dialog opens before sizes have arrived or when the list is empty.
        if (sizeList == null || sizeList.isEmpty()) {
            return;
        }
        ProductSizeListAdapter productSizeListAdapter = new ProductSizeListAdapter(context,
                sizeList, SizeScreenEnum.BackInStock);
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.back_in_stock_size_dialog_layout);
        ListView allProductListView = (ListView) d.findViewById(R.id.size_list);
        allProductListView.setAdapter(productSizeListAdapter);
        allProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes sizeList directly, since the adapter is built from the same
                // list.
                selectedSize = sizeList.get(position);
                // Picking any size clears the error colours and background that isValid may have
                // set.
                sizeLabel.setTextColor(ContextCompat.getColor(context, R.color.black));
                sizeOriginTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
                selectSizeTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
                setBackground(R.drawable.custom_edit_text_back_in_stock_bg);
                TextView title = (TextView) rootView.findViewById(R.id.back_in_stock_title);
                TextView preOrderMsg = (TextView) rootView.findViewById(R.id.back_in_stock_desc);
                // Without backInStockMessages, only selectedSize, the colours and the label change,
                // and the dialog closes.
                if (backInStockMessages != null) {
                    // Pre-order is checked before in-stock, so a size with both flags gets the
                    // pre-order texts and keeps the email field.
                    if (selectedSize.isPreOrder()) {
                        selectSizeTextView.setText(selectedSize.getSizeLabel());
                        title.setVisibility(View.VISIBLE);
                        preOrderMsg.setVisibility(View.VISIBLE);
                        emailEditText.setVisibility(View.VISIBLE);
                        emailInputLayout.setVisibility(View.VISIBLE);
                        title.setText(context.getResources().getString(R.string.pre_order_product));
                        preOrderMsg.setText(backInStockMessages.getBodySizeAlertMsgPreorder());
                        notifyMe.setText(backInStockMessages.getButtonTitleOOS());
                        d.dismiss();
                    } else if (selectedSize.isInstock()) {
                        selectSizeTextView.setText(selectedSize.getSizeLabel());
                        title.setVisibility(View.VISIBLE);
                        preOrderMsg.setVisibility(View.VISIBLE);
                        title.setText(context.getResources().getString(R.string.in_stock));
                        preOrderMsg.setText(backInStockMessages.getBodySizeAlertMsgInStock());
                        // An in-stock size goes straight to the bag, so no email is needed
                        emailEditText.setVisibility(View.GONE);
                        emailInputLayout.setVisibility(View.GONE);
                        notifyMe.setText(backInStockMessages.getButtonTitleInStock());
                        d.dismiss();
                    } else {
                        selectSizeTextView.setText(selectedSize.getSizeLabel());
                        title.setVisibility(View.GONE);
                        preOrderMsg.setVisibility(View.GONE);
                        emailEditText.setVisibility(View.VISIBLE);
                        emailInputLayout.setVisibility(View.VISIBLE);
                        notifyMe.setText(backInStockMessages.getButtonTitleOOS());
                        d.dismiss();
                    }
                } else {
                    selectSizeTextView.setText(selectedSize.getSizeLabel());
                    d.dismiss();
                }
            }
        });
        // The divider after the last row is hidden.
        d.findViewById(R.id.last_view_divider).setVisibility(View.GONE);

        WindowManager.LayoutParams layoutParams = d.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // More than four sizes get a fixed height from resources so the list scrolls; for example
        // five sizes use the fixed height, while four or fewer wrap to their rows.
        if (sizeList.size() > 4) {
            layoutParams.height =
                    context.getResources().getDimensionPixelSize(R.dimen.product_detail_size_dialog_height);
        } else {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        d.getWindow().setAttributes(layoutParams);
        d.setCancelable(true);
        d.show();
    }

    /**
     * Method uses to set the background of size layout
     *
     * @param drawableRID : Resource id
     */
    private void setBackground(int drawableRID) {
        // Does nothing before the layout has been found.
        if (backInStockSizeLayout != null) {
            // setBackgroundResource replaces the view's padding with the drawable's own, so the
            // old values are saved here and put back after.
            int paddingLeft = backInStockSizeLayout.getPaddingLeft();
            int paddingTop = backInStockSizeLayout.getPaddingTop();
            int paddingRight = backInStockSizeLayout.getPaddingRight();
            int paddingBottom = backInStockSizeLayout.getPaddingBottom();
            backInStockSizeLayout.setBackgroundResource(drawableRID);
            backInStockSizeLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    @Override
    public void showBackInStoreSuccess(CanNotFindSizeResponse canNotFindSizeResponse) {
        // A back-in-stock reply ends the request, so the presenter's bus is turned off before
        // handling it either way.
        backInStockPresenter.unregisterEventBus();
        if (canNotFindSizeResponse.isSuccess()) {
            navigateToSuccessScreen();
        } else {
            // On failure an alert shows the server's error message, with the label
            // SubmitBackInStock and the whole response as JSON.
            String title = getString(R.string.app_name);
            String buttonName = getString(R.string.ok_got_it_text);
            showCustomAlertDialog(title, canNotFindSizeResponse.getErrorMsg(), buttonName,
                    false, "SubmitBackInStock", new Gson().
                            toJson(canNotFindSizeResponse));
        }
    }

    @Override
    public void showGetSizeSuccess(List<Size> sizeList) {
        // The list must hold at least one entry, since the first is preselected before the size is
        // checked.
        this.sizeList = sizeList;
        selectedSize = sizeList.get(0);
        // With one size only the label colour changes, and the row is hidden and the label set
        // only when that label equals the one-size or sizeless text; other single sizes keep the
        // row as laid out.
        if (sizeList.size() == 1) {
            selectSizeTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.item_details_color));
            if (TextUtils.equals(selectedSize.getSizeLabel(), context.getResources().getString(R.string.one_size_product)) ||
                    TextUtils.equals(selectedSize.getSizeLabel(), context.getResources().getString(R.string.sizeless_product))) {
                selectSizeTextView.setText(selectedSize.getSizeLabel());
                backInStockSizeLayout.setVisibility(View.GONE);
            }
        } else {
            // Two or more sizes show the row with its arrow and make it tappable to open the
            // dialog.
            backInStockSizeLayout.setVisibility(View.VISIBLE);
            sizeDropDown.setVisibility(View.VISIBLE);
            backInStockSizeLayout.setClickable(true);
        }
    }

    /**
     * Navigated the user to ItemAddedToScreen screen.
     */
    public void navigateToItemAddedToScreen() {
        if (canNotFindSizeFragment != null) {
            // selectedSize is sent as JSON; the parent shows the screen when present, otherwise a
            // dialog fragment that cannot be cancelled is shown.
            canNotFindSizeFragment.navigateToITemAddToBagScreen(productDetailString,
                    new Gson().toJson(selectedSize), false, shouldShowDutyMessage, dutyMessaging);
        } else {
            ProductAddedToBagFragment productAddedToBagFragment = ProductAddedToBagFragment.
                    newInstance(productDetailString, new Gson().toJson(selectedSize),
                            "", false, shouldShowDutyMessage, dutyMessaging,
                            null, false);
            productAddedToBagFragment.setCancelable(false);
            manageFragmentDialog(productAddedToBagFragment);
        }
    }

    /**
     * Handles the result of adding the selected size to the bag.
     */
    @Override
    public void addItemToBag(GenericSuccessResponse genericSuccessResponse) {
        if (genericSuccessResponse.isSuccess()) {
            // The new bag count from the response is stored before moving on.
            PreferencesManager.getInstance().setMyBagCount(genericSuccessResponse.getNumItems());
            navigateToItemAddedToScreen();
        } else {
            String title = getString(R.string.app_name);
            String buttonName = getString(R.string.ok_got_it_text);
            showCustomAlertDialog(title, genericSuccessResponse.getErrorMsg(), buttonName,
                    false, "AddToBag:BackInStock", new Gson().toJson(genericSuccessResponse));
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers detaching before the presenter was built.
        if (backInStockPresenter != null) {
            backInStockPresenter.unregisterEventBus();
        }
        unregisterEventBus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden the presenter's bus is off, and it is turned on again when shown.
        if (hidden) {
            backInStockPresenter.unregisterEventBus();
        } else {
            backInStockPresenter.registerEventBus();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here so onEvent receives ClearFocusEvent; onDetach unregisters it.
        registerEventBus();
    }

    /**
     * register event bus
     */
    private void registerEventBus() {
        // The check keeps a repeated onStart from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregister event bus
     */
    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * <p> Method handle the ClearFocus Event
     */
    public void onEvent(ClearFocusEvent clearFocus) {
        // EventBus calls this by its onEvent name whenever a ClearFocusEvent is posted; it drops
        // focus from the email field.
        RevolveLog.d("EventBus", "---> BackInStockFragment -->  ClearFocus Event");
        emailEditText.clearFocus();
    }

}
