/*
 * Runs the checkout shipping-option step inside a parent CheckoutFragment: it lists the shipping
 * options as an expandable list, with an address header and a footer holding gift wrapping, price
 * totals and a continue button. Data arrives through presenter callbacks in a fixed chain:
 * initialize requests the options, manageShippingOptions stores them and requests the gift option,
 * and onGetGiftOption builds the list, which in turn requests the cart summary for the footer.
 * Choosing a group saves that option for tax only and refreshes the summary. Continue saves the
 * option and then the gift option, and onSaveGiftOption moves on to payment or review. The
 * expanded group, its duty choice and the selected option live in fields shared by the list
 * callbacks and the save path.
 */
package com.valdetor.views.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.eventhandlers.ShippingAddressInfoEvent;
import com.valdetor.data.model.DutyOption;
import com.valdetor.data.model.ExpandListGroup;
import com.valdetor.data.model.GiftOption;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.SaveGiftOptionResponse;
import com.valdetor.data.model.SaveShippingOptionResponse;
import com.valdetor.data.model.ShippingOptionsResponse;
import com.valdetor.domain.common.CheckoutShippingAddressEnum;
import com.valdetor.domain.common.ReviewScreenEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.CheckoutShippingOptionPresenter;
import com.valdetor.views.CheckoutShippingOptionView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.ShippingOptionsAdapter;

public class CheckoutShippingOptionFragment extends BaseFragment implements CheckoutShippingOptionView {

    private CheckoutShippingOptionPresenter checkoutShippingOptionPresenter;
    private ShippingOptionsAdapter adapter;
    /**
     * Index into the duty-option list of the currently expanded group, or -1 when that group has
     * no duty options or nothing is expanded; the expand and collapse handlers reset it and
     * handleContinueButtonClick reads it to pick the shipping code and the recipient check.
     */
    public int selectedShippingOptionPosition = -1;
    private View view;
    private CheckoutFragment checkoutFragment;
    private View footerView;
    private String userMode;
    private String giftWrapOption;
    private GiftOption giftOption;
    private String giftTo;
    private String giftFrom;
    private String giftMessage;
    private boolean isFromShippingOption;
    public ShippingOptionsResponse selectedShippingOption;
    /**
     * Group index treated as chosen for click handling, so tapping it again is swallowed instead
     * of collapsing it; set from the server's selected flag on each list build and moved by
     * handleGroupClick.
     */
    private int finalSelectedIndex;
    private ShippingOptionsResponse[] shippingOptionsResponse;

    /**
     * Keyed by group position and cleared and refilled on every list build; the adapter keeps this
     * same instance, so notifyDataSetChanged picks up the new contents.
     */
    private SparseArray<ExpandListGroup> Groups = new SparseArray<ExpandListGroup>();
    /**
     * Stays -1 until the first expansion; afterwards it lets handleGroupExpand collapse the
     * previous group so at most one group is open.
     */
    private int lastExpandedPosition = -1;

    /**
     * Arguments are attached only when userMode is non-empty; otherwise onCreate finds no bundle
     * and every carried field keeps its default (null strings, false).
     */
    public static Fragment newInstance(String userMode, String giftWrapOption,
                                       String giftTo, String giftFrom, String giftMessage, boolean isFromShippingOption) {
        CheckoutShippingOptionFragment checkoutShippingOptionFragment = new CheckoutShippingOptionFragment();
        if (!TextUtils.isEmpty(userMode)) {
            Bundle bundle = new Bundle();
            bundle.putString("checkoutUserMode", userMode);
            bundle.putString("checkoutGiftOption", giftWrapOption);
            bundle.putString("checkoutGiftTo", giftTo);
            bundle.putString("checkoutGiftFrom", giftFrom);
            bundle.putString("checkoutGiftMessage", giftMessage);
            bundle.putBoolean("fromShippingOption", isFromShippingOption);
            checkoutShippingOptionFragment.setArguments(bundle);
        }
        return checkoutShippingOptionFragment;
    }

    @Override
    void initialize() {
        Crashlytics.log(CheckoutShippingOptionFragment.class.getName());
        NewRelic.setInteractionName(CheckoutShippingOptionFragment.class.getName());
        new GoogleAnalyticsLogEvents().sendScreenViewsToGA("CheckoutShippingOptionScreen");
        ((RevolveActivity) context).logUAEvent("CheckoutShippingOption_Screen_View");
        // getParentFragment only exists from API 17, so older devices find the parent checkout
        // fragment by its tag instead.
        if (Build.VERSION.SDK_INT >= 17) {
            checkoutFragment = (CheckoutFragment) getParentFragment();
        } else {
            checkoutFragment = (CheckoutFragment) getFragmentManager().findFragmentByTag(CheckoutFragment.class.getName());
        }

        if (checkoutFragment != null) {
            checkoutFragment.highlightDeliveryTab();
        }
        // Starts the load chain. The presenter must already exist here, so initializePresenter has
        // to run before initialize.
        checkoutShippingOptionPresenter.getCheckoutShippingOptionsAsync();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate so the gift fields are set before any setup
        // that follows. The two-argument getString returns "" both when the key is missing and
        // when it holds null, so giftTo, giftFrom and giftMessage are never null after this.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userMode = bundle.getString("checkoutUserMode");
            giftWrapOption = bundle.getString("checkoutGiftOption");
            giftTo = bundle.getString("checkoutGiftTo", "");
            giftFrom = bundle.getString("checkoutGiftFrom", "");
            giftMessage = bundle.getString("checkoutGiftMessage", "");
            isFromShippingOption = bundle.getBoolean("fromShippingOption", false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.checkout_shipping_options_fragment, container, false);
        // Pan mode moves the window instead of resizing it when the keyboard opens over the gift
        // message fields in the footer.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initialize();
        return view;
    }

    @Override
    void initializePresenter() {
        CheckoutManager checkoutManager = new CheckoutManager();
        ProductManager productManager = new ProductManager();
        checkoutShippingOptionPresenter = new CheckoutShippingOptionPresenter(this, checkoutManager, productManager, Utilities.getDeviceId(context), context);
        // Pairs with unregisterEventBus in unRegisterPresenter, called from onDetach.
        checkoutShippingOptionPresenter.registerEventBus();
    }

    /**
     * Starts at 1 so the switch listener can skip the first checked event when a saved gift choice
     * is being restored.
     */
    private int giftSwitchCheckCount = 1;
    /**
     * Shared by the two gift choices. The first-option row hides the message entry fields, the
     * other row shows them. The clicked row gets the orange border and the other loses its
     * background, before the save reads the layout visibility.
     */
    private View.OnClickListener groupOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setBackgroundResource(R.drawable.background_rect_gray_border_orange);
            if (v.getId() == R.id.giftOptionMessage) {
                Utilities.hideSoftInputKeyboard(context, (CustomEditText) view.findViewById(R.id.enterGiftMessageEditText));
                view.findViewById(R.id.gift_option_group).setBackgroundResource(0);
                view.findViewById(R.id.enterGiftMessageLayout).setVisibility(View.GONE);
                // Restores the padding that was set when the first-option row got its border.
                // Setting a background drawable can replace the view's padding.
                view.findViewById(R.id.giftOptionMessage).setPadding(Utilities.dpToPixel(16), Utilities.dpToPixel(16), Utilities.dpToPixel(16), Utilities.dpToPixel(14));
            } else {
                view.findViewById(R.id.giftOptionMessage).setBackgroundResource(0);
                view.findViewById(R.id.enterGiftMessageLayout).setVisibility(View.VISIBLE);
            }

            saveGiftOptionUpdateCart();
        }
    };

    private void saveGiftOptionUpdateCart() {
        // The message layout's visibility is the only record of the active gift choice. Visible
        // sends getOption2Value and hidden sends getOption1Value. The text fields are sent empty
        // here and are filled only on the final save.
        String selectedGiftOption = view.findViewById(R.id.enterGiftMessageLayout).getVisibility() == View.VISIBLE ? giftOption.getOption2Value() : giftOption.getOption1Value();
        checkoutShippingOptionPresenter.saveGiftOptionAsync(selectedGiftOption, "", "", "", true);
    }

    @Override
    public void manageShippingOptions(ShippingOptionsResponse[] shippingOptionsResponse) {
        this.shippingOptionsResponse = shippingOptionsResponse;
        checkoutShippingOptionPresenter.getGitfOption();
    }

    @Override
    public void onGetGiftOption(GiftOption giftOption) {
        this.giftOption = giftOption;
        // The gift option must be stored before this call, since setupGiftOption and
        // initGiftOptions dereference it.
        setShippingOptionsList();
    }

    private void setShippingOptionsList() {
        Integer selected = null;
        final ExpandableListView shippingOptionsExListView = (ExpandableListView) view.findViewById(R.id.listShippingOptions);
        // The header is built only when the parent holds an address. On later builds the existing
        // header's text is refreshed in place, because addHeaderView would stack a second header.
        if (checkoutFragment != null && checkoutFragment.shippingAddressDTO != null) {
            if (shippingOptionsExListView.getHeaderViewsCount() > 0) {
                TextView addressTextView = (TextView) shippingOptionsExListView.findViewById(R.id.txt_shipping_address);
                // The US country code is shown as the full country name; any other country value
                // is shown as stored.
                String country = checkoutFragment.shippingAddressDTO.getCountry().equalsIgnoreCase(context.getString(R.string.united_states_code)) ? context.getString(R.string.united_states) : checkoutFragment.shippingAddressDTO.getCountry();
                String state = "", city = "", zip = "", street2 = "";
                if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getState()) && !checkoutFragment.shippingAddressDTO.getState().equalsIgnoreCase(context.getResources().getString(R.string.none))) {
                    // For China the localized value fields are preferred when present; otherwise
                    // the plain state, city or second street line is used.
                    if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getStateValue()) && checkoutFragment.shippingAddressDTO.getCountry().equalsIgnoreCase(context.getResources().getString(R.string.country_china))) {
                        state = ", " + checkoutFragment.shippingAddressDTO.getStateValue();
                    } else {
                        state = ", " + checkoutFragment.shippingAddressDTO.getState();
                    }
                }
                if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getCity()) && !checkoutFragment.shippingAddressDTO.getCity().equalsIgnoreCase(context.getResources().getString(R.string.none))) {
                    if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getCityValue()) && checkoutFragment.shippingAddressDTO.getCountry().equalsIgnoreCase(context.getResources().getString(R.string.country_china))) {
                        city = checkoutFragment.shippingAddressDTO.getCityValue();
                    } else {
                        city = checkoutFragment.shippingAddressDTO.getCity();
                    }
                }
                if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getZip())) {
                    zip = " " + checkoutFragment.shippingAddressDTO.getZip();
                }
                if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getStreet2())) {
                    if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getStreet2Value()) && checkoutFragment.shippingAddressDTO.getCountry().equalsIgnoreCase(context.getResources().getString(R.string.country_china))) {
                        street2 = '\n' + checkoutFragment.shippingAddressDTO.getStreet2Value();
                    } else {
                        street2 = '\n' + checkoutFragment.shippingAddressDTO.getStreet2();
                    }
                }
                // Layout is name, street plus optional second line, then city/state/zip, then
                // country. For example city "Austin", state "TX" and zip "78701" give the line
                // "Austin, TX 78701".
                String address = checkoutFragment.shippingAddressDTO.getName() + '\n' +
                        checkoutFragment.shippingAddressDTO.getStreet() + street2 + '\n' +
                        city + state + zip + '\n' +
                        country;
                addressTextView.setText(address);
            } else {
                shippingOptionsExListView.addHeaderView(getListHeaderView(checkoutFragment.shippingAddressDTO), null, false);
            }
        }

        Groups.clear();
        for (int i = 0; i < shippingOptionsResponse.length; i++) {
            ShippingOptionsResponse shippingOptionsDTO = shippingOptionsResponse[i];
            ExpandListGroup group = new ExpandListGroup(shippingOptionsDTO);
            // An empty placeholder child gives a group with duty options one child row to expand
            // into, where the adapter shows the duty choices; groups without duty options have no
            // children and cannot expand.
            if (!shippingOptionsDTO.getDutyOption().isEmpty()) {
                group.children.add("");
            }
            // If several options are flagged selected, the last one wins because the loop keeps
            // overwriting selected.
            if (shippingOptionsDTO.isSelected()) {
                selected = i;
            }
            Groups.append(i, group);
        }

        // With no server selection the dividers are laid out around the first group, matching
        // finalSelectedIndex falling back to 0 below.
        setDividerVisiblityStatus(selected != null ? selected : 0);

        // The adapter is created once and bound to the same Groups instance, so later builds only
        // need a change notification.
        if (adapter == null) {
            adapter = new ShippingOptionsAdapter(context, this, Groups);
            shippingOptionsExListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        shippingOptionsExListView.setGroupIndicator(null);
        finalSelectedIndex = selected == null ? 0 : selected;
        shippingOptionsExListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                return handleGroupClick(expandableListView, groupPosition);
            }
        });
        shippingOptionsExListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                handleGroupExpand(groupPosition, shippingOptionsExListView, adapter);
            }
        });

        shippingOptionsExListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                handleGroupCollapse(groupPosition, adapter);
            }
        });

        if (selected != null) {
            // Flat list positions count the header as row 0, so group N sits at checked position
            // N+1.
            shippingOptionsExListView.setItemChecked(selected + 1, true);
            // Expanding runs handleGroupExpand, which resets the duty index to 0, so the scan
            // below must come after it to restore the duty option the server marked selected.
            shippingOptionsExListView.expandGroup(selected);
            // The parent and this fragment both hold the selection; the parent's copy survives
            // when this fragment is rebuilt.
            checkoutFragment.selectedShippingOption = shippingOptionsResponse[selected];
            selectedShippingOption = shippingOptionsResponse[selected];// select the expected shipping option
            shippingOptionsExListView.expandGroup(selected);
            if (selectedShippingOption.getDutyOption() != null && !selectedShippingOption.getDutyOption().isEmpty()) {
                int count = 0;
                // Finds the first duty option flagged selected. If none is flagged, the index
                // stays at the 0 set by the expansion.
                for (DutyOption option : selectedShippingOption.getDutyOption()) {
                    if (option.getIsSelected()) {
                        selectedShippingOptionPosition = count;
                        break;
                    }
                    count++;
                }
            }
        }

        // Like the header, the footer is added once; later builds rebind the gift texts and
        // request a fresh cart summary on the existing footer.
        if (shippingOptionsExListView.getFooterViewsCount() > 0) {
            setupGiftOption(shippingOptionsExListView);
            setupFooterPrice(shippingOptionsExListView);
        } else {
            shippingOptionsExListView.addFooterView(getListFooterView());
        }
        // Runs after the footer exists, because it sets the switch and gift fields inside it.
        initGiftOptions();
    }

    /**
     * Clears the group's highlight and signature message. The duty index still belongs to this
     * group here, because only one group is open at a time. A two-choice duty list with a non-DDP
     * choice goes back to its first choice, and other cases clear the adapter's recipient fields.
     */
    private void handleGroupCollapse(int i, ShippingOptionsAdapter adapter) {
        ExpandListGroup group = (ExpandListGroup) adapter.getGroup(i);
        if (group != null) {
            group.childBackground = 0;
            group.shouldShowSignatureMsg = false;
            if (!group.shippingOption.getDutyOption().isEmpty()) {
                if (selectedShippingOptionPosition != -1 && !group.shippingOption.getDutyOption().get(selectedShippingOptionPosition).isDDP() && group.shippingOption.getDutyOption().size() == 2) {
                    group.shouldShowDutyMsg = false;
                    group.shippingOption.getDutyOption().get(0).setIsSelected(true);
                    group.shippingOption.getDutyOption().get(1).setIsSelected(false);
                } else {
                    adapter.resetEditText();
                }
            }
            // Leaves no duty choice active. When this runs from handleGroupExpand, the expand
            // handler then sets the index for the newly opened group.
            selectedShippingOptionPosition = -1;
            adapter.notifyDataSetChanged();
        }
    }

    private void handleGroupExpand(int i, ExpandableListView shippingOptionsExListView, ShippingOptionsAdapter adapter) {

        // Collapsing the previous group fires handleGroupCollapse, which sets the duty index to
        // -1. That is why it happens before this method assigns the index for group i.
        if (lastExpandedPosition != -1
                && i != lastExpandedPosition) {
            shippingOptionsExListView.collapseGroup(lastExpandedPosition);
        }
        setDividerVisiblityStatus(i);
        lastExpandedPosition = i;
        ExpandListGroup group = (ExpandListGroup) adapter.getGroup(i);
        if (group != null) {
            // Resets the group's tax flag and turns on the signature message and the highlighted
            // child background for the open group.
            group.isTaxChecked = false;
            group.shouldShowSignatureMsg = true;
            group.childBackground = R.drawable.tax_background;
            // The first duty option becomes the default choice for a group that has duty options.
            if (!group.shippingOption.getDutyOption().isEmpty()) {
                group.shouldShowDutyMsg = true;
                selectedShippingOptionPosition = 0;
            } else {
                selectedShippingOptionPosition = -1;
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Returning true stops ExpandableListView from toggling, so a tap on the chosen group never
     * collapses it. Returning false lets another group expand, which also fires handleGroupExpand.
     */
    private boolean handleGroupClick(ExpandableListView expandableListView, int i) {
        // Clicking the already selected group is consumed; another group gets selected and expands
        boolean consumed = true;
        if (i == finalSelectedIndex) {
            finalSelectedIndex = i;
        } else {
            finalSelectedIndex = i;

            // Offset by one for the header row, as in setShippingOptionsList.
            expandableListView.setItemChecked(i + 1, true);
            for (ShippingOptionsResponse shippingOptionsResponse : shippingOptionsResponse) {

                shippingOptionsResponse.setShouldShowDivider(true);
            }
            setDividerVisiblityStatus(i);
            selectedShippingOption = shippingOptionsResponse[i];
            checkoutFragment.selectedShippingOption = shippingOptionsResponse[i];
            // Saves the new option with the tax-only flag, so onSaveShippingOption just refreshes
            // the cart summary and totals rather than moving on.
            updatedShippingOptionTax(selectedShippingOption);
            consumed = false;
        }
        return consumed;
    }

    /**
     * Hides the divider on the chosen group and on the one above it. For example, i = 2 hides the
     * dividers of groups 1 and 2, and i = 0 hides only group 0's. A null array or an out-of-range
     * index throws inside the try, and the exception is only printed.
     */
    private void setDividerVisiblityStatus(int i) {
        try {

            for (ShippingOptionsResponse shippingOptionsResponse : shippingOptionsResponse) {

                shippingOptionsResponse.setShouldShowDivider(true);
            }
            if (i == 0) {
                shippingOptionsResponse[i].setShouldShowDivider(false);
            } else {
                shippingOptionsResponse[i - 1].setShouldShowDivider(false);
                shippingOptionsResponse[i].setShouldShowDivider(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same address text as the in-place refresh in setShippingOptionsList. The later
     * state and city blocks set the final values, including the China-localized ones.
     */
    private View getListHeaderView(ShippingAddressDTO shippingAddressDTO) {
        final View view = View.inflate(context, R.layout.checkout_header_shippingoptions, null);
        TextView addressTextView = (TextView) view.findViewById(R.id.txt_shipping_address);
        String country = shippingAddressDTO.getCountry().equalsIgnoreCase(context.getString(R.string.united_states_code)) ? context.getString(R.string.united_states) : shippingAddressDTO.getCountry();
        String state = "", city = "", zip = "", street2 = "";
        if (!TextUtils.isEmpty(shippingAddressDTO.getState()) && !shippingAddressDTO.getState().equalsIgnoreCase(context.getResources().getString(R.string.none))) {
            state = ", " + shippingAddressDTO.getState();
        }
        if (!TextUtils.isEmpty(shippingAddressDTO.getCity()) && !shippingAddressDTO.getCity().equalsIgnoreCase(context.getResources().getString(R.string.none))) {
            city = shippingAddressDTO.getCity();
        }
        if (!TextUtils.isEmpty(shippingAddressDTO.getZip())) {
            zip = " " + shippingAddressDTO.getZip();
        }
        if (!TextUtils.isEmpty(shippingAddressDTO.getState()) && !shippingAddressDTO.getState().equalsIgnoreCase(context.getResources().getString(R.string.none))) {
            if (!TextUtils.isEmpty(shippingAddressDTO.getStateValue()) && shippingAddressDTO.getCountry().equalsIgnoreCase(context.getResources().getString(R.string.country_china))) {
                state = ", " + shippingAddressDTO.getStateValue();
            } else {
                state = ", " + shippingAddressDTO.getState();
            }
        }
        if (!TextUtils.isEmpty(shippingAddressDTO.getCity()) && !shippingAddressDTO.getCity().equalsIgnoreCase(context.getResources().getString(R.string.none))) {
            if (!TextUtils.isEmpty(shippingAddressDTO.getCityValue()) && shippingAddressDTO.getCountry().equalsIgnoreCase(context.getResources().getString(R.string.country_china))) {
                city = shippingAddressDTO.getCityValue();
            } else {
                city = shippingAddressDTO.getCity();
            }
        }
        if (!TextUtils.isEmpty(shippingAddressDTO.getZip())) {
            zip = " " + shippingAddressDTO.getZip();
        }
        if (!TextUtils.isEmpty(shippingAddressDTO.getStreet2())) {
            if (!TextUtils.isEmpty(shippingAddressDTO.getStreet2Value()) && shippingAddressDTO.getCountry().equalsIgnoreCase(context.getResources().getString(R.string.country_china))) {
                street2 = '\n' + shippingAddressDTO.getStreet2Value();
            } else {
                street2 = '\n' + shippingAddressDTO.getStreet2();
            }
        }
        String address = shippingAddressDTO.getName() + '\n' +
                shippingAddressDTO.getStreet() + street2 + '\n' +
                city + state + zip + '\n' +
                country;
        addressTextView.setText(address);
        // Signed-in users go to their saved address list. Guests go back to the address form,
        // which gets the checkout arguments this fragment received so the gift choices carry over.
        view.findViewById(R.id.edit_shipping_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferencesManager.getInstance().isUserLoggedIn()) {
                    checkoutFragment.navigateToMultiShippingAddressFragment();
                } else {
                    checkoutFragment.navigateToShippingAddressFragment(userMode, giftWrapOption, giftTo, giftFrom, giftMessage, isFromShippingOption);
                }
            }
        });
        return view;
    }

    /**
     * Inflated once per fragment view. Gift setup and the price request run here on the first
     * build; later builds repeat them on the existing footer.
     */
    private View getListFooterView() {
        final View view = View.inflate(context, R.layout.checkout_footer_shippingoptions, null);
        view.findViewById(R.id.button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleContinueButtonClick();
            }
        });
        setupGiftOption(view);
        setupFooterPrice(view);
        return view;
    }

    private void setupFooterPrice(View view) {
        // The requested summary comes back through showCartSummary, which draws into footerView,
        // so the footer must be stored before the request goes out.
        footerView = view;
        checkoutShippingOptionPresenter.getCartItemSummary(ShoppingBagActionEnum.getData.name(), -1);
    }

    /**
     * Fills the footer totals from the cart. An empty cart closes this step through the parent,
     * and a null response only hides the loading indicator.
     */
    private void setupCartItemSummary(View view, MyBagResponse myBagResponse) {
        View shippingOptionsPriceLayout = view.findViewById(R.id.shipping_options_price_layout);
        if (myBagResponse != null) {
            if (myBagResponse.getCartItems().size() > 0) {
                if (myBagResponse.isGiftWrapAllowed()) {
                    this.view.findViewById(R.id.giftOptionsLayout).setVisibility(View.VISIBLE);
                } else {
                    this.view.findViewById(R.id.giftOptionsLayout).setVisibility(View.GONE);
                    // When the cart no longer allows gift wrap but gift pricing is showing, the
                    // gift choice is cleared on the server. Its reply requests another summary; by
                    // then the section is hidden, so this branch does not repeat.
                    if (this.view.findViewById(R.id.shipping_option_price_section).getVisibility() == View.VISIBLE) {
                        this.view.findViewById(R.id.shipping_option_price_section).setVisibility(View.GONE);
                        checkoutShippingOptionPresenter.saveGiftOptionAsync("", "", "", "", true);
                    }
                }

                if (!TextUtils.isEmpty(myBagResponse.getSubtotal())) {
                    shippingOptionsPriceLayout.findViewById(R.id.shipping_option_subtotal_value).setVisibility(View.VISIBLE);
                    ((TextView) shippingOptionsPriceLayout.findViewById(R.id.shipping_option_subtotal_value)).setText(myBagResponse.getSubtotal());
                } else {
                    shippingOptionsPriceLayout.findViewById(R.id.shipping_option_subtotal_value).setVisibility(View.GONE);
                }
                // The stored bag count minus preorder items; for example 5 in the bag with 2
                // preorders gives "3 items". A count of 0 or less shows the generic cart text.
                int myBagCount = PreferencesManager.getInstance().getMyBagCount();
                if (myBagCount > 0) {
                    myBagCount -= myBagResponse.getPreorderCount();
                }
                if (myBagCount > 0) {
                    ((TextView) shippingOptionsPriceLayout.findViewById(R.id.checkoutCartCountText)).setText(String.format(getString(R.string.you_have_x_items), myBagCount));
                } else {
                    ((TextView) shippingOptionsPriceLayout.findViewById(R.id.checkoutCartCountText)).setText(getString(R.string.cart_item_count_text));
                }
                //Added check to show/hide duty inclusive message
                CustomTextView dutyMsg = (CustomTextView) shippingOptionsPriceLayout.findViewById(R.id.dutyInclusiveMessage);
                if (myBagResponse.isDutyInclusivePricingCountry()) {
                    dutyMsg.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(myBagResponse.getDutyInclusiveMessaging())) {
                        dutyMsg.setText(Html.fromHtml(myBagResponse.getDutyInclusiveMessaging()));
                    }
                } else {
                    dutyMsg.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(myBagResponse.getTotal())) {
                    shippingOptionsPriceLayout.findViewById(R.id.shipping_option_total_value).setVisibility(View.VISIBLE);
                    ((TextView) shippingOptionsPriceLayout.findViewById(R.id.shipping_option_total_value)).setText(myBagResponse.getTotal());
                } else {
                    shippingOptionsPriceLayout.findViewById(R.id.shipping_option_total_value).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(myBagResponse.getTax())) {
                    if (!TextUtils.isEmpty(myBagResponse.getSalesTaxTitle())) {
                        ((TextView) shippingOptionsPriceLayout.findViewById(R.id.txt_sales_tax)).setText(myBagResponse.getSalesTaxTitle());
                    }
                    shippingOptionsPriceLayout.findViewById(R.id.salesTaxLayout).setVisibility(View.VISIBLE);
                    ((TextView) shippingOptionsPriceLayout.findViewById(R.id.salesTaxValue)).setText(myBagResponse.getTax());
                } else {
                    shippingOptionsPriceLayout.findViewById(R.id.salesTaxLayout).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(myBagResponse.getDuties())) {
                    this.view.findViewById(R.id.checkoutDutiesLayout).setVisibility(View.VISIBLE);
                    ((TextView) this.view.findViewById(R.id.txtDuties)).setText(myBagResponse.getDuties());
                } else {
                    this.view.findViewById(R.id.checkoutDutiesLayout).setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(myBagResponse.getShippingCost())) {
                    this.view.findViewById(R.id.checkoutShippingLayout).setVisibility(View.VISIBLE);
                    // Only the first line of a multi-line option label is used, for example the
                    // text before the first "\n".
                    if (selectedShippingOption != null) {
                        if (selectedShippingOption.getShippingOptionDisplay().contains("\n")) {
                            ((TextView) this.view.findViewById(R.id.txtShipping)).setText(selectedShippingOption.getShippingOptionDisplay().substring(0, selectedShippingOption.getShippingOptionDisplay().indexOf("\n")));
                        } else {
                            ((TextView) this.view.findViewById(R.id.txtShipping)).setText(selectedShippingOption.getShippingOptionDisplay());
                        }
                    }
                    ((TextView) this.view.findViewById(R.id.shippingCostValue)).setText(myBagResponse.getShippingCost());
                } else {
                    this.view.findViewById(R.id.checkoutShippingLayout).setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(myBagResponse.getPreorderTotal()) && myBagResponse.getPreorderCount() > 0) {
                    shippingOptionsPriceLayout.findViewById(R.id.preorderLayout).setVisibility(View.VISIBLE);
                    ((TextView) shippingOptionsPriceLayout.findViewById(R.id.txt_preorder)).setText(String.format(getString(R.string.preorder_items), myBagResponse.getPreorderCount()));
                    ((TextView) shippingOptionsPriceLayout.findViewById(R.id.preorderValue)).setText(myBagResponse.getPreorderTotal());
                } else {
                    shippingOptionsPriceLayout.findViewById(R.id.preorderLayout).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(myBagResponse.getShoeSurcharge())) {
                    shippingOptionsPriceLayout.findViewById(R.id.shippingOptionsShoeSurchargeLayout).setVisibility(View.VISIBLE);
                    ((TextView) shippingOptionsPriceLayout.findViewById(R.id.shippingOptionsShoeSurchargeValue)).setText(myBagResponse.getShoeSurcharge());
                } else {
                    shippingOptionsPriceLayout.findViewById(R.id.shippingOptionsShoeSurchargeLayout).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(myBagResponse.getCheckoutLocalCurrencyTotal())) {
                    // The local-currency total is shown only when its text differs from the main
                    // total.
                    if (!TextUtils.equals(myBagResponse.getTotal(), myBagResponse.getCheckoutLocalCurrencyTotal())) {
                        shippingOptionsPriceLayout.findViewById(R.id.totalLocalCurrencyValue).setVisibility(View.VISIBLE);
                        ((TextView) shippingOptionsPriceLayout.findViewById(R.id.totalLocalCurrencyValue)).setText(String.format(context.getResources().getString(R.string.place_order_total), myBagResponse.getCheckoutLocalCurrencyTotal()));
                    } else {
                        shippingOptionsPriceLayout.findViewById(R.id.totalLocalCurrencyValue).setVisibility(View.GONE);
                    }
                } else {
                    shippingOptionsPriceLayout.findViewById(R.id.totalLocalCurrencyValue).setVisibility(View.GONE);
                }
                setGiftOptionValue(myBagResponse);
            } else {
                // An empty cart leaves nothing to ship, so loading is hidden and the parent steps
                // back.
                hideLoading();
                checkoutFragment.navigateBack();
            }
        }
        hideLoading();
    }

    private void setGiftOptionValue(MyBagResponse myBagResponse) {
        TextView giftOptionText = (TextView) view.findViewById(R.id.giftOptionText);
        TextView giftOptionValue = (TextView) view.findViewById(R.id.giftOptionValue);
        RelativeLayout giftWrapLayout = (RelativeLayout) view.findViewById(R.id.shippingOptionsGiftWrappingLayout);
        String giftText, giftValue;
        // With a cart response the server's gift-wrap name and price are shown; without one the
        // values cached on the parent are used. An empty name hides the gift-wrap row.
        if (myBagResponse != null) {
            giftText = myBagResponse.getGiftWrapOption();
            giftValue = myBagResponse.getGiftWrapPrice();
        } else {
            giftText = checkoutFragment.giftOptionText;
            giftValue = checkoutFragment.giftOptionValue;
        }

        if (!TextUtils.isEmpty(giftText)) {
            giftOptionText.setText(giftText);
            giftOptionValue.setText(giftValue);
            giftWrapLayout.setVisibility(View.VISIBLE);
        } else {
            giftWrapLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the header and both option labels from giftOption, so the gift option must be loaded
     * first; the switch and the two option rows share the listeners set here.
     */
    private void setupGiftOption(View view) {
        View giftOptionLayout = view.findViewById(R.id.gift_option_layout);

        final SwitchCompat giftOptionSwitch = (SwitchCompat) giftOptionLayout.findViewById(R.id.giftOptionSwitchRadioButton);

        ((TextView) giftOptionLayout.findViewById(R.id.txt_gift_head_msg)).setText(giftOption.getHeaderMsg());
        ((TextView) giftOptionLayout.findViewById(R.id.giftOptionMessage)).setText(giftOption.getOption1());
        ((TextView) giftOptionLayout.findViewById(R.id.personalizeMessage)).setText(giftOption.getOption2());

        giftOptionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // When the fragment opened with a saved gift choice, the first checked event
                    // comes from initGiftOptions restoring it and is not saved again; every later
                    // check saves. With no saved choice, every check saves.
                    if (!TextUtils.isEmpty(giftWrapOption)) {
                        if (giftSwitchCheckCount != 1) {
                            saveGiftOptionUpdateCart();
                        }
                        giftSwitchCheckCount++;
                    } else {
                        saveGiftOptionUpdateCart();
                    }
                } else {
                    // Unchecking clears the gift option with the gift-click flag, so the reply
                    // refreshes the summary without navigating.
                    checkoutShippingOptionPresenter.saveGiftOptionAsync("", "", "", "", true);
                }
                // The UI follows the switch whether or not a save was sent.
                handleGiftOptionSelection(isChecked);
            }
        });

        giftOptionLayout.findViewById(R.id.giftOptionMessage).setOnClickListener(groupOptionClickListener);
        giftOptionLayout.findViewById(R.id.gift_option_group).setOnClickListener(groupOptionClickListener);
    }

    /**
     * Turning gifts off also resets the choice to the first option: its row gets the border and
     * the message fields are hidden, so the next save reads that option.
     */
    private void handleGiftOptionSelection(boolean selected) {
        if (selected) {
            view.findViewById(R.id.shipping_option_price_section).setVisibility(View.VISIBLE);
        } else {
            Utilities.hideSoftInputKeyboard(context, (CustomEditText) view.findViewById(R.id.enterGiftMessageEditText));
            view.findViewById(R.id.shipping_option_price_section).setVisibility(View.GONE);
            view.findViewById(R.id.giftOptionMessage).setBackgroundResource(R.drawable.background_rect_gray_border_orange);
            view.findViewById(R.id.giftOptionMessage).setPadding(Utilities.dpToPixel(16), Utilities.dpToPixel(16), Utilities.dpToPixel(16), Utilities.dpToPixel(14));
            view.findViewById(R.id.gift_option_group).setBackgroundResource(0);
            view.findViewById(R.id.enterGiftMessageLayout).setVisibility(View.GONE);
        }
    }


    /**
     * Picks the code to save. A DDP duty choice keeps the base option code but needs both
     * recipient fields from the adapter, and shows an error instead when either is empty. A
     * non-DDP duty choice sends its own shipping code. With no duty choice the base code is sent.
     */
    private void handleContinueButtonClick() {
        if (selectedShippingOption != null) {
            String recipientsName = "", recipientId = "", shippingOptions = selectedShippingOption.getShippingOption();
            if (selectedShippingOptionPosition > -1) {
                if (selectedShippingOption.getDutyOption().get(selectedShippingOptionPosition).isDDP()) {
                    recipientsName = adapter.getRecipientsName();
                    recipientId = adapter.getRecipientsId();
                } else {
                    shippingOptions = selectedShippingOption.getDutyOption().get(selectedShippingOptionPosition).getShippingOption();
                }
                if ((TextUtils.isEmpty(recipientsName) || TextUtils.isEmpty(recipientId)) && selectedShippingOption.getDutyOption().get(selectedShippingOptionPosition).isDDP()) {
                    adapter.showEmptyErrorMessage();
                } else {
                    // The false flag marks a final save, so onSaveShippingOption goes on to save
                    // the gift option and then navigate.
                    checkoutShippingOptionPresenter.saveShippingOptionsAsync(shippingOptions, recipientsName, recipientId, false);
                }
            } else {
                checkoutShippingOptionPresenter.saveShippingOptionsAsync(shippingOptions, "", "", false);
            }
        } else {
            // Continue needs a chosen option. It is set from the server's selection or by a group
            // tap.
            Toast.makeText(context, getString(R.string.select_shipping_option), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restores a gift choice passed in through the arguments. A value that matches the first
     * option's display text selects the plain option; any other value selects the personalized
     * option and refills its three fields.
     */
    private void initGiftOptions() {
        if (!TextUtils.isEmpty(giftWrapOption)) {
            ((SwitchCompat) view.findViewById(R.id.giftOptionSwitchRadioButton)).setChecked(true);
            if (giftWrapOption.equalsIgnoreCase(giftOption.getOption1Display())) {
                view.findViewById(R.id.giftOptionMessage).setBackgroundResource(R.drawable.background_rect_gray_border_orange);
                view.findViewById(R.id.giftOptionMessage).setPadding(Utilities.dpToPixel(16), Utilities.dpToPixel(16), Utilities.dpToPixel(16), Utilities.dpToPixel(14));
                view.findViewById(R.id.gift_option_group).setBackgroundResource(0);
            } else {
                view.findViewById(R.id.enterGiftMessageLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.gift_option_group).setBackgroundResource(R.drawable.background_rect_gray_border_orange);
                view.findViewById(R.id.giftOptionMessage).setBackgroundResource(0);
                ((EditText) view.findViewById(R.id.enterGiftMessageEditText)).setText(giftTo);
                ((EditText) view.findViewById(R.id.fromNameEditText)).setText(giftFrom);
                ((EditText) view.findViewById(R.id.giftMessageEditText)).setText(giftMessage);
            }
        }
    }

    /**
     * A tax-only save; a null option sends nothing.
     */
    public void updatedShippingOptionTax(ShippingOptionsResponse selectedShippingOption) {
        if (selectedShippingOption != null) {
            checkoutShippingOptionPresenter.saveShippingOptionsAsync(selectedShippingOption.getShippingOption(), "", "", true);
        }
    }

    @Override
    public void onSaveShippingOption(SaveShippingOptionResponse saveShippingOptionResponse, boolean isFromShippingOptionClick) {
        if (saveShippingOptionResponse.isSuccess()) {
            // A tax-only save just refreshes the totals. A final save stores the recipient data,
            // then sends the gift option with the typed fields, or an empty one if the switch is
            // off. The reply goes to onSaveGiftOption with the flag false.
            if (isFromShippingOptionClick) {
                checkoutShippingOptionPresenter.getCartItemSummary(ShoppingBagActionEnum.getData.name(), -1);
            } else {
                if (adapter != null) {
                    adapter.saveRecipientsID();
                }
                if (((SwitchCompat) view.findViewById(R.id.giftOptionSwitchRadioButton)).isChecked()) {
                    String selectedGiftOption = view.findViewById(R.id.enterGiftMessageLayout).getVisibility() == View.VISIBLE ? giftOption.getOption2Value() : giftOption.getOption1Value();
                    checkoutShippingOptionPresenter.saveGiftOptionAsync(selectedGiftOption, ((EditText) view.findViewById(R.id.enterGiftMessageEditText)).getText().toString(), ((EditText) view.findViewById(R.id.fromNameEditText)).getText().toString(), ((EditText) view.findViewById(R.id.giftMessageEditText)).getText().toString(), false);
                } else {
                    checkoutShippingOptionPresenter.saveGiftOptionAsync("", "", "", "", false);
                }
            }
        } else {
            // A failed save stops the flow here and the adapter shows its validation message.
            hideLoading();
            if (adapter != null) {
                adapter.showValidationErrorMessage();
            }
        }
    }

    @Override
    public void onSaveGiftOption(SaveGiftOptionResponse saveGiftOptionResponse, boolean isFromGiftClick) {
        // Gift saves made from the switch or option rows only refresh the summary. The final save
        // from Continue moves on: to review when the fragment was opened in review mode, otherwise
        // to payment.
        if (isFromGiftClick) {
            checkoutShippingOptionPresenter.getCartItemSummary(ShoppingBagActionEnum.getData.name(), -1);
        } else {
            hideLoading();
            if (TextUtils.equals(userMode, CheckoutShippingAddressEnum.review.name())) {
                navigateToReviewFragment();
            } else {
                navigateToPaymentFragment();
            }
        }
    }

    @Override
    public void refreshScreen(ReviewScreenEnum reviewScreenEnum) {
        // Reloads the address first; showShippingAddress then reloads the options, which rebuilds
        // the whole list chain.
        checkoutShippingOptionPresenter.getCheckoutShippingAddress();
    }

    @Override
    public void showShippingAddress(ShippingAddressInfoEvent shippingAddressINFOEvent) {
        // Only a successful reply updates the stored country code and the parent's address before
        // the options are requested again; any other reply leaves the screen unchanged.
        if (shippingAddressINFOEvent.shippingAndBillingAddress != null && shippingAddressINFOEvent.shippingAndBillingAddress.isSuccess()) {
            if (shippingAddressINFOEvent.shippingAndBillingAddress.getShippingAddress() != null) {
                PreferencesManager.getInstance().setCountryCode(shippingAddressINFOEvent.shippingAndBillingAddress.getShippingAddress().getCountryCode());
            }
            checkoutFragment.setShippingAddressDTO(shippingAddressINFOEvent);
            checkoutShippingOptionPresenter.getCheckoutShippingOptionsAsync();
        }
    }

    @Override
    public void showCartSummary(MyBagResponse myBagResponse) {
        // Draws into the footer stored by setupFooterPrice.
        setupCartItemSummary(footerView, myBagResponse);
    }

    @Override
    public void navigateToSignInScreen() {
        // Acts only while the checkout container is the fragment shown in the main frame.
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content_frame_layout);
        if (currentFragment != null && currentFragment instanceof CheckoutFragment) {
            checkoutFragment.navigateToSignInScreen();
        }
    }

    @Override
    public void refreshScreenAfterSignInOnTokenExp() {
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content_frame_layout);
        // After a new sign-in the options are loaded again, but only while checkout is still the
        // fragment shown in the main frame.
        if (currentFragment != null && currentFragment instanceof CheckoutFragment) {
            checkoutShippingOptionPresenter.getCheckoutShippingOptionsAsync();
        }
    }

    private void navigateToPaymentFragment() {
        GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
        // Reports checkout step 2 with the chosen option's code; this relies on
        // selectedShippingOption being set, which the save path before it requires.
        googleAnalyticsLogEvents.sendCheckoutStepToGA(null, selectedShippingOption.getShippingOption(), 2);
        checkoutFragment.navigateToCheckoutPaymentFragment(userMode, true, 0, "");
    }

    private void navigateToReviewFragment() {
        GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
        // Same as payment navigation but reported as checkout step 3.
        googleAnalyticsLogEvents.sendCheckoutStepToGA(null, selectedShippingOption.getShippingOption(), 3);
        checkoutFragment.navigateToCheckoutReviewFragment(userMode, true);
    }

    @Override
    public void onDetach() {
        RevolveLog.d("Revolve", "onDetach Called For fragment " + this);
        super.onDetach();
        // The null check covers a detach before initializePresenter created the presenter.
        unRegisterPresenter();
    }

    public void unRegisterPresenter() {
        if (checkoutShippingOptionPresenter != null) {
            RevolveLog.d("Revolve", "unRegisterPresenter Called For fragment" + this);
            checkoutShippingOptionPresenter.unregisterEventBus();
        }
    }

    /**
     * Shows the duty details passed in as a simple alert with a single OK button.
     */
    public void showDetailsPopUp(String dutyDetailsHeader, String dutyDetailsMsg) {
        simpleCustomAlertDialog(dutyDetailsHeader, dutyDetailsMsg, context.getResources().getString(R.string.ok_upper));
    }
}
