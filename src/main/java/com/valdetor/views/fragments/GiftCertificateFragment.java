/*
 * Lets the user pick a gift certificate amount and a delivery mode, then adds it to the bag
 * through GiftCertificatePresenter. The presenter is built in initializePresenter and fetches
 * certificate values from initialize. It calls back showGiftCertificates, which fills the texts,
 * sets email or standard delivery and builds a grid of amount radio buttons whose selection sets
 * giftCertificateValue. The confirm button runs validateEmail, which checks the email fields only
 * when email delivery is shown and then asks the presenter to add the chosen code. addToBagSuccess
 * then opens the added-to-bag dialog or shows a failure snackbar, and event bus registration
 * follows hiding, showing and detaching.
 */
package com.valdetor.views.fragments;

import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.model.AddGiftCertToBagResponse;
import com.valdetor.data.model.GiftCertificate;
import com.valdetor.data.model.GiftCertificateResponse;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.domain.R;
import com.valdetor.domain.common.RegexValidator;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTableLayout;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.GiftCertificatePresenter;
import com.valdetor.views.GiftCertificateView;
import com.valdetor.views.activities.RevolveActivity;

import java.util.ArrayList;
import java.util.List;

public class GiftCertificateFragment extends BaseFragment implements GiftCertificateView {

    private View rootView;
    private CustomEditText recipientEmail, confirmEmail, userMessage;
    private TextInputLayout recipientEmailInputLayout, confirmEmailInputLayout;
    private GiftCertificatePresenter giftCertificatePresenter;
    /**
     * Prefill values read from the arguments (email, message, giftValue), the store currency at
     * load time that onHiddenChanged compares against, and the duty text passed on to the
     * added-to-bag dialog.
     */
    private String currencyValue, giftValue, email, message, dutyMessage;
    /**
     * Certificate currently selected in the grid; it stays null until a radio button is checked,
     * and validateEmail sends nothing while it is null.
     */
    private GiftCertificate giftCertificateValue;
    /**
     * Index of the certificate that matched giftValue in setUpGridView; -1 means no match yet, and
     * it persists so a rebuilt grid rechecks the same index.
     */
    private int position = -1;
    private boolean isEmail, shouldShowDutyMsg, shouldShowBackArrow;

    /**
     * Used when nothing is prefilled; no "Department" key is written, so onCreate defaults isEmail
     * to true and email delivery is preselected.
     */
    public static GiftCertificateFragment newInstance(boolean shouldShowBackArrow) {
        GiftCertificateFragment fragment = new GiftCertificateFragment();
        Bundle args = new Bundle();
        args.putBoolean("shouldShowBackArrow", shouldShowBackArrow);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Prefills the form; giftValue may be either a certificate code or its email code, since
     * setUpGridView compares it against both. The keys written here must stay identical to the
     * ones read in onCreate.
     */
    public static GiftCertificateFragment newInstance(String email, String message, String giftValue, boolean isEmail) {
        GiftCertificateFragment fragment = new GiftCertificateFragment();
        Bundle args = new Bundle();
        args.putString("email", email);
        args.putString("message", message);
        args.putString("giftvlaue", giftValue);
        args.putBoolean("Department", isEmail);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onCreate for fragment
     *
     * @param savedInstanceState saved instance of bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            email = bundle.getString("email", null);
            message = bundle.getString("message", null);
            giftValue = bundle.getString("giftvlaue", null);
            // A missing key defaults to true, so email delivery is the default mode;
            // shouldShowBackArrow defaults to false for the prefill variant.
            isEmail = bundle.getBoolean("Department", true);
            shouldShowBackArrow = bundle.getBoolean("shouldShowBackArrow", false);
        }
    }


    /**
     * onCreateView of the fragment
     *
     * @param inflater           for inflating xml
     * @param container          viewgroup for view
     * @param savedInstanceState saved instance of bundle
     * @return view returns the created view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gift_certificate, container, false);

        // Resize mode shrinks the window above the soft keyboard, so the email and message fields
        // can move into view instead of being covered.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initialize();
        return rootView;
    }

    /**
     * Initialize gift certificate presenter
     */
    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        // The presenter must exist before initialize runs, because initialize immediately calls
        // getGiftCertificateValues. Registration is undone in onDetach, on hide and after a
        // successful add, and redone when the fragment is shown again.
        giftCertificatePresenter = new GiftCertificatePresenter(this, productManager, Utilities.getDeviceId(context));
        giftCertificatePresenter.registerEventBus();
    }

    public void setBackIcon() {
        // When the back arrow should show, the drawer is disabled (false); otherwise the drawer
        // stays available.
        if (shouldShowBackArrow) {
            ((RevolveActivity) context).setDrawerState(false);
        } else {
            ((RevolveActivity) context).setDrawerState(true);
        }
    }

    /**
     * Initialize the required components
     */
    @Override
    void initialize() {
        Crashlytics.log(GiftCertificateFragment.class.getName());
        NewRelic.setInteractionName(GiftCertificateFragment.class.getName());

        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TextView certificateText = (TextView) rootView.findViewById(R.id.certificate_text);
            certificateText.setLetterSpacing(0.3f);
        }

        // Remembering the currency here lets onHiddenChanged reload values only when the store
        // currency differs on return.
        currencyValue = PreferencesManager.getInstance().getCurrencyValue();

        giftCertificatePresenter.getGiftCertificateValues();

        new GoogleAnalyticsLogEvents().sendScreenViewsToGA("GiftCertificateScreen");
        ((RevolveActivity) context).logUAEvent("Gift_Certificate_Screen_View");

        recipientEmail = (CustomEditText) rootView.findViewById(R.id.recipient_email);
        confirmEmail = (CustomEditText) rootView.findViewById(R.id.confirm_email);
        userMessage = (CustomEditText) rootView.findViewById(R.id.edit_message);
        recipientEmailInputLayout = (TextInputLayout) rootView.findViewById(R.id.recipient_email_layout);
        confirmEmailInputLayout = (TextInputLayout) rootView.findViewById(R.id.confirm_email_layout);
        // Each email field gets the custom widget's text, focus and touch handlers with the normal
        // border drawable; validateEmail later swaps in the error drawable through setErrorText.
        recipientEmail.editTextChangeListener(R.drawable.text_border, recipientEmailInputLayout, ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
        recipientEmail.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
        recipientEmail.onTouchListener();
        confirmEmail.editTextChangeListener(R.drawable.text_border, confirmEmailInputLayout, ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
        confirmEmail.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
        confirmEmail.onTouchListener();
        // The character counter is shown only while the message field has focus.
        userMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    rootView.findViewById(R.id.textRemaining).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.textRemaining).setVisibility(View.VISIBLE);
                }
            }
        });

        // Confirm runs validation, which also sends the add-to-bag request when every check
        // passes.
        rootView.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateEmail();

            }
        });

        CustomTextView textCount = (CustomTextView) rootView.findViewById(R.id.textRemaining);
        // Starts the counter at the zero form of the plural; setMessageLength keeps it in step
        // with typing afterwards.
        textCount.setText(getResources().getQuantityString(R.plurals.gift_certificate_plural, 0, 0));
        setMessageLength();

    }

    /**
     * set UpGridView
     *
     * @param giftCertificates gift certificates shown as radio buttons, three per row
     */
    private void setUpGridView(final List<GiftCertificate> giftCertificates) {
        // The container is cleared on every call, so a reload after a currency change replaces the
        // rows rather than appending duplicates.
        CustomTableLayout tableLayout = (CustomTableLayout) rootView.findViewById(R.id.radio_button_container);
        tableLayout.removeAllViews();
        // Create Multiple Rows dynamically
        int mod = 3;
        // Row count is the ceiling of size / 3: for example, 7 certificates give 7 / 3 = 2 plus 1
        // for the remainder, so 3 rows, and the last row holds one button.
        int row = giftCertificates.size() / mod;
        if (giftCertificates.size() % mod > 0)
            row++;

        // count is the running index into giftCertificates across all rows.
        int count = 0;
        for (int i = 0; i < row; i++) {
            final TableRow tableRow = new TableRow(context);
            TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, Utilities.dpToPixel(10), 0, Utilities.dpToPixel(10));
            tableRow.setLayoutParams(lp);
            for (int j = 0; j < mod; j++) {
                RadioButton label = new RadioButton(context);
                label.setText(giftCertificates.get(count).getDisplayValue());
                label.setGravity(Gravity.CENTER);
                label.setTextAppearance(context, R.style.CustomRadioButton);
                label.setTextColor(ContextCompat.getColorStateList(context, R.color.radio_text_selector));
                label.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.radio_button_bg));
                TableRow.LayoutParams rowParams = new TableRow.LayoutParams();
                rowParams.rightMargin = Utilities.dpToPixel(5);
                rowParams.leftMargin = Utilities.dpToPixel(5);
                label.setLayoutParams(rowParams);
                // Selecting a button looks its certificate up by the displayed text and shows that
                // display value in the price field; unchecking does nothing.
                label.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        if (checked) {
                            giftCertificateValue = getGiftCertificate(giftCertificates, compoundButton.getText().toString());
                            ((CustomTextView) rootView.findViewById(R.id.price)).setText(giftCertificateValue.getDisplayValue());
                        }
                    }
                });

                // A button is preselected if its code or email code equals giftValue, and that
                // index is stored in position. With no giftValue, index 3 (the fourth amount) is
                // checked by default, so a list of fewer than four leaves nothing selected.
                // Otherwise a stored position rechecks that index, for example after a rebuild
                // where the codes no longer match.
                if (!TextUtils.isEmpty(giftValue) && (TextUtils.equals(giftCertificates.get(count).getCode(), giftValue) || TextUtils.equals(giftCertificates.get(count).getEmailCode(), giftValue))) {
                    label.setChecked(true);
                    position = count;
                } else if ((TextUtils.isEmpty(giftValue) && count == 3) || position != -1 && count == position) {
                    label.setChecked(true);
                }
                // An empty StateListDrawable removes the standard radio circle, so only the
                // background drawable marks the selection.
                label.setButtonDrawable(new StateListDrawable());
                tableRow.addView(label, rowParams);
                count++;
                // Stops filling the last row once every certificate is placed, so a partial row
                // never reads past the end of the list.
                if (count == giftCertificates.size()) {
                    break;
                }

            }
            tableLayout.addView(tableRow, lp);
        }
    }

    /**
     * Get GiftCertificate From DisplayPrice
     *
     * @param giftCertificatesList certificates to search
     * @param displayPrice         display value to match
     * @return the matching certificate, or null if none matches
     */
    private GiftCertificate getGiftCertificate(List<GiftCertificate> giftCertificatesList, String displayPrice) {

        GiftCertificate giftCertificate = null;
        // The first certificate with equal display text wins, so duplicate display values resolve
        // to the earliest one in the list.
        for (GiftCertificate certificate : giftCertificatesList) {
            if (certificate.getDisplayValue().equals(displayPrice)) {
                giftCertificate = certificate;
                break;
            }
        }
        return giftCertificate;
    }

    /**
     * validate email and verify the email format
     */
    private void validateEmail() {

        // The email fields are checked only when the email options panel is visible, which means
        // email delivery is selected; standard delivery goes straight to the add request.
        if (rootView.findViewById(R.id.email_options).getVisibility() == View.VISIBLE) {
            Utilities.hideSoftKeyboard((RevolveActivity) context, recipientEmail);
            // Checks run in order and stop at the first failure: an empty or malformed recipient,
            // then an empty or malformed confirmation, then a mismatch between the two. The error
            // is shown on the field at fault.
            if (TextUtils.isEmpty(recipientEmail.getText().toString()) || !RegexValidator.isValidEmailFormat(recipientEmail.getText().toString())) {
                recipientEmail.setErrorText(getString(R.string.event_invalid_email_error), R.drawable.edittext_drawable_error, recipientEmailInputLayout);
                return;

            } else if (TextUtils.isEmpty(confirmEmail.getText().toString()) || !RegexValidator.isValidEmailFormat(confirmEmail.getText().toString())) {
                confirmEmail.setErrorText(getString(R.string.event_invalid_email_error), R.drawable.edittext_drawable_error, confirmEmailInputLayout);
                return;
            } else if (!recipientEmail.getText().toString().equals(confirmEmail.getText().toString())) {
                confirmEmail.setErrorText(getString(R.string.email_mismatch_error), R.drawable.edittext_drawable_error, confirmEmailInputLayout);
                return;
            } else {
                Utilities.hideSoftKeyboard((RevolveActivity) context, recipientEmail);
                try {
                    // Restores the normal border on both fields after validation passes.
                    recipientEmail.changeEditTextColor(R.drawable.text_border, recipientEmailInputLayout, ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                    confirmEmail.changeEditTextColor(R.drawable.text_border, confirmEmailInputLayout, ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // Nothing is sent while no amount is selected, for example when fewer than four
        // certificates exist and none was prefilled.
        if (giftCertificateValue != null) {

            String message = userMessage.getText().toString();
            // Email delivery sends the email code with the confirmed address; standard delivery
            // sends the plain code with an empty email.
            if (((RadioButton) rootView.findViewById(R.id.email)).isChecked()) {
                giftCertificatePresenter.addToBagGiftCertificate(giftCertificateValue.getEmailCode(), confirmEmail.getText().toString(), message);
            } else {
                giftCertificatePresenter.addToBagGiftCertificate(giftCertificateValue.getCode(), "", message);
            }

        }

    }

    /**
     * edit text listener to check the length of message
     */
    private void setMessageLength() {

        ((CustomEditText) rootView.findViewById(R.id.edit_message)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CustomTextView textCount = (CustomTextView) rootView.findViewById(R.id.textRemaining);
                // The plural form is chosen by the current length: for example, 1 character
                // selects the singular string and 42 the plural, with the count filled in.
                textCount.setText(getResources().getQuantityString(R.plurals.gift_certificate_plural, s.length(), s.length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * show email delivery options
     *
     * @param emailText        delivery message text
     * @param emailTextMessage warning text
     */
    private void showEmailDeliveryOptions(String emailText, String emailTextMessage) {
        // Reveals the recipient fields and the warning text; setStandardGiftData hides both again.
        rootView.findViewById(R.id.email_options).setVisibility(View.VISIBLE);
        ((CustomTextView) rootView.findViewById(R.id.email_delivery_message)).setText(emailText);
        rootView.findViewById(R.id.warning_text).setVisibility(View.VISIBLE);
        ((CustomTextView) rootView.findViewById(R.id.warning_text)).setText(emailTextMessage);
    }

    /**
     * clear the text
     */
    private void clearText() {
        ((CustomEditText) rootView.findViewById(R.id.recipient_email)).setText("");
        ((CustomEditText) rootView.findViewById(R.id.confirm_email)).setText("");
        ((CustomEditText) rootView.findViewById(R.id.edit_message)).setText("");
    }

    /**
     * interface method to show the gift certificate values
     *
     * @param giftCertResponse gift certificate data to display
     */
    @Override
    public void showGiftCertificates(final GiftCertificateResponse giftCertResponse) {

        // The duty flag and message are kept for navigateToItemAddedToBagScreen, which passes them
        // to the added-to-bag dialog.
        shouldShowDutyMsg = giftCertResponse.isDutyInclusivePricingCountry();
        dutyMessage = giftCertResponse.getDutyInclusiveMessaging();

        rootView.findViewById(R.id.gift_cert_container).setVisibility(View.VISIBLE);
        ((CustomTextView) rootView.findViewById(R.id.message_text)).setText(giftCertResponse.getMsg1());

        // On first display no group listener exists yet, so the chosen mode's data is applied
        // directly here.
        if (isEmail) {
            ((RadioButton) rootView.findViewById(R.id.email)).setChecked(true);
            setGiftCertificateEmailData(giftCertResponse);
        } else {
            ((RadioButton) rootView.findViewById(R.id.standard)).setChecked(true);
            setStandardGiftData(giftCertResponse);
        }

        // Switching delivery later re-applies that mode's messages and prefills from this same
        // response.
        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.email:
                        setGiftCertificateEmailData(giftCertResponse);
                        break;
                    case R.id.standard:
                        setStandardGiftData(giftCertResponse);
                        break;
                    default:
                        break;
                }
            }

        });
        // The grid is built last; checking a preselected button there sets giftCertificateValue
        // and the price text.
        setUpGridView(giftCertResponse.getGiftCert());
    }

    /**
     * Hides the email panel and the warning, shows the standard delivery message, and restores a
     * prefilled gift message if one was passed.
     */
    void setStandardGiftData(GiftCertificateResponse giftCertResponse) {
        rootView.findViewById(R.id.email_options).setVisibility(View.GONE);
        rootView.findViewById(R.id.warning_text).setVisibility(View.GONE);

        ((CustomTextView) rootView.findViewById(R.id.email_delivery_message)).setText(giftCertResponse.getMsg4());

        if (!TextUtils.isEmpty(message)) {
            userMessage.setText(message);
        }
    }

    /**
     * Both email fields get the same prefilled address, so the confirmation check passes without
     * retyping; the message is restored only together with an email.
     */
    void setGiftCertificateEmailData(GiftCertificateResponse giftCertResponse) {
        showEmailDeliveryOptions(giftCertResponse.getMsg2(), giftCertResponse.getMsg3());
        if (!TextUtils.isEmpty(email)) {
            recipientEmail.setText(email);
            confirmEmail.setText(email);
            userMessage.setText(message);
        }

    }

    /**
     * callback for the result of adding the gift certificate to the bag
     *
     * @param addGiftCertToBagResponse add to bag response
     */
    @Override
    public void addToBagSuccess(final AddGiftCertToBagResponse addGiftCertToBagResponse) {
        // On success the fragment stops listening before the dialog opens. On failure the inputs
        // are cleared and a centred, upper-case failure snackbar is shown.
        if (addGiftCertToBagResponse.getSuccess()) {
            giftCertificatePresenter.unregisterEventBus();
            navigateToItemAddedToBagScreen(addGiftCertToBagResponse);
        } else {
            clearText();
            Snackbar snackbar = Snackbar.make(rootView, "Failure", Snackbar.LENGTH_SHORT);
            TextView textview = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textview.setGravity(Gravity.CENTER);
            textview.setAllCaps(true);
            textview.setTextAppearance(context, R.style.SecondaryErrorText);
            snackbar.show();

        }

    }

    /**
     * navigate to Item added to bag screen
     *
     * @param addGiftCertToBagResponse add to bag response
     */
    private void navigateToItemAddedToBagScreen(AddGiftCertToBagResponse addGiftCertToBagResponse) {

        // Increases the stored bag count by one to account for the added certificate.
        PreferencesManager.getInstance().setMyBagCount(PreferencesManager.getInstance().getMyBagCount() + 1);
        // ProductDetails is assembled from the response messages and from the current delivery
        // choice, recipient and message fields.
        ProductDetails productDetails = new ProductDetails();
        productDetails.setName(addGiftCertToBagResponse.getMsg1());
        productDetails.setBrand(addGiftCertToBagResponse.getMsg13());
        productDetails.setPriceDisplay(addGiftCertToBagResponse.getMsg5());
        productDetails.setIsEmailOption(((RadioButton) rootView.findViewById(R.id.email)).isChecked());
        productDetails.setReceipientEmail(((CustomEditText) rootView.findViewById(R.id.recipient_email)).getText().toString());
        productDetails.setGiftMessage(((CustomEditText) rootView.findViewById(R.id.edit_message)).getText().toString());
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(addGiftCertToBagResponse.getMsg2());
        productDetails.setImages(imageList);
        // The details reach ProductAddedToBagFragment as a Gson JSON string, together with the
        // duty settings. The dialog is made non-cancelable.
        Gson gson = new Gson();
        ProductAddedToBagFragment newFragment = ProductAddedToBagFragment.newInstance(gson.toJson(productDetails), "", "", false, shouldShowDutyMsg, dutyMessage, "Gift", false);
        newFragment.setCancelable(false);
        manageFragmentDialog(newFragment);
    }

    /**
     * onDetach fragment
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter may be null if the fragment detaches before initializePresenter has run.
        if (giftCertificatePresenter != null)
            giftCertificatePresenter.unregisterEventBus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment stops receiving events. On return the bus is re-registered, and values
        // are reloaded only if the stored currency changed, for example from USD to EUR while
        // away; a null currencyValue skips the reload.
        if (hidden) {
            giftCertificatePresenter.unregisterEventBus();
        } else {
            giftCertificatePresenter.registerEventBus();
            if (currencyValue != null && !(currencyValue.equalsIgnoreCase(PreferencesManager.getInstance().getCurrencyValue()))) {
                currencyValue = PreferencesManager.getInstance().getCurrencyValue();
                giftCertificatePresenter.getGiftCertificateValues();
            }

        }

    }
}
