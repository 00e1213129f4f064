/*
 * Lets a shopper pick a size of one product and then, depending on that size's stock state, add it
 * to the bag, place a special order, or ask to be emailed when it is back in stock. onCreate reads
 * the product details and two JSON message sets from the arguments. The size list comes either
 * from the parent CanNotFindSizeFragment's cached response or from an asynchronous presenter
 * request answered in showGetSizeSuccess. Choosing a size in the dialog reshapes the labels, email
 * field, auto-order checkbox and button; tapping the button validates and starts one of three
 * presenter requests, whose callbacks either navigate (through the parent fragment when one
 * exists) or show an alert. The presenter joins the event bus before each request and leaves it in
 * three of the four result callbacks, on hide and on detach, while the fragment itself listens for
 * ClearFocusEvent from onStart.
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
import com.valdetor.data.model.SizeDistributionResponse;
import com.valdetor.data.model.SpecialOrderMessages;
import com.valdetor.domain.R;
import com.valdetor.domain.common.RegexValidator;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.SizeScreenEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomCheckBox;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.SpecialOrderPresenter;
import com.valdetor.views.SpecialOrderView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.ProductSizeListAdapter;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Implements SpecialOrderView so the presenter can return size lists and request results through
 * showGetSizeSuccess, showSpecialOrderSuccess, showBackInStoreSuccess and addItemToBag.
 */
public class SpecialOrderFragment extends BaseFragment implements SpecialOrderView {
    /**
     * Its text is sent with special-order and back-in-stock requests and shown on the success
     * screen. It is prefilled for logged-in users and hidden for preorder and in-stock sizes.
     */
    public CustomEditText emailEditText;
    private String productCode;
    private String productName;
    private String productBrand;
    private String productDetailString;
    /**
     * Shown in parentheses beside the size label, or hidden when empty.
     */
    private String sizeOrigin;
    /**
     * Added to the preorder alert message only when isFromFav is true.
     */
    private String estimatedDeliveryDate;
    /**
     * Supplies the two thank-you body parts for the success screen; navigateToSuccessScreen reads
     * it without a null check.
     */
    private BackInStockMessages backInStockMessages;
    private RelativeLayout selectSizeTextLayout;
    private ImageView sizeDropDown;
    /**
     * Stays null until the single-size preselection or the dialog sets it, and the button does
     * nothing while it is null.
     */
    private Size selectedSize;
    /**
     * Null until sizes arrive, and taps on the size picker are ignored until then.
     */
    private SizeDistributionResponse sizeDistributionResponse;
    private CustomButton notifyMe;
    private View rootView;
    /**
     * The hosting fragment, when there is one. If it is non-null, it supplies cached sizes and
     * performs both kinds of navigation.
     */
    private CanNotFindSizeFragment canNotFindSizeFragment;
    private SpecialOrderMessages specialOrderMessages;
    private SpecialOrderPresenter specialOrderPresenter;
    private CustomTextView disclaimerTextView;
    private boolean shouldShowDutyMessage;
    private String dutyMessaging;
    /**
     * Read from and passed on under the argument key "false".
     */
    private boolean isFromFav;
    private String department;
    private boolean hideHeader;
    private TextInputLayout emailInputLayout;
    private CustomTextView sizeOriginTextView;
    /**
     * Its displayed text doubles as the selection state: isValid rejects while it still equals the
     * placeholder.
     */
    private CustomTextView selectSizeTextView;
    private CustomTextView sizeLabel;


    public SpecialOrderFragment() {
        // Required empty public constructor
    }

    /**
     * Sets no arguments, so onCreate leaves every field at its default unless the caller calls
     * setArguments first.
     */
    public static SpecialOrderFragment newInstance() {
        SpecialOrderFragment fragment = new SpecialOrderFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without a bundle, the message sets stay null and every message-driven text below is
        // skipped.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromFav = bundle.getBoolean("false", false);
            String specialOrderMessages = bundle.getString("SPECIAL_ORDER_MESSAGES");
            hideHeader = bundle.getBoolean("PRODUCT_DETAILS_HIDE_HEADER", false);
            String backInStockMessages = bundle.getString("BACK_IN_STOCK_MESSAGES");
            // Both message sets arrive as JSON strings. Gson returns null for a null string, and
            // setScreenData, notifyClickListener and the size dialog check for that null.
            Gson gson = new Gson();
            this.backInStockMessages = gson.fromJson(backInStockMessages, BackInStockMessages.class);
            productCode = bundle.getString("productCode");
            productName = bundle.getString("productName");
            productBrand = bundle.getString("productBrand");
            productDetailString = bundle.getString("DETIALS");
            estimatedDeliveryDate = bundle.getString("estimatedDeliveryDate");
            sizeOrigin = bundle.getString("SIZE_ORIGIN");
            this.specialOrderMessages = gson.fromJson(specialOrderMessages, SpecialOrderMessages.class);
            // The duty flag and text are not used on this screen; they are only passed on to the
            // added-to-bag screen.
            shouldShowDutyMessage = bundle.getBoolean("DUTY MESSAGE", false);
            dutyMessaging = bundle.getString("DUTY MESSAGE TEXT", null);
            department = bundle.getString("department", null);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    void initializePresenter() {
        // initialize and the click handlers call specialOrderPresenter, so this must run before
        // them.
        ProductManager productManager = new ProductManager();
        specialOrderPresenter = new SpecialOrderPresenter(this, productManager);
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView must be assigned before initialize, because every view lookup goes through it.
        rootView = inflater.inflate(R.layout.fragment_special_order, container, false);
        initialize();
        return rootView;
    }

    @SuppressWarnings("ResourceType")
    @Override
    void initialize() {
        // Records the class name in the crash log and names the monitoring interaction after it.
        Crashlytics.log(SpecialOrderFragment.class.getName());
        NewRelic.setInteractionName(SpecialOrderFragment.class.getName());
        // The header is either removed or shows a centred title with its back arrow hidden.
        RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(R.id.header);
        if (hideHeader) {
            headerLayout.setVisibility(View.GONE);
        } else {
            CustomTextView headerTitle = (CustomTextView) headerLayout.findViewById(R.id.headerTitle);
            headerTitle.setGravity(Gravity.CENTER);
            headerTitle.setText(getString(R.string.special_order_title));
            headerLayout.findViewById(R.id.prevImageView).setVisibility(View.GONE);
        }
        disclaimerTextView = (CustomTextView) rootView.findViewById(R.id.disclaimerTextView);
        selectSizeTextLayout = (RelativeLayout) rootView.findViewById(R.id.selectSizeTextLayout);
        sizeLabel = (CustomTextView) rootView.findViewById(R.id.sizeLabel);
        sizeOriginTextView = (CustomTextView) rootView.findViewById(R.id.sizeOrigin);
        sizeDropDown = (ImageView) rootView.findViewById(R.id.sizeDropDown);
        emailEditText = (CustomEditText) rootView.findViewById(R.id.email);
        emailInputLayout = (TextInputLayout) rootView.findViewById(R.id.emailInputLayout);
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            emailEditText.setText(PreferencesManager.getInstance().getUserEmailID());
        }
        // Order matters: sizeTextViewClickListener assigns selectSizeTextView, which setScreenData
        // uses, and setScreenData may run synchronously just below.
        notifyClickListener();
        sizeTextViewClickListener();
        emailEditText.editTextChangeListener(R.drawable.edit_text_normal_background, emailInputLayout, ContextCompat.getDrawable(context, R.drawable.ic_field_valid));
        emailEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.ic_field_valid));
        emailEditText.onTouchListener();
        // On API 17 and later the parent comes from getParentFragment; on older versions it is
        // looked up by tag. The cast assumes the parent is a CanNotFindSizeFragment, and the
        // result is null when there is no such parent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            canNotFindSizeFragment = (CanNotFindSizeFragment) getParentFragment();
        } else {
            canNotFindSizeFragment = (CanNotFindSizeFragment) getFragmentManager().findFragmentByTag(CanNotFindSizeFragment.class.getName());
        }
        // Sizes cached by the parent are reused with no request. Otherwise the presenter joins the
        // bus so the reply reaches it, and the request goes out with the device id; the reply
        // arrives in showGetSizeSuccess.
        if (canNotFindSizeFragment != null && canNotFindSizeFragment.sizeDistributionResponse != null) {
            this.sizeDistributionResponse = canNotFindSizeFragment.sizeDistributionResponse;
            setScreenData();
        } else {
            specialOrderPresenter.registerEventBus();
            specialOrderPresenter.getSizeDistributionAsync(productCode, Utilities.getDeviceId(context));

        }

    }

    @SuppressWarnings("ResourceType")
    private void setScreenData() {
        // Both callers set sizeDistributionResponse first, so the product block is revealed only
        // once sizes are known.
        rootView.findViewById(R.id.productDetailLayout).setVisibility(View.VISIBLE);
        ((CustomTextView) rootView.findViewById(R.id.product_name)).setText(productName);
        // The brand is lowercased and then each word is capitalised, so "SAMPLE BRAND" becomes
        // "Sample Brand".
        if (!TextUtils.isEmpty(productBrand))
            ((CustomTextView) rootView.findViewById(R.id.product_brand)).setText(WordUtils.capitalize(productBrand.toLowerCase()));
        if (specialOrderMessages != null) {
            if (!TextUtils.isEmpty(specialOrderMessages.getBodyNoteTitle()))
                ((CustomTextView) rootView.findViewById(R.id.tvBodyNoteTitle)).setText(specialOrderMessages.getBodyNoteTitle());
            // The description is shown only when both halves are present, and they are joined with
            // no separator.
            if (!TextUtils.isEmpty(specialOrderMessages.getBodyDescription1()) && !TextUtils.isEmpty(specialOrderMessages.getBodyDescription2()))
                ((CustomTextView) rootView.findViewById(R.id.tvBodyDescription)).setText(specialOrderMessages.getBodyDescription1() + specialOrderMessages.getBodyDescription2());
            if (!TextUtils.isEmpty(specialOrderMessages.getBodyNote()))
                ((CustomTextView) rootView.findViewById(R.id.tvBodyNote)).setText(specialOrderMessages.getBodyNote());
        }
        if (sizeDistributionResponse != null) {
            // Runs on every load, so the checkbox reflects billing and message state before any
            // size is chosen.
            setAutoPlaceOrderCheckbox();
            // With exactly one size it is preselected. The label is written and the picker hidden
            // only when that label equals one of two fixed strings. isValid rejects while
            // selectSizeTextView still shows the text of string R.string.select_size_placeholder.
            if (sizeDistributionResponse.getAllSizes().size() == 1) {
                selectSizeTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.select_size_text_selector));
                selectedSize = sizeDistributionResponse.getAllSizes().get(0);
                if (TextUtils.equals(selectedSize.getSizeLabel(), context.getResources().getString(R.string.size_label_one_size))
                        || TextUtils.equals(selectedSize.getSizeLabel(), context.getResources().getString(R.string.size_label_not_applicable))) {
                    selectSizeTextView.setText(selectedSize.getSizeLabel());
                    selectSizeTextLayout.setVisibility(View.GONE);
                }
            } else {
                // Zero sizes also land here, so the picker is shown but opens an empty list.
                selectSizeTextLayout.setVisibility(View.VISIBLE);
                sizeDropDown.setVisibility(View.VISIBLE);
                selectSizeTextLayout.setClickable(true);
            }
        }
    }

    @SuppressWarnings("ResourceType")
    private void sizeTextViewClickListener() {
        selectSizeTextView = (CustomTextView) rootView.findViewById(R.id.selectSize);
        // An origin of "US" shows as "(US)".
        if (!TextUtils.isEmpty(sizeOrigin)) {
            sizeOriginTextView.setVisibility(View.VISIBLE);
            sizeOriginTextView.setText("(" + sizeOrigin + ")");
        } else {
            sizeOriginTextView.setVisibility(View.GONE);
        }
        // Taps before the sizes arrive do nothing. Otherwise the email field's normal look is
        // restored before the dialog opens.
        selectSizeTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sizeDistributionResponse != null) {
                    emailEditText.changeEditTextColor(R.drawable.edit_text_normal_background, emailInputLayout, ContextCompat.getDrawable(context, R.drawable.ic_field_valid));
                    showSizesDialog();
                }
            }
        });
    }


    @SuppressWarnings("ResourceType")
    private void setBackground(int drawable) {
        // Padding is saved and restored because setting a background resource can replace the
        // view's padding with the drawable's own. Without this, the box would shift when switching
        // between the error and normal backgrounds.
        if (selectSizeTextLayout != null) {
            int paddingLeft = selectSizeTextLayout.getPaddingLeft();
            int paddingTop = selectSizeTextLayout.getPaddingTop();
            int paddingRight = selectSizeTextLayout.getPaddingRight();
            int paddingBottom = selectSizeTextLayout.getPaddingBottom();
            selectSizeTextLayout.setBackgroundResource(drawable);
            selectSizeTextLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    @SuppressWarnings("ResourceType")
    private void notifyClickListener() {
        notifyMe = (CustomButton) rootView.findViewById(R.id.notifyMe);
        // The button starts with the out-of-stock title when one exists; the size dialog later
        // retitles it for each size.
        if (specialOrderMessages != null && !TextUtils.isEmpty(specialOrderMessages.getButtonTitleOOS()))
            notifyMe.setText(specialOrderMessages.getButtonTitleOOS());
        notifyMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless both checks pass and a size is set. The route then
                // depends on the stock flags of selectedSize, with the checks made in the order
                // below.
                if (isValid() && selectedSize != null) {
                    // Out of stock, not preorder and eligible leads to a special order. autoOrder
                    // is "Always" when the checkbox is ticked and "Never" otherwise, and the
                    // auto-place message is always empty.
                    if (!selectedSize.isInstock() && !selectedSize.isPreOrder() && selectedSize.isEligibleForSpecialOrder()) {
                        String autoPlaceOrderMessage = "";
                        String autoOrder = ((CustomCheckBox) rootView.findViewById(R.id.autoOrderCheckbox)).isChecked() ? "Always" : "Never";
                        // The presenter joins the bus before each request so it receives the
                        // reply; showSpecialOrderSuccess and showBackInStoreSuccess take it off
                        // again.
                        specialOrderPresenter.registerEventBus();
                        specialOrderPresenter.getSpecialOrderAsync(selectedSize.getSize(), emailEditText.getText().toString(), productCode, autoOrder, autoPlaceOrderMessage, Utilities.getDeviceId(context));
                    } else if (!selectedSize.isInstock() && !selectedSize.isPreOrder()) {
                        specialOrderPresenter.registerEventBus();
                        specialOrderPresenter.getBackInStoreAsync(selectedSize.getSize(), emailEditText.getText().toString(), productCode, Utilities.getDeviceId(context));
                    } else {
                        // In stock or preorder adds a quantity of 1 to the bag with the department
                        // from the arguments; addItemToBag receives the reply.
                        specialOrderPresenter.registerEventBus();
                        specialOrderPresenter.addProductToShoppingBag(Utilities.getDeviceId(context), 1,
                                productCode, selectedSize.getSize(), department);
                    }
                }
            }
        });

    }

    @SuppressWarnings("ResourceType")
    private boolean isValid() {
        // Both checks always run, so size and email errors appear together; the method returns
        // false if either fails.
        boolean isValid = true;
        String emailText = emailEditText.getText().toString();
        String selectedStaticSize = selectSizeTextView.getText().toString();
        // A label written by the dialog or by the single-size preselection passes; only the
        // placeholder text fails.
        if (TextUtils.equals(selectedStaticSize, getString(R.string.select_size_placeholder))) {
            sizeLabel.setErrorText(0, 0, R.color.size_error_text_red);
            sizeOriginTextView.setErrorText(0, 0, R.color.size_error_text_red);
            selectSizeTextView.setErrorText(0, 0, R.color.size_error_text_red);
            setBackground(R.drawable.size_dropdown_error_background);
            isValid = false;
        }

        // The email is checked only while the field is visible. The preorder and in-stock branches
        // hide it, so those sizes need no email. Empty text fails before the format check.
        if (emailEditText != null && emailEditText.getVisibility() == View.VISIBLE && (TextUtils.isEmpty(emailText) || !RegexValidator.isValidEmailFormat(emailText))) {
            emailEditText.setErrorText(getString(R.string.email_required_error), R.drawable.edit_text_error_background, emailInputLayout);
            isValid = false;
        }
        return isValid;
    }

    private void navigateToSuccessScreen(boolean isSpecialOrderSuccess) {
        // Both branches call backInStockMessages getters unguarded. When nested, the parent
        // navigates with the thank-you parts, the email and the flag.
        if (canNotFindSizeFragment != null) {
            canNotFindSizeFragment.navigateToSuccessScreen(backInStockMessages.getTyBody1(), backInStockMessages.getTyBody2(), emailEditText.getText().toString(), isSpecialOrderSuccess);
        } else {
            // Without a parent fragment, the host activity must be a RevolveActivity; the success
            // fragment is pushed through manageFragment.
            RevolveActivity mainActivity = (RevolveActivity) context;
            Fragment currentFragment = mainActivity.getCurrentFragmentById();
            CanNotFindSizeSuccessFragment navigationFragment = CanNotFindSizeSuccessFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putBoolean("false", isFromFav);
            bundle.putBoolean("IS_FROM_BEAUTY_REORDER", false);
            // The flag travels under the key "ISFROMSPLASH": true after a special order and false
            // after a back-in-stock request.
            bundle.putBoolean("ISFROMSPLASH", isSpecialOrderSuccess);
            bundle.putString("PREFIX", backInStockMessages.getTyBody1());
            bundle.putString("SUFFIX", backInStockMessages.getTyBody2());
            bundle.putString("EMAIL", emailEditText.getText().toString());
            navigationFragment.setArguments(bundle);
            // The current fragment's class name is passed with the success fragment's tag.
            String fragmentName = currentFragment.getClass().getName();
            manageFragment(navigationFragment, CanNotFindSizeSuccessFragment.class.getName(), fragmentName);
        }
    }

    @SuppressWarnings("ResourceType")
    private void showSizesDialog() {
        // The adapter lists every size in SpecialOrder mode. The click position indexes that same
        // list, so the two must stay in the same order.
        ProductSizeListAdapter productSizeListAdapter = new ProductSizeListAdapter(context, sizeDistributionResponse.getAllSizes(), SizeScreenEnum.SpecialOrder);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_special_order_sizes);
        ListView sizesListView = (ListView) dialog.findViewById(R.id.sizes_list_view);
        sizesListView.setAdapter(productSizeListAdapter);
        sizesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Resets the red error styling that isValid applied, back to black text and the
                // normal background.
                selectedSize = sizeDistributionResponse.getAllSizes().get(position);
                sizeLabel.setTextColor(ContextCompat.getColor(context, R.color.black));
                sizeOriginTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
                selectSizeTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
                setBackground(R.drawable.size_dropdown_background);
                TextView textView = (TextView) rootView.findViewById(R.id.tvSubject);
                TextView tvMessage = (TextView) rootView.findViewById(R.id.tvMessage);
                // Branches are checked in priority order: preorder, in stock, eligible, then the
                // rest, so a size flagged both preorder and in stock takes the preorder path. When
                // specialOrderMessages is null, only selectedSize and the colours change, and the
                // dialog stays open.
                if (specialOrderMessages != null) {
                    if (selectedSize.isPreOrder()) {
                        selectSizeTextView.setText(selectedSize.getSizeLabel());
                        textView.setVisibility(View.VISIBLE);
                        tvMessage.setVisibility(View.VISIBLE);
                        notifyMe.setEnabled(true);
                        disclaimerTextView.setVisibility(View.GONE);
                        // From favourites, the date is added directly after the preorder message,
                        // and only when a date exists; otherwise tvMessage keeps its earlier text.
                        if (isFromFav) {
                            if (!TextUtils.isEmpty(estimatedDeliveryDate)) {
                                tvMessage.setText(specialOrderMessages.getBodySizeAlertMsgPreorder() + estimatedDeliveryDate);
                            }
                        } else {
                            tvMessage.setText(specialOrderMessages.getBodySizeAlertMsgPreorder());
                        }
                        textView.setText(specialOrderMessages.getBodySizeOptionPreorder());
                        // Hiding the email field and checkbox makes isValid skip the email check;
                        // the button then adds to the bag.
                        emailEditText.setVisibility(View.GONE);
                        emailInputLayout.setVisibility(View.GONE);
                        rootView.findViewById(R.id.autoOrderCheckbox).setVisibility(View.GONE);
                        notifyMe.setText(specialOrderMessages.getButtonTitlePreorder());
                        dialog.dismiss();
                    } else if (selectedSize.isInstock()) {
                        selectSizeTextView.setText(selectedSize.getSizeLabel());
                        textView.setVisibility(View.VISIBLE);
                        tvMessage.setVisibility(View.VISIBLE);
                        notifyMe.setEnabled(true);
                        disclaimerTextView.setVisibility(View.GONE);
                        textView.setText(context.getResources().getString(R.string.special_order_size_message));
                        tvMessage.setText(specialOrderMessages.getBodySizeAlertMsgInStock());
                        emailEditText.setVisibility(View.GONE);
                        emailInputLayout.setVisibility(View.GONE);
                        rootView.findViewById(R.id.autoOrderCheckbox).setVisibility(View.GONE);
                        notifyMe.setText(specialOrderMessages.getButtonTitleInStock());
                        dialog.dismiss();
                    } else if (selectedSize.isEligibleForSpecialOrder()) {
                        selectSizeTextView.setText(selectedSize.getSizeLabel());
                        emailEditText.setVisibility(View.VISIBLE);
                        emailInputLayout.setVisibility(View.VISIBLE);
                        setAutoPlaceOrderCheckbox();
                        notifyMe.setEnabled(true);
                        disclaimerTextView.setVisibility(View.GONE);
                        notifyMe.setText(specialOrderMessages.getButtonTitleOOS());
                        tvMessage.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                        dialog.dismiss();
                    } else {
                        notifyMe.setEnabled(true);
                        selectSizeTextView.setText(selectedSize.getSizeLabel());
                        disclaimerTextView.setText(sizeDistributionResponse.getMessages().getVendorRejected());
                        disclaimerTextView.setVisibility(View.VISIBLE);
                        notifyMe.setText(context.getResources().getString(R.string.notify_me_button));
                        rootView.findViewById(R.id.autoOrderCheckbox).setVisibility(View.GONE);
                        emailEditText.setVisibility(View.VISIBLE);
                        emailInputLayout.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }
                }
            }
        });
        // The size-guide button is hidden in this dialog.
        dialog.findViewById(R.id.button_sizeGuide_layout).setVisibility(View.GONE);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // More than four sizes gets a fixed height so the list scrolls; for example five sizes use
        // dimension R.dimen.list_dialog_max_height, while four or fewer wrap their content.
        if (sizeDistributionResponse != null && sizeDistributionResponse.getAllSizes().size() > 4) {
            params.height = context.getResources().getDimensionPixelSize(R.dimen.list_dialog_max_height);
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialog.getWindow().setAttributes(params);
        // Cancelling the dialog without choosing keeps the previous selection and label.
        dialog.setCancelable(true);
        dialog.show();
    }

    @SuppressWarnings("ResourceType")
    private void setAutoPlaceOrderCheckbox() {
        // The checkbox is shown only when the response reports default billing and a non-empty
        // auto-place message; that message becomes its text. getMessages is reached only once
        // hasDefaultBilling is true.
        if (sizeDistributionResponse != null && sizeDistributionResponse.isHasDefaultBilling() && !TextUtils.isEmpty(sizeDistributionResponse.getMessages().getAutoPlaceOrderMsg())) {
            rootView.findViewById(R.id.autoOrderCheckbox).setVisibility(View.VISIBLE);
            ((CustomCheckBox) rootView.findViewById(R.id.autoOrderCheckbox)).setText(sizeDistributionResponse.getMessages().getAutoPlaceOrderMsg());

        } else {
            rootView.findViewById(R.id.autoOrderCheckbox).setVisibility(View.GONE);
        }
    }


    @SuppressWarnings("ResourceType")
    @Override
    public void showSpecialOrderSuccess(CanNotFindSizeResponse canNotFindSizeResponse) {
        // The presenter leaves the bus before the result is handled. Success opens the success
        // screen flagged as a special order; failure shows the server's error message with a tag
        // and the response as JSON.
        specialOrderPresenter.unregisterEventBus();
        if (canNotFindSizeResponse.isSuccess()) {
            navigateToSuccessScreen(true);
        } else {
            Gson gson = new Gson();
            showCustomAlertDialog(getString(R.string.app_name),
                    canNotFindSizeResponse.getErrorMsg(),
                    getString(R.string.alert_ok_button), false, "CanNotFindSizeSpecialOrder", gson.toJson(canNotFindSizeResponse));
        }
    }

    @Override
    public void showGetSizeSuccess(SizeDistributionResponse sizeDistributionResponse) {
        specialOrderPresenter.unregisterEventBus();
        // Follows the same rendering path as the cached-sizes case in initialize.
        this.sizeDistributionResponse = sizeDistributionResponse;
        setScreenData();
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void addItemToBag(GenericSuccessResponse genericSuccessResponse) {
        // On success, the bag count is stored from the response's item count and the added-to-bag
        // screen opens. On failure, an alert tagged "SpecialOrderItemAddtoBag" shows the error.
        if (genericSuccessResponse.isSuccess()) {
            PreferencesManager preferencesManager = PreferencesManager.getInstance();
            preferencesManager.setMyBagCount(genericSuccessResponse.getNumItems());
            navigateToItemAddedToBagScreen();
        } else {
            Gson gson = new Gson();
            showCustomAlertDialog(getString(R.string.app_name),
                    genericSuccessResponse.getErrorMsg(),
                    getString(R.string.alert_ok_button), false, "SpecialOrderItemAddtoBag", gson.toJson(genericSuccessResponse));
        }

    }

    @SuppressWarnings("ResourceType")
    @Override
    public void showBackInStoreSuccess(CanNotFindSizeResponse canNotFindSizeResponse) {
        // Mirrors showSpecialOrderSuccess, except that success is flagged false so the success
        // screen treats it as a back-in-stock request.
        specialOrderPresenter.unregisterEventBus();
        if (canNotFindSizeResponse.isSuccess()) {
            navigateToSuccessScreen(false);
        } else {
            Gson gson = new Gson();
            showCustomAlertDialog(getString(R.string.app_name),
                    canNotFindSizeResponse.getErrorMsg(),
                    getString(R.string.alert_ok_button), false, "SubmitBackInStock", gson.toJson(canNotFindSizeResponse));
        }
    }

    /**
     * Passes the selected size as JSON and the duty settings from the arguments to the
     * added-to-bag screen.
     */
    public void navigateToItemAddedToBagScreen() {
        if (this.canNotFindSizeFragment != null) {
            this.canNotFindSizeFragment.navigateToITemAddToBagScreen(this.productDetailString, new Gson().toJson(selectedSize), false, shouldShowDutyMessage, dutyMessaging);
        } else {
            // Without a parent, this shows a dialog fragment; setCancelable(false) stops back
            // presses and outside taps from dismissing it.
            ProductAddedToBagFragment dialog = ProductAddedToBagFragment.newInstance(this.productDetailString, new Gson().toJson(selectedSize), "", false, shouldShowDutyMessage, dutyMessaging, null, false);
            dialog.setCancelable(false);
            manageFragmentDialog(dialog);

        }
    }

    /**
     * Unregister the presenter and this fragment from the event bus
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (specialOrderPresenter != null) {
            specialOrderPresenter.unregisterEventBus();
        }
        unregisterEventBus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter's bus registration follows visibility, and showing the fragment again
        // registers it even when no request is pending.
        if (hidden) {
            specialOrderPresenter.unregisterEventBus();
        } else {
            specialOrderPresenter.registerEventBus();
        }
    }

    @Override
    public void onStart() {
        // The fragment subscribes in onStart and is removed only in onDetach, so it keeps
        // receiving events while stopped.
        super.onStart();
        registerEventBus();
    }

    private void registerEventBus() {
        // The isRegistered guard makes repeated onStart calls harmless, because EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus delivers ClearFocusEvent here through its onEvent naming convention; the handler
     * removes focus from the email field.
     */
    public void onEvent(ClearFocusEvent event) {
        RevolveLog.d("EventBus", "---> SpecialOrderFragment -->  ClearFocus Event");
        emailEditText.clearFocus();
    }

}
