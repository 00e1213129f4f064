/*
 * Abstract base for the app's screens: it sets up shared state in onCreate, offers reusable
 * dialogs, moves between fragments through tagged back-stack transactions, loads web pages and
 * sends recognised links to native screens, runs the PayPal profile-sharing flow, and logs
 * analytics and error events. onCreate sets context to the hosting activity and then calls the
 * subclass hook initializePresenter, so that hook can rely on context. Much of the code reads
 * whichever fragment is in R.id.container and branches on its class, and navigation uses a
 * fragment's class name as both its tag and its back-stack entry name. The PayPal flow runs
 * setUpFuturePaymentWithPaypal, then the presenter calls savePaypalClientId, then the PayPal
 * activity returns to onActivityResult, and all three share paypalPresenter.
 */
package com.valdetor.views.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalOAuthScopes;
import com.paypal.android.sdk.payments.PayPalProfileSharingActivity;
import com.valdetor.R;
import com.valdetor.RevolveApplication;
import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.eventhandlers.NetworkDisconnectedEvent;
import com.valdetor.data.eventhandlers.RefreshSideBarByAPICall;
import com.valdetor.data.eventhandlers.RefreshSideBarEvent;
import com.valdetor.data.eventhandlers.RefreshSidebarForBeauty;
import com.valdetor.data.model.AddressSuggestions;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.data.model.ModelDialogResponse;
import com.valdetor.data.model.PaypalClientIdResponse;
import com.valdetor.data.model.ReturnReasonsResponse;
import com.valdetor.data.model.Size;
import com.valdetor.domain.common.AliPayPaymentSuccessfulRequest;
import com.valdetor.domain.common.AliPayPaymentUrl;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.RegexValidator;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.SizeScreenEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.domain.widgets.TransparentProgressDialog;
import com.valdetor.presenters.CheckoutPaymentPresenter;
import com.valdetor.presenters.CheckoutShippingAddressPresenter;
import com.valdetor.presenters.FavoritePresenter;
import com.valdetor.presenters.FullOrderHistoryPresenter;
import com.valdetor.presenters.GuestOrderHistoryPresenter;
import com.valdetor.presenters.OrderDetailsDataPresenter;
import com.valdetor.presenters.PaypalPresenter;
import com.valdetor.presenters.Presenter;
import com.valdetor.presenters.UpdateFavoritesPresenter;
import com.valdetor.views.LoadDataView;
import com.valdetor.views.PaypalView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.MonthYearAdapter;
import com.valdetor.views.adapters.ProductSizeListAdapter;
import com.valdetor.views.adapters.ReasonsAdapter;
import com.valdetor.views.adapters.VerifyAddressAdapter;
import com.valdetor.views.widgets.CustomRevolveDialog;

import de.greenrobot.event.EventBus;

import io.card.payment.CardIOActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses must implement initializePresenter and initialize, and they inherit default
 * LoadDataView and PaypalView behaviour. Many methods cast context to RevolveActivity, so the
 * hosting activity must be that class.
 */
public abstract class BaseFragment extends Fragment implements LoadDataView, PaypalView {

    /**
     * Set to the hosting activity in onCreate and read by nearly every helper here, so helpers
     * called before onCreate see null.
     */
    protected Context context;

    /**
     * One CustomRevolveDialog, created lazily and reused by the six-argument showCustomAlertDialog
     * and by simpleCustomAlertDialog. Each call overwrites its title, message, button visibility
     * and click listeners. handleDialogOkButtonClick also dismisses it.
     */
    private CustomRevolveDialog dialog;

    /**
     * Null until setUpFuturePaymentWithPaypal runs. savePaypalClientId and onActivityResult
     * dereference it, so they depend on that call having come first.
     */
    private PaypalPresenter paypalPresenter;

    /**
     * Query fragment for web URLs. It ends in "=" so the device id can be appended straight after
     * it.
     */
    private final String DEVICE_TYPE_IPHONE_ID = "deviceType=revolveandroidphone&iphoneId=";

    @Override
    public void onPause() {
        RevolveLog.d("Revolve", "onPause Called For fragment " + this);
        super.onPause();
    }

    @Override
    public void onStop() {
        RevolveLog.d("Revolve", "BaseFragment's onStop Called For fragment " + this);
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once per creation. After a configuration change a retained fragment keeps this
        // reference until onCreate runs again.
        context = getActivity();
        // This is the fragment in the container at this moment, which may not be this one, and the
        // retain decision below depends on it.
        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.container);
        // Instance retention is on only when the container holds a fragment that is none of the
        // seven listed classes. An empty container or any listed class turns retention off.
        if ((currentFragment != null && (!(currentFragment instanceof AccountSettingFragment)) && (!(currentFragment instanceof TopDesignerSectionsFragment)) && (!(currentFragment instanceof CheckoutFragment))
                && (!(currentFragment instanceof SubCategoryListFragment))) && (!(currentFragment instanceof CanNotFindSizeFragment))
                && (!(currentFragment instanceof CanNotFindSizeSuccessFragment)) && (!(currentFragment instanceof EmailPreferencesSettingsFragment))) {
            setRetainInstance(true);
        } else {
            setRetainInstance(false);
        }
        // Runs last so the subclass's presenter setup can use context.
        initializePresenter();
    }

    /**
     * Called from onCreate after context is set. Subclasses create their presenters here.
     */
    abstract void initializePresenter();

    /**
     * Never called in this class, so each subclass decides when its view setup runs.
     */
    abstract void initialize();


    protected void showToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new Dialog on every call. The header is always rendered as HTML. The body and
     * footer rows are made visible only when their text is non-empty, and otherwise keep the
     * visibility their layout gives them. Both the cross and the button only dismiss.
     */
    public void showCustomAlertPromoCodeDialog(String title, String messageHead, String messageBody, String messageFooter, String btnMessage) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.promo_code_info_dialog_layout, null);
        dialog.setContentView(view);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView msgHeaderTextView = (TextView) dialog.findViewById(R.id.message_header);
        TextView msgBodyTextView = (TextView) dialog.findViewById(R.id.message_body);
        TextView msgFooterTextView = (TextView) dialog.findViewById(R.id.message_footer);
        Button button = (Button) dialog.findViewById(R.id.dialog_button);
        ImageView crossImage = (ImageView) dialog.findViewById(R.id.cross);

        titleTextView.setText(title);
        msgHeaderTextView.setText(Html.fromHtml(messageHead));

        if (!TextUtils.isEmpty(messageBody)) {
            msgBodyTextView.setVisibility(View.VISIBLE);
            msgBodyTextView.setText(Html.fromHtml(messageBody));
        }

        if (!TextUtils.isEmpty(messageFooter)) {
            msgFooterTextView.setVisibility(View.VISIBLE);
            msgFooterTextView.setText(Html.fromHtml(messageFooter));
        }

        button.setText(btnMessage);
        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Lists return reasons in the shared dialog_layout1 list layout and hides its "can't find your
     * size" row. The tapped reason's name goes to whichever of the three order presenters was
     * passed in. Any other presenter gets nothing, but the dialog still closes.
     */
    public void showReasonDialog(final List<ReturnReasonsResponse> reasons, String title, final Presenter presenter) {
        final ReasonsAdapter dataAdapter;
        dataAdapter = new ReasonsAdapter(context, reasons, false, "");

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout1);
        View cantFindSizeView = (View) dialog.findViewById(R.id.cant_find_your_size);
        cantFindSizeView.setVisibility(View.GONE);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.title);
        dialogTitle.setText(title);
        ListView list = (ListView) dialog.findViewById(R.id.dialog_list);
        list.setAdapter(dataAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a null or empty list before reading the reason at the tapped
                // position.
                if ((reasons != null) && reasons.size() > 0) {

                    if (presenter instanceof OrderDetailsDataPresenter) {
                        ((OrderDetailsDataPresenter) presenter).setReasons(reasons.get(position).getName());

                    } else if (presenter instanceof GuestOrderHistoryPresenter) {
                        ((GuestOrderHistoryPresenter) presenter).setReasons(reasons.get(position).getName());

                    } else if (presenter instanceof FullOrderHistoryPresenter) {
                        ((FullOrderHistoryPresenter) presenter).setReasons(reasons.get(position).getName());

                    }
                }
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * Shows exchange sizes with the same list layout used for reasons. Tapping an out-of-stock
     * size does nothing and leaves the dialog open. A size that is in stock is sent to the
     * matching order presenter and the dialog closes.
     */
    public void showExchangeSizesDialog(final List<Size> sizes, String title, final Presenter presenter) {
        final ProductSizeListAdapter productSizeListAdapter;
        productSizeListAdapter = new ProductSizeListAdapter(context, sizes, SizeScreenEnum.Default);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout1);
        View cantFindSizeView = (View) dialog.findViewById(R.id.cant_find_your_size);
        cantFindSizeView.setVisibility(View.GONE);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.title);
        dialogTitle.setText(title);
        ListView list = (ListView) dialog.findViewById(R.id.dialog_list);
        list.setAdapter(productSizeListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The out-of-stock check sits inside this guard, so dismiss runs only for an
                // in-stock size.
                if ((sizes != null) && sizes.size() > 0 && !sizes.get(position).isOutOfStock()) {

                    if (presenter instanceof OrderDetailsDataPresenter) {
                        ((OrderDetailsDataPresenter) presenter).setSizeData(sizes.get(position));

                    } else if (presenter instanceof GuestOrderHistoryPresenter) {
                        ((GuestOrderHistoryPresenter) presenter).setSizeData(sizes.get(position));

                    } else if (presenter instanceof FullOrderHistoryPresenter) {
                        ((FullOrderHistoryPresenter) presenter).setSizeData(sizes.get(position));
                    }

                    dialog.dismiss();
                }
            }
        });
        WindowManager.LayoutParams params;
        // Window attributes are changed after setContentView and before show. Width always fills
        // the parent.
        params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // More than four sizes gives a fixed height from size_dialog_height so the list scrolls.
        // For example, 5 sizes get the fixed height and 4 sizes get WRAP_CONTENT.
        if ((sizes != null) && (sizes.size() > 4)) {
            params.height = context.getResources().getDimensionPixelSize(R.dimen.size_dialog_height);
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialog.getWindow().setAttributes(params);

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Method to show dialog with custom message
     *
     * @param title
     * @param message
     * @param btnMessage
     */
    public void showCustomAlertDialog(String title, String message, String btnMessage, boolean isFromStyleExpert, String request, String response) {
        // The container fragment is read once here. Every listener below captures it, so clicks
        // act on the fragment that was on top when the dialog was built.
        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.container);
        String dialogMessage;
        String UNKNOWN_HOST_EXCEPTION = "UnknownHostException";
        String EXCEPTION = "Exception";
        String JAVA_EXCEPTION = "java.";
        String CONNECT_EXCEPTION = "ConnectException";

        // The generic something_wrong text replaces the message when the message is empty, or when
        // the container is not a NetworkErrorFragment and the message contains one of the markers.
        // "UnknownHostException" and "ConnectException" both contain "Exception", so in effect the
        // test is for "java." or "Exception".
        if ((TextUtils.isEmpty(message) || (!(Utilities.isInstanceOf(NetworkErrorFragment.class, currentFragment)) &&
                (message.contains(UNKNOWN_HOST_EXCEPTION) || message.contains(CONNECT_EXCEPTION) || message.contains(JAVA_EXCEPTION) || message.contains(EXCEPTION))))) {
            dialogMessage = getResources().getString(R.string.something_wrong);
        } else {
            dialogMessage = message;
        }
        // The log event is sent before the early return below, so a request is logged even when no
        // dialog appears.
        if (!TextUtils.isEmpty(request)) {
            logSomethingWentWrongException(dialogMessage, request, response);
        }
        // A marker can survive the step above only when a NetworkErrorFragment is on top. In that
        // case nothing is shown. For example, "java.net.ConnectException" is suppressed on that
        // screen but becomes something_wrong on any other.
        if (dialogMessage.contains(UNKNOWN_HOST_EXCEPTION) || dialogMessage.contains(CONNECT_EXCEPTION) || dialogMessage.contains(JAVA_EXCEPTION) || dialogMessage.contains(EXCEPTION)) {
            return;
        }
        // The shared dialog is reused, so a dialog that is already showing gets its text and
        // listeners replaced in place.
        if (dialog == null) {
            dialog = new CustomRevolveDialog(context);
        }
        dialog.setTitle(title);
        dialog.setMsg(dialogMessage);

        if (!TextUtils.isEmpty(btnMessage)) {
            dialog.setActionButtonText(btnMessage);
            dialog.getActionButton().setVisibility(View.VISIBLE);
        } else {
            dialog.getActionButton().setVisibility(View.GONE);
        }

        // This block runs after the btnMessage check and overrides it. Whenever isFromStyleExpert
        // is false the action button ends up visible, even when btnMessage is empty.
        if (isFromStyleExpert) {
            dialog.getActionButton().setVisibility(View.GONE);
            dialog.getContinueShoppingButton().setVisibility(View.VISIBLE);
        } else {
            dialog.getActionButton().setVisibility(View.VISIBLE);
            dialog.getContinueShoppingButton().setVisibility(View.GONE);

        }
        // The three checks are separate ifs, not an else chain, so several can run before the
        // dismiss. A GuestOrderHistoryFragment pops the back stack. A NetworkErrorFragment with
        // the generic message also pops.
        dialog.getCrossButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utilities.isInstanceOf(AccountEmailVerificationFragment.class, currentFragment)) {
                    ((AccountEmailVerificationFragment) currentFragment).navigateToCreateAccount();
                }

                if (Utilities.isInstanceOf(GuestOrderHistoryFragment.class, currentFragment) && getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }

                if (dialogMessage.equalsIgnoreCase(context.getString(R.string.something_wrong)) && Utilities.isInstanceOf(NetworkErrorFragment.class, currentFragment) && getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }

                dialog.dismiss();
            }
        });
        // The action button always passes false for isFromStyleExpert. Only the continue-shopping
        // button can take the style-expert branch that pops back to home.
        dialog.getActionButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDialogOkButtonClick(currentFragment, dialogMessage, btnMessage, false);
                dialog.dismiss();
            }
        });
        dialog.getContinueShoppingButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDialogOkButtonClick(currentFragment, dialogMessage, btnMessage, isFromStyleExpert);
                dialog.dismiss();
            }
        });

        // On SubCategoryListFragment there is no cross and back does not cancel, so the user must
        // press a button. Style-expert and guest-order-history dialogs keep the cross but still
        // block cancelling. All other dialogs allow both.
        if (Utilities.isInstanceOf(SubCategoryListFragment.class, currentFragment)) {
            dialog.setCrossButton(false);
            dialog.setCancelable(false);
        } else if (isFromStyleExpert || Utilities.isInstanceOf(GuestOrderHistoryFragment.class, currentFragment)) {
            dialog.setCancelable(false);
            dialog.setCrossButton(true);
        } else {
            dialog.setCancelable(true);
            dialog.setCrossButton(true);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Sends one Facebook app event. The five product values are stored under parameter keys read
     * from string resources, and a new logger is created on each call.
     */
    public void logFBSDKEvent(String eventName, String code, String name, String brand, String color, String price) {
        Bundle parameters = new Bundle();
        parameters.putString(context.getString(R.string.fb_param_code), code);
        parameters.putString(context.getString(R.string.fb_param_name), name);
        parameters.putString(context.getString(R.string.fb_param_brand), brand);
        parameters.putString(context.getString(R.string.fb_param_color), color);
        parameters.putString(context.getString(R.string.fb_param_price), price);
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(eventName, parameters);
    }


    /**
     * Method to perform positive button of dialog event from fragments
     */
    private void handleDialogOkButtonClick(Fragment currentFragment, String dialogMessage, String buttonMsg, boolean isFromStyleExpert) {
        // Branches are tested top to bottom and only the first match runs, so the checks that
        // depend only on the message or on the fragment's class come before the more specific
        // message checks. items_unavailable pops one entry whatever fragment is on top.
        if (dialogMessage.equalsIgnoreCase(context.getString(R.string.items_unavailable)) && getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        } else if (isFromStyleExpert && getFragmentManager() != null) {
            // Pops every entry back to and including the one named after HomePageFragment. That
            // entry name is the one manageFragment gives screens opened from home.
            getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (dialogMessage.equalsIgnoreCase(context.getString(R.string.something_wrong)) && Utilities.isInstanceOf(NetworkErrorFragment.class, currentFragment) && getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        } else if (Utilities.isInstanceOf(SubCategoryListFragment.class, currentFragment) && getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        } else if (Utilities.isInstanceOf(GuestOrderHistoryFragment.class, currentFragment) && getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
        else if (Utilities.isInstanceOf(SpecialOrderHistoryFragment.class, currentFragment) && (dialogMessage.equalsIgnoreCase(getString(R.string.special_order_note)) || dialogMessage.equalsIgnoreCase(getString(R.string.special_order_note_no)))) {
            ((SpecialOrderHistoryFragment) currentFragment).performButtonAction();
        } else if (Utilities.isInstanceOf(ItemOnHoldFragment.class, currentFragment) && (dialogMessage.equalsIgnoreCase(getString(R.string.special_order_note)) || dialogMessage.equalsIgnoreCase(getString(R.string.special_order_note_no)))) {
            ((ItemOnHoldFragment) currentFragment).performButtonAction();
        } else if (Utilities.isInstanceOf(FullOrderDetailsFragment.class, currentFragment) && (dialogMessage.equalsIgnoreCase(getString(R.string.special_order_note)))) {
            ((FullOrderDetailsFragment) currentFragment).performButtonAction();
        } else if (Utilities.isInstanceOf(OrderHistoryDataFragment.class, currentFragment) && (dialogMessage.equalsIgnoreCase(getString(R.string.special_order_note)))) {
            ((OrderHistoryDataFragment) currentFragment).performButtonAction();
        } else if (Utilities.isInstanceOf(GuestOrderHistoryFragment.class, currentFragment) && (dialogMessage.equalsIgnoreCase(getString(R.string.special_order_note)))) {
            ((GuestOrderHistoryFragment) currentFragment).performButtonAction();
        } else if (Utilities.isInstanceOf(FullOrderDetailsFragment.class, currentFragment) && (dialogMessage.equalsIgnoreCase(getString(R.string.exchange_dialog_message)))) {
            ((FullOrderDetailsFragment) currentFragment).cancelExchange();
        } else if (Utilities.isInstanceOf(GuestOrderHistoryFragment.class, currentFragment) && (dialogMessage.equalsIgnoreCase(getString(R.string.exchange_dialog_message)))) {
            ((GuestOrderHistoryFragment) currentFragment).cancelExchange();
        } else if (Utilities.isInstanceOf(OrderHistoryDataFragment.class, currentFragment) && (dialogMessage.equalsIgnoreCase(getString(R.string.exchange_dialog_message)))) {
            ((OrderHistoryDataFragment) currentFragment).cancelExchange();
        } else {

            // These three checks apply only when no earlier branch matched, and they dismiss the
            // shared dialog when the button label is continue_shopping. The caller dismisses it
            // again straight afterwards.
            if (Utilities.isInstanceOf(FullOrderDetailsFragment.class, currentFragment) && !TextUtils.isEmpty(buttonMsg) && (buttonMsg.equalsIgnoreCase(getString(R.string.continue_shopping)))) {
                dialog.dismiss();
            }
            if (Utilities.isInstanceOf(OrderHistoryDataFragment.class, currentFragment) && !TextUtils.isEmpty(buttonMsg) && (buttonMsg.equalsIgnoreCase(getString(R.string.continue_shopping)))) {
                dialog.dismiss();
            }
            if (Utilities.isInstanceOf(GuestOrderHistoryFragment.class, currentFragment) && !TextUtils.isEmpty(buttonMsg) && (buttonMsg.equalsIgnoreCase(getString(R.string.continue_shopping)))) {
                dialog.dismiss();
            }

            // Email verification with the enter_email_account message opens account creation.
            // Otherwise the credit card form is reset, and the error_email_sent message also goes
            // back one screen.
            if (Utilities.isInstanceOf(AccountEmailVerificationFragment.class, currentFragment) && dialogMessage.equalsIgnoreCase(context.getString(R.string.enter_email_account))) {
                ((AccountEmailVerificationFragment) currentFragment).navigateToCreateAccount();

            } else {
                if (Utilities.isInstanceOf(CreditCardValidationFragment.class, currentFragment)) {
                    ((CreditCardValidationFragment) currentFragment).resetForm();
                }
                // popBackStackImmediate is synchronous. Any exception it throws is printed and
                // dropped so the button click still finishes.
                try {
                    //To Perform back operation on some api failures for screen navigation.
                    if (dialogMessage.equalsIgnoreCase(context.getString(R.string.error_email_sent)) && getFragmentManager() != null) {
                        getFragmentManager().popBackStackImmediate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing unless the fragment is attached. The pop is synchronous and removes the entry
     * named tag along with everything above it.
     */
    public void clearBackStack(String tag) {
        if (isAdded()) {
            if (getFragmentManager() != null)
                getFragmentManager().popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @SuppressLint("ResourceType")
    public void manageFragment(Fragment fragment, String tag, String currentFragment) {
        // With no connection only a NetworkDisconnectedEvent is posted and no transaction is made.
        if (!Utilities.isConnectingToInternet(context)) {
            EventBus.getDefault().post(new NetworkDisconnectedEvent(false, false));
        } else {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            // currentFragment is a tag. The fragment with that tag is hidden, not removed, so its
            // view and state stay in memory under the new screen.
            if (getFragmentManager().findFragmentByTag(currentFragment) != null) {
                ft.hide(getFragmentManager().findFragmentByTag(currentFragment));
            }

            // setCustomAnimations must come before add to affect it. Only the currency and
            // country-list screens slide vertically.
            if (fragment instanceof CurrencyFragment || fragment instanceof CountryListFragment) {
                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, 0, R.anim.slide_down_pop);
            }

            RevolveLog.d("In manage fragment", "Called");
            // add, not replace, stacks the new fragment over the hidden one in R.id.container
            // under the given tag.
            ft.add(R.id.container, fragment, tag);

            // The back-stack entry is named with currentFragment. For example, an entry added with
            // HomePageFragment's class name is removed later by popBackStack(that name,
            // POP_BACK_STACK_INCLUSIVE), along with everything above it.
            ft.addToBackStack(currentFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Allowing state loss lets the commit run after the activity has saved its state.
            // executePendingTransactions then applies it at once, so the new fragment is in place
            // when the method returns.
            ft.commitAllowingStateLoss();
            manager.executePendingTransactions();

        }
    }

    @SuppressLint("ResourceType")
    public void manageFragmentFromDialog(Fragment fragment, String tag, String currentFragment) {
        // Same as manageFragment, except that every lookup and the transaction use the activity's
        // support fragment manager rather than this fragment's own manager.
        if (!Utilities.isConnectingToInternet(context)) {
            EventBus.getDefault().post(new NetworkDisconnectedEvent(false, false));
        } else {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            if (manager.findFragmentByTag(currentFragment) != null) {
                ft.hide(manager.findFragmentByTag(currentFragment));
            }

            if (fragment instanceof CurrencyFragment || fragment instanceof CountryListFragment) {
                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, 0, R.anim.slide_down_pop);
            }

            RevolveLog.d("In manage fragment", "Called");
            ft.add(R.id.container, fragment, tag);

            ft.addToBackStack(currentFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commitAllowingStateLoss();
            manager.executePendingTransactions();

        }
    }

    /**
     * Shows the bottom sheet through this fragment's manager, tagged with the sheet's class name.
     */
    @SuppressLint("ResourceType")
    public void manageFragmentDialog(BottomSheetDialogFragment productAddedToBagFragment) {
        productAddedToBagFragment.show(getFragmentManager(), productAddedToBagFragment.getClass().getName());
    }


    /**
     * Method used to display custom alert dialog
     *
     * @param title
     * @param message
     */
    public void showCustomAlertDialog(String title, String message) {
        // A separate Dialog from the shared field, so it does not disturb the reused alert. It has
        // a fixed size from dimens and a transparent window background.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.bottom_sheet_dialog_layout, null);

        dialog.setContentView(view);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView msgTextView = (TextView) dialog.findViewById(R.id.message);
        titleTextView.setText(title);
        msgTextView.setText(message);

        dialog.setCancelable(true);
        dialog.getWindow().setLayout(context.getResources().getDimensionPixelSize(R.dimen.dialog_width),
                context.getResources().getDimensionPixelSize(R.dimen.dialog_height));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        // The Handler is made on the calling thread's looper. The 3000 ms auto-dismiss checks
        // isShowing first, so a dialog the user has already closed is left alone.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        handler.postDelayed(runnable, 3000);  //3 seconds dismiss delay
    }

    /**
     * Method to open web page in webview
     *
     * @param url
     */
    @SuppressLint("JavascriptInterface")
    public void openWebPage(String url, final WebView webView, final String screenName, boolean isFromAliPay) {

        // An empty URL does nothing: no progress dialog and no load.
        if (!TextUtils.isEmpty(url)) {
            final TransparentProgressDialog progressDialog = new TransparentProgressDialog(context);
            progressDialog.setCancelable(true);
            progressDialog.show();
            // JavaScript and the app cache are turned on for each WebView this method sets up.
            // Each call replaces both of the view's clients.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.setWebChromeClient(new WebChromeClient() {

                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // Every received page title is matched against the error list, which may stop
                    // the load and hide the view.
                    checkTitleForError(view, title);

                }

                // If the progress dialog was dismissed and loading continues, it is shown again,
                // and it closes when progress reaches 100.
                public void onProgressChanged(WebView view, int progress) {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    if (progress == 100) {
                        progressDialog.dismiss();
                    }
                }

            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                    // Credentials from PreferencesManager are supplied only when getIsLiveBuild is
                    // false. The same flag decides whether getBasicAuthorization adds a header.
                    if (!PreferencesManager.getInstance().getIsLiveBuild()) {
                        handler.proceed(PreferencesManager.getInstance().getServerUserName(), PreferencesManager.getInstance().getServerPassword());
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    // Dismissing here covers pages where the progress callback never reaches 100.
                    progressDialog.dismiss();
                    // A finished feedback-confirmation page opens the success screen.
                    // shouldOverrideUrlLoading sends the same URL there too.
                    if (url.contains("FeedbackSurvey_popupconfirm_new.jsp?")) {
                        navigateToSuccessScreen();
                    }
                    Fragment currentFragment = getFragmentManager().findFragmentById(R.id.container);
                    // The query string can carry the session token, so only the path is logged
                    Log.d(screenName, "Page finished: " + Uri.parse(url).getPath());

                    // Cookies are flushed before they are read, so values the page just set are
                    // included.
                    CookieSyncManager.getInstance().sync();
                    String cookies = CookieManager.getInstance().getCookie(url);
                    Log.d("Cookie", "Cookies present: " + (cookies != null));
                    // The analytics flag is rewritten on every finished page. It is true only
                    // while either listed cookie value is present, and in that case a
                    // CustomerCareDetailsFragment on top also gets callPixelAPI.
                    if (cookies != null && (cookies.contains("ccpa_dnsmpi=true") || cookies.contains("GoogleAnalyticsOptOut=1"))) {
                        PreferencesManager.getInstance().setAnalyticsDataCookie(true);
                        if (currentFragment instanceof CustomerCareDetailsFragment) {
                            ((CustomerCareDetailsFragment) currentFragment).callPixelAPI();
                        }

                    } else {
                        PreferencesManager.getInstance().setAnalyticsDataCookie(false);
                    }

                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Shown only while attached. failingUrl is passed as the request, so the
                    // failure is logged through logSomethingWentWrongException.
                    if (isAdded()) {
                        showCustomAlertDialog(context.getString(R.string.app_name), context.getString(R.string.error_email_sent),
                                context.getString(R.string.dialog_ok_text), false, failingUrl, "");
                    }
                    super.onReceivedError(view, errorCode, description, failingUrl);

                }

                @SuppressLint("JavascriptInterface")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // URLs are matched by substring in this order and the first match wins.
                    // Returning true stops the WebView from loading the URL itself. This branch
                    // starts the activity's loading indicator and asks CustomerCareDetailsFragment
                    // for the style-expert message.
                    if (url.contains("StyleExpertConfirmation.jsp")) {
                        showLoading();
                        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.container);
                        if (currentFragment instanceof CustomerCareDetailsFragment) {
                            ((CustomerCareDetailsFragment) currentFragment).getStyleExpertMsg();
                        }
                        return true;
                    } else if (url.contains("r/ajax/SignIn.jsp")) {
                        // Clears the stack back to and including the home entry, then opens
                        // account creation recorded under the home entry name.
                        getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        manageFragment(CreateAccountFragment.newInstance(false, false, false, false, true,
                                false, "", null, true, false, false, false), CreateAccountFragment.class.getName(), HomePageFragment.class.getName());
                        return true;
                    } else if (url.contains(Constants.SHOP_MENS)) {
                        // Both shop branches pass an empty href, so navigateToProductListFragment
                        // pops to home and opens all new arrivals for that department.
                        getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        navigateToProductListFragment(RevolveCategoryEnum.mens, "");
                        return true;
                    } else if (url.contains(Constants.SHOP_WOMENS)) {
                        getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        navigateToProductListFragment(RevolveCategoryEnum.womens, "");
                        return true;
                    } else if (url.contains(Constants.SHOP_BEAUTY)) {
                        // The base URL is removed to give a relative href, which
                        // navigateToHitHotListFragment joins back onto the base URL. The sidebar
                        // is told to switch to beauty first.
                        GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
                        getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        String hrefLink = url.replace(PreferencesManager.getInstance().getBaseURL(), "");
                        EventBus.getDefault().post(new RefreshSidebarForBeauty());
                        navigateToHitHotListFragment(googleAnalyticsLogEvents, "Beauty Shop", hrefLink, false);
                        return true;
                    } else if (url.contains("LoginPage.jsp")) {
                        // Opens account creation with a different flag set, recorded under the
                        // CustomerCareDetailsFragment entry name, so the customer care screen
                        // stays underneath.
                        manageFragment(CreateAccountFragment.newInstance(false, false, false, false, false,
                                false, "", null, false, true, false, true), CreateAccountFragment.class.getName(), CustomerCareDetailsFragment.class.getName());
                        return true;
                    } else if (url.contains(Constants.ORDER_HISTORY_GUEST_URL)) {
                        // The whole URL, query included, is passed to the guest order history
                        // screen.
                        getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        manageFragment(GuestOrderHistoryFragment.newInstance(url), GuestOrderHistoryFragment.class.getName(), HomePageFragment.class.getName());
                        return true;
                    } else if (url.contains(Constants.OPT_OUT_API)) {
                        // Opens the opt-out screen recorded under the CustomerCareDetailsFragment
                        // entry name.
                        manageFragment(GoogleAnalyticsOptOutFragment.newInstance(), GuestOrderHistoryFragment.class.getName(), CustomerCareDetailsFragment.class.getName());
                        return true;
                    } else if (url.contains(Constants.LOYALTY_DATA_URL)) {
                        // Loyalty data URLs are consumed with no action, so the WebView does not
                        // navigate.
                        return true;
                    } else if (TextUtils.equals(screenName, "Feedback") || url.contains("FeedbackSurvey_popupconfirm_new.jsp?")) {
                        // On a "Feedback" screen every link that reaches this branch counts as
                        // submission and opens the success screen.
                        navigateToSuccessScreen();
                        return true;
                    } else if ((getString(R.string.customer_care_screen_title).equalsIgnoreCase(screenName))) {
                        // On the customer care screen every remaining link becomes a dial or an
                        // email. Nothing else loads in the WebView there.
                        handleCustomerCareWebPage(url);
                        return true;
                    } else if (TextUtils.equals(screenName, "Size Guide")) {
                        ((RevolveActivity) context).setDrawerState(false);
                        // Size Guide pages turn the drawer state off and then let the WebView load
                        // the link normally.
                        return super.shouldOverrideUrlLoading(view, url);

                    } else if (TextUtils.equals(screenName, "Gifting Revolve")) {
                        // On the gifting screen every remaining link opens the gift certificate
                        // screen.
                        navigateToGiftCertificateScreen();
                        return true;
                    } else if (url.contains("WebViewToAppResponses.jsp")) {
                        // Goes to sign-in through the customer-care path, which first clears back
                        // to home.
                        navigateToSignInFragment(false, false, true, "");
                        return true;
                    } else if (url.contains("OptOutConfirmed.jsp")) {
                        // Shows the opt-out confirmation and then waits 4000 ms before refreshing
                        // home, popping to the home entry and asking the sidebar to reload.
                        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.container);
                        if (currentFragment instanceof CustomerCareDetailsFragment) {
                            ((CustomerCareDetailsFragment) currentFragment).showSnackBarFromTop(view, "", "You’ve successfully opt’d out of REVOLVE Loyalty Club. Come back anytime!", context, false);
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PreferencesManager.getInstance().setRefreshHomeScreen(true);
                                getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                EventBus.getDefault().post(new RefreshSideBarByAPICall(false, false));
                            }
                        }, 4000);
                        return true;
                    } else if (url.contains("OptInConfirmed.jsp?success=true")) {
                        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.container);
                        // The message is everything after the first "msg=", to the end of the URL.
                        // For a URL ending "msg=Welcome+back%21", "+" becomes a space and "%21" is
                        // removed, which gives "Welcome back". With no "msg=" the message is
                        // empty.
                        int msgIndex = url.indexOf("msg=");
                        String msg = msgIndex >= 0 ? url.substring(msgIndex + 4) : "";
                        if (!TextUtils.isEmpty(msg)) {
                            msg = msg.replace("+", " ").replace("%21", "");
                        }
                        if (currentFragment instanceof CustomerCareDetailsFragment) {
                            ((CustomerCareDetailsFragment) currentFragment).showSnackBarFromTop(view, "", msg, context, true);
                        }
                        EventBus.getDefault().post(new RefreshSideBarByAPICall(false, false));
                        return true;
                    } else if (url.contains("Brands.jsp?")) {
                        // Only the "?deviceType=" form is cut, together with everything after it.
                        // For example ".../Brands.jsp?deviceType=a&d=x" becomes ".../Brands.jsp".
                        // A URL where deviceType is not the first parameter is kept whole.
                        String brandsUrl = url;
                        if (brandsUrl.contains("?deviceType=")) {
                            int deviceTypeIndex = brandsUrl.indexOf("?deviceType=");
                            brandsUrl = brandsUrl.substring(0, deviceTypeIndex);
                        }
                        // The stored category is passed with a non-empty href, so no pop to home
                        // happens and the list is recorded under the CustomerCareDetailsFragment
                        // entry name.
                        navigateToProductListFragment(PreferencesManager.getInstance().getRevolveCategory(), brandsUrl);
                        return true;

                    } else if (url.contains("ProductDetails.jsp?")) {
                        navigateToProductDetailScreen(url);
                        return true;
                    } else if (url.contains("/perks/mobile/")) {
                        // Shown as a dialog fragment through the activity's manager, tagged with
                        // its class name.
                        FollowNowFragment followNowFragment = FollowNowFragment.newInstance();
                        followNowFragment.show(((RevolveActivity) context).getSupportFragmentManager(), followNowFragment.getClass().getName());
                        return true;
                    } else if (url.startsWith("tel:")) {
                        // ACTION_DIAL fills in the number without placing the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("mailto:")) {
                        // The recipient is the text after "mailto:", and any query part is kept in
                        // it.
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{url.substring(url.indexOf("mailto:") + 7)});
                        emailIntent.setType("text/plain");
                        PackageManager pm = context.getPackageManager();
                        List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
                        ResolveInfo best = null;
                        // Looks for an installed handler whose package ends in ".gm" or whose
                        // activity name contains "gmail". The loop does not stop, so the last
                        // match wins. With no match the intent is left for the system to resolve.
                        for (final ResolveInfo info : matches)
                            if (info.activityInfo.packageName.endsWith(".gm") ||
                                    info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
                        if (best != null)
                            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                        context.startActivity(emailIntent);

                        return true;
                    } else if ((url.contains("/privacy/")) || (url.contains("returnsexchanges/")) || (url.contains("/termsofuse/"))
                            || (url.contains("DoNotSell.jsp")) || (url.contains("DoNotSellConfirmation.jsp"))) {
                        // Makes sure a "?" exists, so parameters can be appended without checking
                        // first.
                        if (!url.contains("?")) {
                            url += "?";
                        }
                        // If deviceType is already present only iphoneId is added. Otherwise the
                        // full device query is added, after "&" unless the URL ends in "?". For
                        // example ".../privacy/" becomes
                        // ".../privacy/?deviceType=revolveandroidphone&iphoneId=" followed by the
                        // device id. The page is then reloaded in this WebView with the auth
                        // headers.
                        if (url.contains("deviceType")) {
                            webView.loadUrl(Utilities.getURLwithSchemeHostPath(url + "&iphoneId=" + Utilities.getDeviceId(context)), getBasicAuthorization());
                        } else {
                            webView.loadUrl(Utilities.getURLwithSchemeHostPath(url + (url.endsWith("?") ? "" : "&") + DEVICE_TYPE_IPHONE_ID + Utilities.getDeviceId(context)), getBasicAuthorization());
                        }
                    } else {
                        // Unmatched links get the default WebViewClient behaviour. The policy
                        // branch above falls through to the final return true.
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    return true;

                }
            });
            // Non-AliPay URLs get the device query and a fixed appVersion parameter, after "&"
            // when the URL already has a "?" and after "?" otherwise. AliPay URLs are left
            // unchanged and only reported to Crashlytics.
            if (!isFromAliPay) {
                // The session token and user id are added only for a logged-in user and only when
                // the URL's scheme and host match the configured base URL.
                if (PreferencesManager.getInstance().isUserLoggedIn() && isBaseUrlOrigin(url)) {
                    if (url.contains("?"))
                        url += "&" + DEVICE_TYPE_IPHONE_ID + Utilities.getDeviceId(context) + "&appVersion=6.12.0&token=" + PreferencesManager.getInstance().getToken() + "&userId=" + PreferencesManager.getInstance().getUserID();
                    else
                        url += "?" + DEVICE_TYPE_IPHONE_ID + Utilities.getDeviceId(context) + "&appVersion=6.12.0&token=" + PreferencesManager.getInstance().getToken() + "&userId=" + PreferencesManager.getInstance().getUserID();
                } else {
                    if (url.contains("?"))
                        url += "&" + DEVICE_TYPE_IPHONE_ID + Utilities.getDeviceId(context) + "&appVersion=6.12.0";
                    else
                        url += "?" + DEVICE_TYPE_IPHONE_ID + Utilities.getDeviceId(context) + "&appVersion=6.12.0";
                }
            } else {
                logAliPayPaymentUrl(url);
            }
            // Every load goes through getURLwithSchemeHostPath and carries the headers from
            // getBasicAuthorization, which is an empty map on live builds.
            webView.loadUrl(Utilities.getURLwithSchemeHostPath(url), getBasicAuthorization());
        }
    }

    /**
     * True only when scheme and host both match the base URL, ignoring case. Port and path are not
     * compared. An empty URL, an empty base or a relative URL with no host gives false.
     */
    private boolean isBaseUrlOrigin(String url) {
        String baseUrl = PreferencesManager.getInstance().getBaseURL();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(baseUrl)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        return target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme());
    }

    /*
        Returns the Map Object for adding Basic Authorization headers.
     */
    public Map<String, String> getBasicAuthorization() {
        // Returns an empty map on live builds. Otherwise it adds an Authorization header of "Basic
        // " and the Base64 of "user:password".
        Map<String, String> extraHeaders = new HashMap<>();
        String base64EncodedCredentials;
        if (!PreferencesManager.getInstance().getIsLiveBuild()) {
            String tempString = PreferencesManager.getInstance().getServerUserName() + ':' + PreferencesManager.getInstance().getServerPassword();
            // NO_WRAP keeps the encoded value on one line, as an HTTP header value requires.
            base64EncodedCredentials = Base64.encodeToString(tempString.getBytes(), Base64.NO_WRAP);
            extraHeaders.put("Authorization", "Basic " + base64EncodedCredentials);
        }
        return extraHeaders;
    }

    private void handleCustomerCareWebPage(String url) {
        RevolveLog.d("Revolve", "Customer care url=" + url);
        if (url.contains("tel://")) {
            Utilities.displayDialer(context, Utilities.getTelephone(url));
        } else {
            openMailIntent(url);
        }
    }

    /**
     * Method to show custom dialog having action button with Ok for user to navigate.
     */
    public void simpleCustomAlertDialog(String title, String message, String btnMessage) {
        // Shares the lazily created dialog with showCustomAlertDialog, so it replaces that
        // method's listeners with plain dismiss handlers. Action-button visibility is not set here
        // and stays as the last caller left it.
        if (dialog == null) {
            dialog = new CustomRevolveDialog(context);
        }
        dialog.setTitle(title);
        dialog.setMsg(message);
        dialog.setActionButtonText(btnMessage);

        dialog.getCrossButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getActionButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The width is set to fill the parent on every call.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void checkTitleForError(WebView view, String title) {
        // A title matches when it contains any entry of the webview_errors array as a substring.
        // The first match ends the scan.
        String[] webViewErrorList = context.getResources().getStringArray(R.array.webview_errors);
        boolean stopLoading = false;
        for (String error : webViewErrorList) {
            if (title.contains(error)) {
                stopLoading = true;
                break;
            }
        }
        // On a match the load stops and the WebView becomes invisible. The error dialog is shown
        // only while attached, and with a null request nothing is logged.
        if (stopLoading) {
            view.stopLoading();
            view.setVisibility(View.INVISIBLE);

            if (isAdded()) {
                showCustomAlertDialog(context.getString(R.string.app_name), context.getString(R.string.error_email_sent),
                        context.getString(R.string.dialog_ok_text), false, null, null);
            }
        } else {
            // A later title with no match makes the view visible again after an earlier error hid
            // it.
            view.setVisibility(View.VISIBLE);
        }
    }

    private void openMailIntent(String url) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("message/rfc822");
        // The recipient is everything after the last '/', so for a URL ending "/name" the
        // recipient is "name".
        String email = url.substring(url.lastIndexOf('/') + 1);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email}); //recipient
        try {
            // Sent through a chooser. If starting it throws, a toast is shown instead.
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (Exception e) {
            Toast.makeText(context, "There is no emailEditText client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void navigateToSuccessScreen() {
        // The immediate pop runs first, so the fragment read next is the one that was underneath.
        // The success screen is then added over it, with that fragment's class name as hide tag
        // and entry name.
        getFragmentManager().popBackStackImmediate();
        Fragment currentFragment = ((RevolveActivity) context).getCurrentFragmentById();

        manageFragment(FeedbackSuccessFragment.newInstance(), FeedbackSuccessFragment.class.getName(),
                currentFragment.getClass().getName());
    }

    private void navigateToGiftCertificateScreen() {
        // The container must hold a fragment, because its class name is read without a null check.
        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.container);

        manageFragment(GiftCertificateFragment.newInstance(false), GiftCertificateFragment.class.getName(),
                currentFragment.getClass().getName());
    }

    /**
     * The lowercase enum value picks the category string and the stored category. Any other value
     * falls back to Womens. For kids the category is stored but nothing is opened.
     */
    public void navigateToProductListFragment(RevolveCategoryEnum revolveCategory, String hrefLink) {
        ((RevolveActivity) context).setShouldReloadScreen(false);
        String category;
        switch (revolveCategory) {
            case womens:
                category = RevolveCategoryEnum.Womens.toString();
                PreferencesManager.getInstance().setRevolveCategory(RevolveCategoryEnum.Womens);
                break;
            case mens:
                category = RevolveCategoryEnum.Mens.toString();
                PreferencesManager.getInstance().setRevolveCategory(RevolveCategoryEnum.Mens);
                break;
            case kids:
                category = RevolveCategoryEnum.Kids.toString();
                PreferencesManager.getInstance().setRevolveCategory(RevolveCategoryEnum.Kids);
                break;
            default:
                category = RevolveCategoryEnum.Womens.toString();
                PreferencesManager.getInstance().setRevolveCategory(RevolveCategoryEnum.Womens);
                break;
        }
        if (revolveCategory != RevolveCategoryEnum.kids) {
            ProductListDTO productListDTO = new ProductListDTO();
            String href;
            // An empty href means the caller wants all new arrivals. For mens this clears back to
            // home and builds "/r/ipadApp/Brands.jsp?d=Mens&n=n&s=d&c=All+New+Items&sc=&ssc=",
            // assuming the Mens constant's toString gives "Mens", and it records the matching
            // CategoryItem on the application.
            if (TextUtils.isEmpty(hrefLink)) {
                PreferencesManager.getInstance().setRefreshHomeScreen(true);
                getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                href = "/r/ipadApp/Brands.jsp?d=" + category + "&n=n&s=d&c=All+New+Items&sc=&ssc=";
                productListDTO.setCatId("-top-new arrivals-");
                productListDTO.setCatName("ALL New Arrivals");
                CategoryItem categoryItem = new CategoryItem("ALL New Arrivals", href, "-top-new arrivals-", "", false);
                ((RevolveApplication) context.getApplicationContext()).setCurrentSelectedCategory(categoryItem);
            } else {
                href = hrefLink;
            }
            productListDTO.setHref(href);
            productListDTO.setSortBy("");
            productListDTO.setSelectedRefineItemsJson("");
            productListDTO.setParentCatId("");

            // New-arrivals lists are recorded under the home entry name. Lists opened from a link
            // are recorded under the CustomerCareDetailsFragment entry name.
            if (TextUtils.isEmpty(hrefLink)) {
                manageFragment(ProductListFragment.newInstance(productListDTO, false, true, false), ProductListFragment.class.getName(), HomePageFragment.class.getName());
            } else {
                manageFragment(ProductListFragment.newInstance(productListDTO, false, true, false), ProductListFragment.class.getName(), CustomerCareDetailsFragment.class.getName());
            }

            // The sidebar event carries the category value passed in, not the one stored.
            EventBus.getDefault().post(new RefreshSideBarEvent(revolveCategory));
        }
    }

    @Override
    public void showLoading() {
        ((RevolveActivity) context).showLoading();
    }

    @Override
    public void hideLoading() {
        ((RevolveActivity) context).hideLoading();
    }

    @Override
    public void showError(String errorMessage, String request, String response) {
        // Ignored while detached. Otherwise the loading indicator is hidden and the shared alert
        // is shown with an OK button, and the request and response go on to logging.
        if (isAdded()) {
            hideLoading();
            showCustomAlertDialog(context.getString(R.string.app_name), errorMessage, context.getString(R.string.dialog_ok_text), false, request, response);
        }

    }

    @Override
    public void savePaypalClientId(PaypalClientIdResponse paypalClientIdResponse) {
        // Unregistering first means no further presenter events reach this fragment once the
        // client id has arrived.
        paypalPresenter.unregisterEventBus();
        if (paypalClientIdResponse != null) {
            String environment;
            // The production environment is used unless the response names another one.
            if (paypalClientIdResponse.configEnvironment != null) {
                environment = paypalClientIdResponse.configEnvironment;
            } else {
                environment = PayPalConfiguration.ENVIRONMENT_PRODUCTION;
            }
            PayPalConfiguration config = new PayPalConfiguration()
                    .environment(environment)
                    .clientId(paypalClientIdResponse.clientId)
                    .merchantName(paypalClientIdResponse.merchantName)
                            // A link to your merchant privacy policy.
                    .merchantPrivacyPolicyUri(
                            Uri.parse(paypalClientIdResponse.merchantPrivacyPolicyUri))
                            // A link to your merchant user agreement.
                    .merchantUserAgreementUri(
                            Uri.parse(paypalClientIdResponse.merchantUserAgreementUri));

            // The PayPal profile-sharing activity receives the built configuration and the three
            // OAuth scopes. Its result arrives in onActivityResult.
            Intent intent = new Intent(getActivity(), PayPalProfileSharingActivity.class);

            intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
            intent.putExtra("com.paypal.android.sdk.requested_scopes", getOauthScopes());
            startActivityForResult(intent, 3);
        } else {
            // A null response shows the generic error, with no request to log.
            showError(context.getResources().getString(R.string.something_wrong), null, null);
        }

    }

    @Override
    public void showPaypalLoading() {
        ((RevolveActivity) context).showPayPalLoading();
    }

    public void showMsgDialog(String promoMsgInfoHeader, String promoMsgInfoBody) {
        // The header and body keep their layout text unless non-empty values are given. A given
        // body is drawn black and centred.
        View dialogView = getLayoutInflater().inflate(R.layout.fragment_bottom_sheet_dialog, null);
        dialogView.setBackgroundColor(Color.TRANSPARENT);
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.MyActionSheet);
        dialog.setContentView(dialogView);
        CustomTextView restrictionMsgText = (CustomTextView) dialogView.findViewById(R.id.restriction_message_text);
        CustomTextView headerTitle = (CustomTextView) dialogView.findViewById(R.id.heading_title);
        CustomButton okButton = (CustomButton) dialogView.findViewById(R.id.ok_button);
        FrameLayout closeIcon = (FrameLayout) dialogView.findViewById(R.id.close_icon);

        if (!TextUtils.isEmpty(promoMsgInfoHeader)) {
            headerTitle.setText(promoMsgInfoHeader);
        }
        if (!TextUtils.isEmpty(promoMsgInfoBody)) {
            restrictionMsgText.setTextColor(Color.BLACK);
            restrictionMsgText.setGravity(Gravity.CENTER);
            restrictionMsgText.setText(promoMsgInfoBody);
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showFavoritesMessage(String title, String favMessage, String firstButtonTitle, String secondButtonTitle, boolean isFromBag, final String code) {
        // Both the cross and the underlined second button only dismiss. The first button depends
        // on login state.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.fmt_dialog_purple, null);
        dialog.setContentView(view);
        View bagItemsCountTextView = (View) dialog.findViewById(R.id.view_bag_items_count);
        bagItemsCountTextView.setVisibility(View.VISIBLE);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView msgBodyTextView = (TextView) dialog.findViewById(R.id.message);
        Button firstButton = (Button) dialog.findViewById(R.id.button_1);
        CustomTextView secondButton = (CustomTextView) dialog.findViewById(R.id.button_2);
        ImageView crossImage = (ImageView) dialog.findViewById(R.id.cross);

        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(Html.fromHtml(title));
        }

        if (!TextUtils.isEmpty(favMessage)) {
            msgBodyTextView.setVisibility(View.VISIBLE);
            msgBodyTextView.setText(favMessage);
        }

        firstButton.setText(firstButtonTitle);
        secondButton.setText(Html.fromHtml("<u>" + secondButtonTitle + "</u>"));

        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user's old favourites are cleared. A guest is sent to account
                // creation with the favourites-message flag and the product code.
                if (PreferencesManager.getInstance().isUserLoggedIn()) {
                    clearOldFavoriteItems();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    navigateToSignInFragment(isFromBag, true, false, code);
                }
            }
        });
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void clearOldFavoriteItems() {
        // A new presenter is made on each call with this fragment as its view, and it is
        // registered on the event bus before the request so the response can be delivered.
        UpdateFavoritesPresenter updateFavoritesPresenter = new UpdateFavoritesPresenter(new ProductManager(), this);
        showLoading();
        updateFavoritesPresenter.registerEventBus();
        updateFavoritesPresenter.clearOldFavoriteItems(Utilities.getDeviceId(context));
    }

    /**
     * Empty default for the view callback. Subclasses override it when they need it.
     */
    @Override
    public void disableFavoritesMarked() {

    }

    @Override
    public void clearFavList() {

    }

    private void navigateToSignInFragment(boolean isFromBag, boolean isFavMsg, boolean isFromCustomerCare, String code) {
        Fragment currentFragment;
        // Does nothing without a fragment manager. The two branches create the same
        // CreateAccountFragment arguments except the fifth flag, which is true only on the
        // customer-care path.
        if (getFragmentManager() != null) {
            if (isFromCustomerCare) {
                getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                manageFragment(CreateAccountFragment.newInstance(isFromBag, false, false, isFavMsg, true, false, code, null, false, false, true, false), CreateAccountFragment.class.getName(), HomePageFragment.class.getName());
            } else {
                // The non-customer-care path uses the activity's manager and the container's
                // current class name, so the container must not be empty here.
                currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
                manageFragmentFromDialog(CreateAccountFragment.newInstance(isFromBag, false, false, isFavMsg, false, false, code, null, false, false, true, false), CreateAccountFragment.class.getName(), currentFragment.getClass().getName());
            }
        }
    }

    @Override
    public void hidePaypalLoading() {
        ((RevolveActivity) context).hidePayPalLoading();
    }

    public void setUpActionBar() {
        if (getFragmentManager() != null) {
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.container);
            ActionBar actionBar = ((RevolveActivity) context).getSupportActionBar();
            // The seven listed screens turn the drawer state on and show the custom action-bar
            // strip with the customer-care number. Every other screen turns the drawer state off.
            if ((currentFragment instanceof BagSectionFragment) || (currentFragment instanceof UnShippableItemsFragment) || (currentFragment instanceof CheckoutFragment) || (currentFragment instanceof CheckoutLoginFragment) || (currentFragment instanceof CheckoutConfirmFragment)
                    || (currentFragment instanceof CustomerCareDetailsFragment) || (currentFragment instanceof AlipayWeChatWechatCheckoutFragment)) {
                ((RevolveActivity) context).setDrawerState(true);
                // The strip is filled only when a custom view is set. Only BagSectionFragment also
                // gets the gradient background.
                if (actionBar != null && actionBar.getCustomView() != null) {
                    if (currentFragment instanceof BagSectionFragment) {
                        actionBar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.action_bar_gradient));
                    }
                    actionBar.getCustomView().findViewById(R.id.action_bar_custom).setVisibility(View.VISIBLE);
                    TextView phoneNumber = (TextView) actionBar.getCustomView().findViewById(R.id.phone_text);
                    ImageView callBtn = (ImageView) actionBar.getCustomView().findViewById(R.id.call_button);
                    callBtn.setImageResource(R.drawable.action_bar_call_btn);
                    phoneNumber.setText(PreferencesManager.getInstance().getCustomerCareContactNumber());

                    phoneNumber.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dials whatever text the view shows when tapped.
                            Utilities.displayDialer(context, phoneNumber.getText().toString());
                        }
                    });
                }
            } else {
                ((RevolveActivity) context).setDrawerState(false);
            }
        }
    }

    public void showCCDialog(final List<String> data, String title, final TextView textView) {
        final MonthYearAdapter dataAdapter;
        dataAdapter = new MonthYearAdapter(context, data, false);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout1);
        View cantFindSizeView = (View) dialog.findViewById(R.id.cant_find_your_size);
        cantFindSizeView.setVisibility(View.GONE);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.title);
        dialogTitle.setText(title);
        dialogTitle.setGravity(Gravity.CENTER);
        ListView list = (ListView) dialog.findViewById(R.id.dialog_list);
        list.setAdapter(dataAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedData = dataAdapter.getItem(position);
                // Keeps only the last two characters of the choice. For example "2027" becomes
                // "27", while "05" stays "05".
                if (selectedData.length() > 2) {
                    selectedData = selectedData.substring(selectedData.length() - 2);
                }
                textView.setText(selectedData);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        WindowManager.LayoutParams params;
        params = dialog.getWindow().getAttributes();
        // Width and height both come from the customer-care dialog dimens, so the list scrolls
        // within that fixed box.
        params.width = context.getResources().getDimensionPixelSize(R.dimen.customer_care_dialog_width);
        params.height = context.getResources().getDimensionPixelSize(R.dimen.customer_care_dialog_height);
        dialog.getWindow().setAttributes(params);

        dialog.show();
    }

    public void showMobileDialog(String title, String message, boolean isWarningDialog) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.footer_virtual_number_layout);

        RelativeLayout warningHeader = (RelativeLayout) dialog.findViewById(R.id.dialog_warning_header);
        CustomTextView header = (CustomTextView) dialog.findViewById(R.id.dialog_header);
        ImageView crossButtonHeader = (ImageView) dialog.findViewById(R.id.warning_cross_button);
        ImageView crossButton = (ImageView) dialog.findViewById(R.id.cross);

        CustomTextView dialogTitle = (CustomTextView) dialog.findViewById(R.id.dialog_title);
        CustomTextView text = (CustomTextView) dialog.findViewById(R.id.message);
        // Warning mode swaps the title row for the warning header and footer, uses the warning
        // text size, and links every URL, phone number and email in the message.
        if (isWarningDialog) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_warning_text));
            dialogTitle.setVisibility(View.GONE);
            crossButton.setVisibility(View.GONE);
            warningHeader.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.footer_view).setVisibility(View.VISIBLE);
            text.setAutoLinkMask(Linkify.ALL);
            text.setLinkTextColor(Color.BLACK);
            text.setHighlightColor(Color.TRANSPARENT);
            if (!TextUtils.isEmpty(title)) {
                // Only the warning sign followed by a space is removed, so "⚠ Notice" becomes
                // "Notice". A sign with no following space is kept.
                if (title.contains("⚠")) {
                    header.setText(title.replace("⚠ ", ""));
                } else {
                    header.setText(title);
                }
            }
        } else {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_text));
            dialogTitle.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.footer_view).setVisibility(View.GONE);
            crossButton.setVisibility(View.VISIBLE);
            warningHeader.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(title)) {
                dialogTitle.setText(title);
            } else {
                dialogTitle.setText(context.getString(R.string.revolve_hotline));
            }
        }
        // A non-empty message is rendered as HTML. If it is empty, a normal dialog shows
        // contact_us_body and a warning dialog keeps the layout's text.
        if (!TextUtils.isEmpty(message)) {
            text.setText(Html.fromHtml(message));
        } else if (!isWarningDialog) {
            text.setText(context.getString(R.string.contact_us_body));
        }

        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        crossButtonHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        WindowManager.LayoutParams params;
        params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        dialog.show();
    }

    public void showCountryPreferenceDialog(ModelDialogResponse modalDialog) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.modal_dialog_layout, null);
        dialog.setContentView(view);
        CustomTextView header = (CustomTextView) dialog.findViewById(R.id.dialog_title);

        // modalDialog must not be null. Each bullet row is shown only when its text is non-empty
        // and is otherwise set to GONE, so empty rows take no space.
        if (!TextUtils.isEmpty(modalDialog.getModalDialogHeader())) {
            header.setText(Html.fromHtml(modalDialog.getModalDialogHeader()));
        }

        RelativeLayout bulletPoint1 = (RelativeLayout) dialog.findViewById(R.id.bullet_point1);
        RelativeLayout bulletPoint2 = (RelativeLayout) dialog.findViewById(R.id.bullet_point2);
        RelativeLayout bulletPoint3 = (RelativeLayout) dialog.findViewById(R.id.bullet_point3);
        RelativeLayout bulletPoint4 = (RelativeLayout) dialog.findViewById(R.id.bullet_point4);

        CustomTextView message = (CustomTextView) dialog.findViewById(R.id.message_body1);
        CustomTextView message2 = (CustomTextView) dialog.findViewById(R.id.message_body2);
        CustomTextView message3 = (CustomTextView) dialog.findViewById(R.id.message_body3);
        CustomTextView message4 = (CustomTextView) dialog.findViewById(R.id.message_body4);

        if (!TextUtils.isEmpty(modalDialog.getModalDialogText1())) {
            bulletPoint1.setVisibility(View.VISIBLE);
            message.setText(Html.fromHtml(modalDialog.getModalDialogText1()));
        } else {
            bulletPoint1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(modalDialog.getModalDialogText2())) {
            bulletPoint2.setVisibility(View.VISIBLE);
            message2.setText(Html.fromHtml(modalDialog.getModalDialogText2()));
        } else {
            bulletPoint2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(modalDialog.getModalDialogText3())) {
            bulletPoint3.setVisibility(View.VISIBLE);
            message3.setText(Html.fromHtml(modalDialog.getModalDialogText3()));
        } else {
            bulletPoint3.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(modalDialog.getModalDialogText4())) {
            bulletPoint4.setVisibility(View.VISIBLE);
            message4.setText(Html.fromHtml(modalDialog.getModalDialogText4()));
        } else {
            bulletPoint4.setVisibility(View.GONE);
        }

        CustomButton startShopping = (CustomButton) dialog.findViewById(R.id.start_shopping);
        startShopping.setText(modalDialog.getModalDialogCTA1());
        startShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        CustomTextView changePref = (CustomTextView) dialog.findViewById(R.id.change_preferences);
        // The second call to action is underlined by wrapping it in "<u>" tags. Tapping it
        // dismisses and then opens country preferences.
        changePref.setText(Html.fromHtml("<u>" + modalDialog.getModalDialogCTA2() + "</u>"));
        changePref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                navigateToCountryPrefScreen();
            }
        });
        ImageView crossImage = (ImageView) dialog.findViewById(R.id.cross);
        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showPrefDialog(String title, String message, String buttonMsg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.preference_popup_layout, null);
        dialog.setContentView(view);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView msgTextView = (TextView) dialog.findViewById(R.id.message);
        CustomButton startShopping = (CustomButton) dialog.findViewById(R.id.dialog_button);
        startShopping.setText(buttonMsg);

        titleTextView.setText(title);
        msgTextView.setText(message);
        startShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss is posted to run after this click handler, so navigateToHomePage
                // starts its transactions while the dialog is still showing.
                Handler handler = new Handler();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
                navigateToHomePage();
            }
        });
        ImageView crossImage = (ImageView) dialog.findViewById(R.id.cross);
        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showAddressFormError(String message, final Presenter presenter) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.layout_dialog_shipping, null);
        dialog.setContentView(view);
        TextView titleTextView = (TextView) view.findViewById(R.id.dialog_title);
        titleTextView.setText(context.getString(R.string.shipping_address));
        TextView msgTextView = (TextView) view.findViewById(R.id.message);
        Button actionButton = (Button) view.findViewById(R.id.dialog_button);
        actionButton.setText(context.getString(R.string.dialog_ok_text));
        Button actionButtonCancel = (Button) view.findViewById(R.id.cancel);
        actionButtonCancel.setVisibility(View.GONE);
        msgTextView.setText(message);
        // An event is logged each time the dialog appears, with a fixed error text and the address
        // form URL as request.
        logSomethingWentWrongException("Empty Address Form Response", Constants.ADDRESS_FORM_URL, null);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack(dialog, presenter);
            }
        });
        ImageView crossImage = (ImageView) dialog.findViewById(R.id.cross);
        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack(dialog, presenter);
            }
        });
        // Not cancelable, so the only ways out are the OK button and the cross, and both go
        // through navigateBack.
        dialog.setCancelable(false);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    private void navigateBack(Dialog dialog, Presenter presenter) {
        // Checkout presenters clear their own stacks. Any other presenter falls back to one
        // immediate pop when a manager exists.
        dialog.dismiss();
        if (presenter instanceof CheckoutShippingAddressPresenter) {
            ((CheckoutShippingAddressPresenter) presenter).clearStack();
        } else if (presenter instanceof CheckoutPaymentPresenter) {
            ((CheckoutPaymentPresenter) presenter).clearStack();
        } else if (getFragmentManager() != null) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    public void navigateToHomePage() {
        ((RevolveActivity) context).setShouldReloadScreen(false);
        // The pop and the replace are both queued. The pop was queued first, so it runs first, and
        // the fresh HomePageFragment then takes the container tagged with its class name and with
        // no back-stack entry.
        getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().beginTransaction().replace(R.id.container, HomePageFragment.newInstance(null, "", null, true, false, false), HomePageFragment.class.getName()).commitAllowingStateLoss();
    }

    private void navigateToCountryPrefScreen() {
        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.container);
        // Does not stack a second country preference screen. The current fragment's tag is used as
        // the hide target and entry name, and HomePageFragment's class name is used when the
        // container is empty.
        if (!Utilities.isInstanceOf(CountryPreferenceFragment.class, currentFragment)) {
            if (currentFragment != null) {
                manageFragment(CountryPreferenceFragment.newInstance(null), CountryPreferenceFragment.class.getName(), currentFragment.getTag());
            } else {
                manageFragment(CountryPreferenceFragment.newInstance(null), CountryPreferenceFragment.class.getName(), HomePageFragment.class.getName());
            }
        }
    }

    private void navigateToProductDetailScreen(String url) {

        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.container);
        String code = "", dept = "", srcType = "";
        List<String> params = new ArrayList<>();
        // With no '?' the index is -1 and the whole URL is treated as the query.
        int querIndex = url.indexOf('?');
        String query = url.substring(querIndex + 1);
        if (!TextUtils.isEmpty(query)) {
            params = Arrays.asList(query.split("&"));
        }

        // Parameters are matched by substring, not by exact key, and a later match overwrites an
        // earlier one. Values are not URL-decoded. For example "code=AB12&d=Womens&srcType=x"
        // gives code "AB12", dept "Womens" and srcType "x".
        for (String param : params) {
            if (param.contains("code=")) {
                code = param.substring(param.indexOf("code=") + 5);
            }
            if (param.contains("d=")) {
                dept = param.substring(param.indexOf("d=") + 2);
            }
            if (param.contains("srcType=")) {
                srcType = param.substring(param.indexOf("srcType=") + 8);
            }
        }

        // Nothing opens when a product detail screen is already on top.
        if (!Utilities.isInstanceOf(ProductDetailFragment.class, currentFragment)) {
            if (currentFragment != null) {
                manageFragment(ProductDetailFragment.newInstance(code, dept, false, srcType, null), ProductDetailFragment.class.getName(), currentFragment.getTag());
            } else {
                manageFragment(ProductDetailFragment.newInstance(code, dept, false, srcType, null), ProductDetailFragment.class.getName(), HomePageFragment.class.getName());
            }
        }
    }

    public boolean validateAccountDetails(String email, String password, CustomEditText loginEmailEditText, CustomEditText loginPasswordEditText, TextInputLayout loginEmailTextInputLayout, TextInputLayout loginPasswordTextInputLayout) {
        boolean isSuccess;
        Utilities.hideSoftKeyboard((RevolveActivity) context, loginPasswordEditText);
        // Only one error is reported per call: a failing email stops the check before the password
        // is looked at. An error is drawn only when that field's TextInputLayout is not null.
        if (TextUtils.isEmpty(email) || !RegexValidator.isValidEmailFormat(email)) {
            if (loginEmailTextInputLayout != null)
                loginEmailEditText.setErrorText(getString(R.string.email_validation), R.drawable.exclamation, loginEmailTextInputLayout);
            isSuccess = false;
        } else if (TextUtils.isEmpty(password) || password.contains(" ")) {
            if (loginPasswordTextInputLayout != null)
                loginPasswordEditText.setErrorText(getString(R.string.password_validation), R.drawable.exclamation, loginPasswordTextInputLayout);
            isSuccess = false;
        } else {
            Utilities.hideSoftKeyboard((RevolveActivity) context, loginEmailEditText);
            // On success both fields are restyled and their listeners attached again. Any
            // exception during this is printed and ignored, and true is still returned.
            try {
                loginEmailEditText.changeEditTextColor(R.drawable.gray_border, loginEmailTextInputLayout, ContextCompat.getDrawable(context, R.drawable.red_cross_markings_profile));
                loginEmailEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.red_cross_markings_profile));
                loginEmailEditText.onTouchListener();

                loginPasswordEditText.changeEditTextColor(R.drawable.gray_border, loginPasswordTextInputLayout, ContextCompat.getDrawable(context, R.drawable.red_cross_markings_profile));
                loginPasswordEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.red_cross_markings_profile));
                loginPasswordEditText.onTouchListener();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    public void showSizesDialog(final List<Size> sizeList, final String code, final Presenter presenter, final boolean isSpecialOrderVisible, final boolean isBackInStockVisible, final String department) {

        final ProductSizeListAdapter productSizeListAdapter;
        productSizeListAdapter = new ProductSizeListAdapter(context, sizeList, SizeScreenEnum.Default);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout1);
        ListView list = (ListView) dialog.findViewById(R.id.dialog_list);
        list.setAdapter(productSizeListAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Out-of-stock sizes are ignored and the dialog stays open. For FavoritePresenter
                // an in-stock size adds one unit of this code, size and department to the bag, and
                // then the presenter's selected size is updated.
                Size selectedSize = sizeList.get(position);
                if (!selectedSize.isOutOfStock()) {
                    selectedSize.getSize();
                    if (presenter instanceof FavoritePresenter) {
                        ((FavoritePresenter) presenter).addProductToShoppingBag(Utilities.getDeviceId(context), 1, code, selectedSize.getSize(), department);
                        ((FavoritePresenter) presenter).updateSelectedSizeAndProductSize(selectedSize);
                    }
                    dialog.dismiss();
                }
            }
        });
        // The "can't find your size" row is set only for FavoritePresenter, and it is visible only
        // when special order or back-in-stock is offered. Its click passes both flags on and
        // dismisses.
        if (presenter instanceof FavoritePresenter) {
            if (isBackInStockVisible || isSpecialOrderVisible) {
                dialog.findViewById(R.id.cant_find_your_size).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.cant_find_your_size).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((FavoritePresenter) presenter).onCantFindYourSizeClick(isSpecialOrderVisible, isBackInStockVisible);
                        dialog.dismiss();
                    }
                });
            } else {
                dialog.findViewById(R.id.cant_find_your_size).setVisibility(View.GONE);
            }
        }
        TextView cannotFindSize = (TextView) dialog.findViewById(R.id.cant_find_your_size);
        WindowManager.LayoutParams params;
        params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // More than four sizes gives a fixed height, the taller size_dialog_height when the extra
        // row is visible and size_dialog_height_less_item_list when it is not. For example, 6
        // sizes with the row shown use size_dialog_height. Four or fewer use WRAP_CONTENT.
        if ((sizeList != null) && sizeList.size() > 4) {

            if ((cannotFindSize != null) && (cannotFindSize.getVisibility() == View.VISIBLE)) {
                params.height = context.getResources().getDimensionPixelSize(R.dimen.size_dialog_height);
            } else {
                params.height = context.getResources().getDimensionPixelSize(R.dimen.size_dialog_height_less_item_list);
            }
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(true);
        dialog.show();

    }

    public void navigateToHitHotListFragment(GoogleAnalyticsLogEvents googleAnalyticsLogEvents, String screenName, String hrefLink, boolean shouldShowExpandIcon) {
        // The screen view is sent before the URL is built. An empty href leaves url null for the
        // hot list screen.
        googleAnalyticsLogEvents.sendScreenViewsToGA(screenName);
        String url = null;
        if (!TextUtils.isEmpty(hrefLink)) {
            // The device marker is always appended with "?". For example "/r/x.jsp" becomes the
            // base URL followed by "/r/x.jsp?deviceType=revolveandroidphone".
            if (!hrefLink.contains("?deviceType=revolveandroidphone")) {
                url = PreferencesManager.getInstance().getBaseURL() + hrefLink + "?deviceType=revolveandroidphone";
            } else {
                url = PreferencesManager.getInstance().getBaseURL() + hrefLink;
            }
        }


        // The screen is recorded under the home entry name, and its third argument is the inverse
        // of shouldShowExpandIcon.
        manageFragment(HotListFragment.newInstance(url, screenName, !shouldShowExpandIcon), HotListFragment.class.getName(), HomePageFragment.class.getName());
    }


    public void showAppShareDialog() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
        googleAnalyticsLogEvents.sendScreenViewsToGA("App Share");
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_share_subject));
        // The shared text is the share message, one space, then the share URL string.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_text) + " " + getString(R.string.url_app_share));
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.app_share_title)));


    }

    public void openCardIOScreen() {
        GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
        googleAnalyticsLogEvents.sendScreenViewsToGA("Camera Scan");
        Intent scanIntent = new Intent(context, CardIOActivity.class);

        // The scanner requires an expiry date, skips CVV and postal code, hides its logo and
        // suppresses manual entry. Its result comes back to onActivityResult under the request
        // code given below.
        scanIntent.putExtra("io.card.payment.requireExpiry", true);
        scanIntent.putExtra("io.card.payment.requireCVV", false);
        scanIntent.putExtra("io.card.payment.requirePostalCode", false);
        scanIntent.putExtra("io.card.payment.hideLogo", true);
        scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);

        scanIntent.putExtra("io.card.payment.suppressManual", true);
        scanIntent.putExtra("io.card.payment.keepApplicationTheme", false);

        startActivityForResult(scanIntent, 500);
    }


    public void setUpFuturePaymentWithPaypal(String countryString) {
        // The presenter is stored in the field that savePaypalClientId and onActivityResult use
        // later. It registers on the event bus before it requests the client id for the given
        // country.
        paypalPresenter = new PaypalPresenter(this, new CheckoutManager(), Utilities.getDeviceId(context));
        paypalPresenter.registerEventBus();
        paypalPresenter.getPaypalClientID(countryString);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any RESULT_OK result is searched for a PayPal
        // authorization. Only a non-null authorization sends its code to the server through
        // paypalPresenter.
        if (resultCode == Activity.RESULT_OK) {
            PayPalAuthorization auth =
                    data.getParcelableExtra("com.paypal.android.sdk.authorization");
            if (auth != null) {
                paypalPresenter.sendAuthorizationToServer(auth.getAuthorizationCode());
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i("Revolve", "The user canceled.");
        } else if (resultCode == 2) {
            Log.i("Revolve",
                    "Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. Please see the docs.");
        }
    }


    public void showVerifyAddressDialog(List<AddressSuggestions> suggestedAddress, String status, Presenter presenter,
                                        ShippingAddressDTO shippingAddressDTO, String ship, boolean isFromCheckoutScreen) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.layout_verify_address_dialog, null);

        CustomTextView headerText = (CustomTextView) view.findViewById(R.id.dialog_title);
        // The header text is set only when status is non-empty: "invalid", in any case, gives
        // invalid_address, and any other value gives suggested_address.
        if (!TextUtils.isEmpty(status)) {
            if (status.equalsIgnoreCase("invalid")) {
                headerText.setText(context.getResources().getString(R.string.invalid_address));
            } else {
                headerText.setText(context.getResources().getString(R.string.suggested_address));
            }
        }
        WindowManager.LayoutParams params;
        // The window width comes from the size_dialog_height_less_item_list dimen and the height
        // wraps its content. This layout is set before the content view is attached.
        params = dialog.getWindow().getAttributes();
        params.width = context.getResources().getDimensionPixelSize(R.dimen.size_dialog_height_less_item_list);
        dialog.getWindow().setLayout(params.width, LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.setContentView(view);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the dialog together with the presenter and address data, so it handles
        // what happens when a suggestion is chosen.
        VerifyAddressAdapter verifyAddressAdapter = new VerifyAddressAdapter(context, suggestedAddress, presenter, dialog,
                shippingAddressDTO, ship, isFromCheckoutScreen);
        recyclerView.setAdapter(verifyAddressAdapter);

        ImageView crossImage = (ImageView) dialog.findViewById(R.id.cross);
        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void logSomethingWentWrongException(String exception, String request, String response) {
        String responseHead = "";
        String responseTail = "";
        if (response != null) {
            // The response is split at 100 characters. A 250-character response gives a
            // 100-character first part and a 150-character second part. An 80-character one gives
            // the whole text and an empty second part, and null gives "No Response".
            if (response.length() >= 100) {
                responseHead = response.substring(0, 100);
                responseTail = response.substring(100);
            } else {
                responseHead = response;
            }
        } else {
            responseHead = "No Response";
        }
        if (TextUtils.isEmpty(exception)) {
            exception = "Something went wrong";
        }
        // Nothing is sent when request is null. Otherwise the first 100 characters of the request
        // are used as the event name.
        if (request != null) {

            if (request.length() >= 100) {
                Answers.getInstance().logCustom(new CustomEvent(request.substring(0, 100)).putCustomAttribute("error", exception).putCustomAttribute("response_part_1", responseHead).putCustomAttribute("response_part_2", responseTail));

            } else {
                Answers.getInstance().logCustom(new CustomEvent(request).putCustomAttribute("error", exception).putCustomAttribute("response_part_1", responseHead).putCustomAttribute("response_part_2", responseTail));
            }
        }
    }


    private PayPalOAuthScopes getOauthScopes() {
        // Requests the profile, email and future-payments scopes. The set removes any duplicates.
        Set<String> scopes = new HashSet<>(
                Arrays.asList(PayPalOAuthScopes.PAYPAL_SCOPE_PROFILE, PayPalOAuthScopes.PAYPAL_SCOPE_EMAIL, PayPalOAuthScopes.PAYPAL_SCOPE_FUTURE_PAYMENTS));
        return new PayPalOAuthScopes(scopes);
    }

    public String setupGender() {
        String genderName;
        // Maps the stored category to its localized label. Any value other than the three listed
        // gets the womens label.
        switch (PreferencesManager.getInstance().getRevolveCategory()) {
            case womens:
                genderName = getString(R.string.womens);
                break;
            case mens:
                genderName = getString(R.string.mens);
                break;
            case kids:
                genderName = getString(R.string.kids);
                break;

            default:
                genderName = getString(R.string.womens);
        }
        return genderName;
    }

    public void logAliPayPaymentUrl(String request) {
        try {
            // The exception is created, thrown and caught at once, so its only use is to be
            // reported to Crashlytics as a non-fatal, with the URL attached as a key when it is
            // non-empty.
            throw new AliPayPaymentUrl("AliPay Request");
        } catch (AliPayPaymentUrl e) {
            if (!TextUtils.isEmpty(request)) {
                Crashlytics.setString("AliPay Request", request);
            }
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }

    public void logAliPayPaymentSuccessfulUrl(String request) {
        try {
            // The message is the request followed by a fixed suffix, so a null request starts it
            // with "null". The request is attached as a key only when it is non-empty.
            throw new AliPayPaymentSuccessfulRequest(request + "Payment successful call back response");
        } catch (AliPayPaymentSuccessfulRequest e) {
            if (!TextUtils.isEmpty(request)) {
                Crashlytics.setString("Successful payment callback response", request);
            }
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }
}
