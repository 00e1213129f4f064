/*
 * Shows a bottom sheet for sending the shopper's favorites link by email or copying it to the
 * clipboard. The link arrives as a fragment argument; onCreateView inflates the layout, and
 * initialize builds the presenter, registers it on the event bus and wires the close, copy, send
 * and add-address controls. One required address field can be joined by up to four optional rows;
 * sending validates every field and hands the valid addresses to ShareMyFavoritePresenter as one
 * comma-separated string along with the device id. The presenter answers through the
 * ShareMyFavoriteView callbacks, which toggle a progress dialog and, on success, post
 * ShareFavSuccessEvent and close the sheet.
 */
package com.valdetor.views.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.eventhandlers.ShareFavSuccessEvent;
import com.valdetor.domain.R;
import com.valdetor.domain.common.RegexValidator;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.domain.widgets.TransparentProgressDialog;
import com.valdetor.presenters.ShareMyFavoritePresenter;
import com.valdetor.views.ShareMyFavoriteView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ShareMyFavoriteFragment extends BottomSheetDialogFragment implements ShareMyFavoriteView {

    private ShareMyFavoritePresenter shareMyFavoritePresenter;
    private CustomEditText emailEditText;
    private ImageView closeButton;
    private TextInputLayout emailTextInputLayout;
    private CustomTextView addNewEmail;
    /**
     * Number of optional address rows added so far, from 0 to 4; it is also the tag given to the
     * next row, which verifyEmailFields matches against.
     */
    private int emailFieldCount = 0;
    private LinearLayout parentLinearLayout;
    private View rootView;
    private CustomTextView copyLink;
    private Context context;
    private String favoritesLink;
    public TransparentProgressDialog progressDialog;

    public static ShareMyFavoriteFragment newInstance(String favoritesLink) {
        ShareMyFavoriteFragment shareMyFavoriteFragment = new ShareMyFavoriteFragment();
        Bundle args = new Bundle();
        args.putString("favorites link", favoritesLink);
        shareMyFavoriteFragment.setArguments(args);
        return shareMyFavoriteFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_share_my_favorite, container, false);
        initialize();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If no arguments were set, favoritesLink stays null.
            favoritesLink = getArguments().getString("favorites link", "");
        }
    }

    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        shareMyFavoritePresenter = new ShareMyFavoritePresenter(productManager, this);
        shareMyFavoritePresenter.registerEventBus();
    }

    void initialize() {
        // The presenter is created before context is assigned; initializePresenter doesn't use
        // context, but every line below does.
        initializePresenter();
        context = getActivity();
        Crashlytics.log(ShareMyFavoriteFragment.class.getName());
        NewRelic.setInteractionName(ShareMyFavoriteFragment.class.getName());
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close_button);
        parentLinearLayout = (LinearLayout) rootView.findViewById(R.id.parent_linear_layout);
        emailEditText = (CustomEditText) rootView.findViewById(R.id.svmf_email_address_et);
        // setting email text input layout
        emailTextInputLayout = (TextInputLayout) rootView.findViewById(R.id.svmf_email_address_textinput);
        emailEditText.editTextChangeListener(R.drawable.edit_text_normal_background, emailTextInputLayout, ContextCompat.getDrawable(context, R.drawable.edittext_light_red));
        // edit text focus change listener
        emailEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.edittext_light_red));
        emailEditText.onTouchListener();
        // Back presses and taps outside don't dismiss the sheet; here the close button and
        // updateUserwithStatus call dismiss.
        setCancelable(false);
        // closeButton already is iv_close_button, and findViewById on a view returns that view
        // when its own id matches, so the listener lands on the same button.
        closeButton.findViewById(R.id.iv_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        copyLink = (CustomTextView) rootView.findViewById(R.id.svmf_copy_link_tv);
        copyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyLinkToClipboard();
            }
        });

        rootView.findViewById(R.id.svmf_send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyEmailFields();
            }
        });

        addNewEmail = (CustomTextView) rootView.findViewById(R.id.address);
        addNewEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewEmailField();
            }
        });
    }

    /**
     * Copy the favorites link to the clipboard
     */
    private void copyLinkToClipboard() {
        copyLink.setText(Html.fromHtml("<u>" + context.getResources().getString(R.string.copied) + "</u>"));
        copyLink.setClickable(false);
        copyLink.setTextColor(ContextCompat.getColor(context, R.color.fav_button_bg));
        ClipboardManager clipMan = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is only the clip's description; the copied text is favoritesLink.
        ClipData clip = ClipData.newPlainText(getString(R.string.copied_to_clipboard), favoritesLink);
        if (clipMan != null) {
            clipMan.setPrimaryClip(clip);
            // After 3000 ms the text, colour and clickability go back to the copy-link state, so a
            // second copy is blocked for those three seconds.
            copyLink.postDelayed(new Runnable() {
                @Override
                public void run() {
                    copyLink.setText(Html.fromHtml("<u>" + context.getString(R.string.copy_link) + "</u>"));
                    copyLink.setTextColor(ContextCompat.getColor(context, R.color.black));
                    copyLink.setClickable(true);
                }
            }, 3000);
        }
    }

    /**
     * Add additional email entries to enter
     */
    private void addNewEmailField() {
        // Caps optional rows at four; the else branch also hides the add control.
        if (emailFieldCount < 4) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root, so the row's own XML layout params are dropped and
            // addView gives it the parent's default params.
            View rowView = inflater.inflate(R.layout.add_new_email_row, null);
            CustomEditText emailEditText = (CustomEditText) rowView.findViewById(R.id.new_email_et);
            TextInputLayout emailTextInputLayout = (TextInputLayout) rowView.findViewById(R.id.new_email_textinput);
            emailEditText.editTextChangeListener(R.drawable.edit_text_normal_background, emailTextInputLayout, ContextCompat.getDrawable(context, R.drawable.edittext_light_red));
            // edit text focus change listener
            emailEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.edittext_light_red));
            emailEditText.onTouchListener();
            // The Integer tag, 0 to 3, is how verifyEmailFields finds this row among the parent's
            // children.
            rowView.setTag(emailFieldCount);
            // Inserted before the last three children, which keeps new rows above the trailing
            // views; with 6 children the first row goes to index 3, the next to index 4.
            parentLinearLayout.addView(rowView, parentLinearLayout.getChildCount() - 3);
            emailFieldCount++;
            if (emailFieldCount == 4) {
                addNewEmail.setVisibility(View.GONE);
            }
        } else {
            addNewEmail.setVisibility(View.GONE);
        }
    }

    /**
     * Check if all the email entries are valid
     */
    private void verifyEmailFields() {
        boolean shouldUpdate = false;
        ArrayList<Boolean> isValid = new ArrayList<>();
        ArrayList<String> emailReceipients = new ArrayList<>();
        isValid.add(validate(emailEditText.getText().toString(), emailEditText, emailTextInputLayout, false));
        // Children whose tag equals an Integer from 0 to 3 are read as added rows; any one child
        // can match at most one j.
        for (int i = 0; i < parentLinearLayout.getChildCount(); i++) {
            for (int j = 0; j < 4; j++) {
                if (parentLinearLayout.getChildAt(i) != null && parentLinearLayout.getChildAt(i).getTag() != null && parentLinearLayout.getChildAt(i).getTag().equals(j)) {
                    CustomEditText newEmailText = (CustomEditText) parentLinearLayout.getChildAt(i).findViewById(R.id.new_email_et);
                    // An empty optional row counts as valid and adds no recipient.
                    if (!TextUtils.isEmpty(newEmailText.getText().toString())) {
                        boolean isValidEmail = validate(newEmailText.getText().toString(), newEmailText, (TextInputLayout) parentLinearLayout.getChildAt(i).findViewById(R.id.new_email_textinput), true);
                        if (isValidEmail)
                            emailReceipients.add(newEmailText.getText().toString());
                        isValid.add(isValidEmail);
                    } else {
                        isValid.add(true);
                    }
                }

            }

        }
        // isValid always holds at least the primary field's result, and shouldUpdate ends true
        // only if every entry is true. Because each field was already validated above, every
        // invalid field already shows its error, not just the first one.
        if (isValid.size() > 0) {
            for (boolean isValidMail : isValid) {
                if (!isValidMail) {
                    shouldUpdate = false;
                    break;
                } else {
                    shouldUpdate = true;
                }
            }
        }
        if (shouldUpdate) {
            // The primary address comes first and each valid extra address follows after a comma:
            // primary A with rows B and an empty row gives "A,B".
            String emails = emailEditText.getText().toString();
            if (emailReceipients.size() > 0) {
                for (String email : emailReceipients) {
                    emails = emails.concat("," + email);
                }
            }
            shareMyFavoritePresenter.shareMyFavorite(Utilities.getDeviceId(context), emails);
        }
    }

    /**
     * Regex Validation code snippet
     *
     * @param emailId
     * @param email
     * @param emailTextInputLayout
     * @param optional
     */
    private boolean validate(String emailId, CustomEditText email, TextInputLayout emailTextInputLayout, boolean optional) {
        // A required field fails when empty, and any field fails when
        // RegexValidator.isValidEmailFormat rejects it, so optional only lifts the emptiness rule.
        // On failure the field shows the invalid-address message with the red background.
        if ((TextUtils.isEmpty(emailId) && !optional) || !RegexValidator.isValidEmailFormat(emailId)) {
            email.setErrorText(getString(R.string.error_invalid_email_address), R.drawable.edittext_red, emailTextInputLayout);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in initializePresenter.
        shareMyFavoritePresenter.unregisterEventBus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            shareMyFavoritePresenter.unregisterEventBus();
        }
    }

    @Override
    public void updateUserwithStatus(String message) {
        // The message goes out on the default bus to any subscribed screen, and then the sheet
        // closes.
        EventBus.getDefault().post(new ShareFavSuccessEvent(message));
        dismiss();
    }

    @Override
    public void disableFavoritesMarked() {

    }

    @Override
    public void showError(String errorMessage, String request, String response) {
    }

    @Override
    public void showLoading() {
        // The dialog is made once and reused; the isShowing check keeps repeated calls from
        // showing it twice.
        if (progressDialog == null) progressDialog = new TransparentProgressDialog(context);
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    @Override
    public void showFavoritesMessage(String title, String favMessage, String firstButtonTitle, String secondButtonTitle, boolean isFromBag, String code) {

    }

    @Override
    public void hideLoading() {
        // Does nothing if the dialog was never created or isn't showing.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void clearFavList() {

    }
}
