/*
 * Shows the saved-for-later list, or an empty state when there is nothing saved, and turns
 * presenter callbacks into screen updates. onCreateView inflates the layout and runs initialize.
 * initialize finds the parent BagSectionFragment, refreshes both tab titles from
 * PreferencesManager counts and asks SaveBagLaterPresenter for data with the getData action. The
 * presenter answers through the SaveForLaterView methods. showShoppingBagItems rebuilds the list,
 * while the remove, move and edit callbacks reload with an action name that decides which
 * confirmation dialog appears. Navigation goes through the parent fragment when one was found and
 * otherwise through manageFragment.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.EditSaveResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.RemoveFromSaveForLaterResponse;
import com.valdetor.data.model.Size;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.SaveBagLaterPresenter;
import com.valdetor.views.SaveForLaterView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.SaveForLaterListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The view field is assigned only in onCreateView, so every method that looks up child views must
 * run after it.
 */
public class SaveForLaterFragment extends BaseFragment implements SaveForLaterView {

    /**
     * Created in initializePresenter; it listens on the event bus while this fragment is visible
     * and attached.
     */
    private SaveBagLaterPresenter saveBagLaterPresenter;

    /**
     * Null when no parent was found. Navigation then falls back to manageFragment, and tab titles
     * are not changed.
     */
    private BagSectionFragment bagSectionFragment;
    private RecyclerView recyclerView;

    /**
     * The root layout inflated in onCreateView. showMessage declares a local of the same name for
     * the dialog's own view.
     */
    private View view;

    public static Fragment newInstance() {
        return new SaveForLaterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        // Passes this fragment as the view callback together with the device id from Utilities.
        saveBagLaterPresenter = new SaveBagLaterPresenter(SaveForLaterFragment.this, productManager, Utilities.getDeviceId(context), context);
        // Paired with unregisterEventBus in onDetach and onHiddenChanged.
        saveBagLaterPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        Crashlytics.log(SaveForLaterFragment.class.getName());
        NewRelic.setInteractionName(SaveForLaterFragment.class.getName());
        // On SDK 17 and above the parent fragment is used. Below that, the fragment is found by
        // the tag equal to BagSectionFragment's class name. Either cast throws ClassCastException
        // if the fragment found is some other type.
        if (Build.VERSION.SDK_INT >= 17) {
            bagSectionFragment = (BagSectionFragment) getParentFragment();
        } else {
            bagSectionFragment = (BagSectionFragment) getFragmentManager().findFragmentByTag(BagSectionFragment.class.getName());
        }
        // Must follow the parent lookup; otherwise changeTitle is skipped because
        // bagSectionFragment is still null.
        updateCount();
        // The response is delivered to setSaveForLaterItems, which uses recyclerView. That field
        // is assigned only below, so the result must not arrive inside this call.
        loadData(ShoppingBagActionEnum.getData.name());
        recyclerView = (RecyclerView) view.findViewById(R.id.savedItemRecyclerView);
        // Item changes do not resize the list, so RecyclerView can skip re-measuring itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        view.findViewById(R.id.btnShopMensToSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through the parent so its own navigation handles the move. Without a
                // parent, this fragment navigates itself.
                if (bagSectionFragment != null)
                    bagSectionFragment.navigateToProductListFragment(RevolveCategoryEnum.mens, "");
                else
                    navigateToProductListFragment(RevolveCategoryEnum.mens, "");
            }
        });

        view.findViewById(R.id.btnShopWomansToSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bagSectionFragment != null)
                    bagSectionFragment.navigateToProductListFragment(RevolveCategoryEnum.womens, "");
                else
                    navigateToProductListFragment(RevolveCategoryEnum.womens, "");
            }
        });
    }

    private void loadData(String action) {
        // Position -1 means no scroll, because setSaveForLaterItems scrolls only for positions
        // above zero.
        saveBagLaterPresenter.getShoppingBagData(action,-1,false);
    }

    @Override
    public void showShoppingBagItems(MyBagResponse myBagResponse, String bagAction,int productPositionInBag,boolean shouldShowDialog) {
        // The dialog is chosen by action name before the list is rebuilt. getData and any other
        // action fall to the default case and show no dialog. shouldShowDialog is not consulted.
        showDialog(bagAction);
        updateCount();
        setSaveForLaterItems(myBagResponse,productPositionInBag);
    }

    /**
     * Builds both tab titles from the stored counts. Tab 1 (saved) is capped at "9+" and tab 0
     * (bag) is not. Examples: saved count 3 gives "(3)", saved count 12 gives "(9+)" and bag count
     * 15 gives "(15)". A count of zero or below gives "(0) " with a trailing space.
     */
    private void updateCount(){
        String title;
        if(PreferencesManager.getInstance().getSavedBagForLaterCount() > 0) {
            if (PreferencesManager.getInstance().getSavedBagForLaterCount() <= 9) {
                title = context.getResources().getString(R.string.login_save_for_later) + " (" + PreferencesManager.getInstance().getSavedBagForLaterCount() + ")";
            } else {
                title = context.getResources().getString(R.string.login_save_for_later) + " (9+)";
            }
        }else {
            title = context.getResources().getString(R.string.login_save_for_later)+" (0) ";
        }
        // Tab titles are changed only when a parent BagSectionFragment is present, like the click
        // handlers.
        if (bagSectionFragment != null)
            bagSectionFragment.changeTitle(title, 1);
        // The bag count is shown in full, with no 9+ cap.
        if(PreferencesManager.getInstance().getMyBagCount() > 0) {
            title = context.getResources().getString(R.string.login_my_bag) + " (" + PreferencesManager.getInstance().getMyBagCount() + ")";
        }else {
            title =  context.getResources().getString(R.string.login_my_bag) + " (0) ";
        }
        if (bagSectionFragment != null)
            bagSectionFragment.changeTitle(title, 0);
    }

    /**
     * will set save for later list on screen
     *
     * @param myBagResponse
     */
    private void setSaveForLaterItems(MyBagResponse myBagResponse,int productPositionInBag) {
        // A null response or an empty saved list both lead to the empty layout.
        if (myBagResponse != null && !myBagResponse.getSavedForLaterItems().isEmpty()) {
            view.findViewById(R.id.savedListLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layoutEmptyBag).setVisibility(View.GONE);
            // A fresh adapter is built for every response, so the list starts again at the top
            // before any scroll below.
            SaveForLaterListAdapter saveForLaterListAdapter = new SaveForLaterListAdapter(context, myBagResponse, saveBagLaterPresenter, myBagResponse.getSavedForLaterItems());
            recyclerView.setAdapter(saveForLaterListAdapter);
            if(recyclerView.getLayoutManager() != null){
                // Positions 0 and -1 skip scrolling. Position 0 is already the top after the new
                // adapter.
                if(productPositionInBag > 0){
                    recyclerView.getLayoutManager().scrollToPosition(productPositionInBag);
                }
            }
        } else {
            setEmptySaveForLater();
        }
        // Runs on both branches, so the loading indicator is cleared whether or not items were
        // found.
        hideLoading();
    }

    /**
     * will set empty save for later layout
     */
    private void setEmptySaveForLater() {
        // Empty results reset the stored saved count to zero before the titles are rebuilt, so the
        // saved tab shows "(0) ".
        PreferencesManager.getInstance().setSavedBagForLaterCount(0);//update count
        updateCount();
        CustomTextView emptyBagMsg = (CustomTextView) view.findViewById(R.id.emptyBagMsg);
        view.findViewById(R.id.savedListLayout).setVisibility(View.GONE);
        view.findViewById(R.id.layoutEmptyBag).setVisibility(View.VISIBLE);
        // Logged-in users see only the empty message. Others also get a sign-in line with a
        // tappable span.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            emptyBagMsg.setText(context.getResources().getString(R.string.empty_saved_bag));
        } else {
            String msg = context.getResources().getString(R.string.empty_saved_bag);
            String detailsMsg = context.getResources().getString(R.string.login_register);
            // The newline sits at index msg.length(), so the sign-in text starts one character
            // later.
            final SpannableString spannableString = new SpannableString(msg + "\n" + detailsMsg);
            ClickableSpan clickableSpan = new ClickableSpan(){
                @Override
                public void onClick(View widget) {
                    // Opens a dialog with only an OK button. For a signed-out user, tapping OK
                    // leads to the sign-in screen.
                    showMessage(context.getResources().getString(R.string.description_message_dialog_signed_out),
                            context.getResources().getString(R.string.description_message_dialog),
                            context.getResources().getString(R.string.text_label_ok), "", "");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Calling super keeps the default link styling, and only the text colour is
                    // then forced to black.
                    ds.setColor(ContextCompat.getColor(context, R.color.black));
                }
            };
            // link covers the first characters of the sign-in text after the line break
            spannableString.setSpan(clickableSpan, msg.length() + 1, msg.length() + 8, 0);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            emptyBagMsg.setMovementMethod(LinkMovementMethod.getInstance());
            emptyBagMsg.setText(spannableString);
        }
    }

    /**
     * will show success dialogs
     *
     * @param bagAction
     */
    public void showDialog(String bagAction) {
        // valueOf throws IllegalArgumentException for any string that does not name a
        // ShoppingBagActionEnum constant.
        switch (ShoppingBagActionEnum.valueOf(bagAction)) {
            case moveToBag:
                ((RevolveActivity)context).setShouldReloadScreen(true);
                showCustomAlertDialog(context.getResources().getString(R.string.save_for_later_move), context.getResources().getString(R.string.save_for_later_move_msg));
                break;
            case remove:
                showCustomAlertDialog(context.getResources().getString(R.string.save_for_later_remove), context.getResources().getString(R.string.save_for_later_remove_msg));
                break;
            default:
                break;
        }
    }

    @Override
    public void showErrorDialog(String statusMsg) {
        showError(statusMsg, "", "");
    }

    @Override
    public void refreshScreen(RemoveFromSaveForLaterResponse removeFromSaveForLaterResponse) {
        // On success the server's saved count is stored first, so updateCount during the reload
        // shows the new number. The reload's remove action then triggers the remove confirmation.
        if (removeFromSaveForLaterResponse.isSuccess()) {
            PreferencesManager.getInstance().setSavedBagForLaterCount(removeFromSaveForLaterResponse.getSavedForLaterCount());
            loadData(ShoppingBagActionEnum.remove.name());
        } else {
            // Hides the loading indicator on failure, because no reload will reach
            // setSaveForLaterItems to hide it.
            hideLoading();
            showErrorDialog(context.getResources().getString(R.string.error_msg));
        }

    }

    @Override
    public void saveToBagSuccessPopup(GenericSuccessResponse response) {
        if (response.isSuccess()) {
            // Unlike the remove and edit callbacks, no saved count is written here before the
            // reload.
            loadData(ShoppingBagActionEnum.moveToBag.name());
        } else {
            hideLoading();
            showErrorDialog(context.getResources().getString(R.string.error_msg));
        }
    }

    @Override
    public void updateData(EditSaveResponse editSaveResponse) {
        if (editSaveResponse.isSuccess()) {
            PreferencesManager.getInstance().setSavedBagForLaterCount(editSaveResponse.getSavedForLaterCount());
            // Reloads with getData, so an edit shows no confirmation dialog.
            loadData(ShoppingBagActionEnum.getData.name());
        }else{
            hideLoading();
            showErrorDialog(context.getResources().getString(R.string.error_msg));
        }
    }

    @Override
    public void navigateToBackInStockScreen(CartItem cartItem, int position) {
        // The bundle is built from the cart item before the screen is chosen, so both navigation
        // routes receive the same arguments.
        BackINStockFragment backINStockFragment = BackINStockFragment.newInstance();
        backINStockFragment.setArguments(getBackInStockSpecialOrderBundle(cartItem));
        if (bagSectionFragment != null)
            bagSectionFragment.navigateToBackInStockScreen(backINStockFragment);
        else
            manageFragment(backINStockFragment, BackINStockFragment.class.getName(), SaveForLaterFragment.class.getName());
    }

    /**
     * A null cart item returns an empty Bundle. Otherwise the item's size fills both the value and
     * the label of a one-entry Size list, and that list and the item are stored as Gson JSON. Keys
     * are written exactly as spelled here, spaces included.
     */
    private Bundle getBackInStockSpecialOrderBundle(CartItem cartItem) {
        List<Size> sizes = new ArrayList<>();
        Bundle bundle = new Bundle();
        if (cartItem != null) {
            Size size = new Size();
            size.setSize(cartItem.getSize());
            size.setSizeLabel(cartItem.getSize());
            sizes.add(size);
            String stockMessage = context.getResources().getString(R.string.msg_special_order_beauty_product);
            bundle.putString("productCode", cartItem.getCode());
            bundle.putString("productName", cartItem.getProductName());
            bundle.putString("productBrand", cartItem.getBrandName());
            bundle.putBoolean("IS_FROM_BEAUTY_REORDER", true);
            bundle.putString("estimatedDeliveryDate", "");
            bundle.putString("PRODUCT_DETAILS_SIZE_DATA", new Gson().toJson(sizes));
            bundle.putString("DETIALS", new Gson().toJson(cartItem));
            bundle.putString("BACK_IN_STOCK_MESSAGES", stockMessage);
            bundle.putString("SIZE_ORIGIN", cartItem.getSize());
            bundle.putBoolean("DUTY MESSAGE", false);
            bundle.putString("DUTY MESSAGE TEXT", "dutyMessage");
            bundle.putString("department", cartItem.getDepartment());
            bundle.putBoolean("false", false);
        }
        return bundle;
    }

    @Override
    public void navigateToPDP(CartItem cartItem) {
        // A null cart item does nothing, so no screen opens.
        if (cartItem != null) {
            if (bagSectionFragment != null)
                bagSectionFragment.navigateToPDP(cartItem);
            else
                manageFragment(ProductDetailFragment.newInstance(cartItem.getCode(),
                        cartItem.getDepartment(), true, "",null),
                        ProductDetailFragment.class.getName(), SaveForLaterFragment.class.getName());
        }
    }

    @Override
    public void navigateToGiftCertificate(CartItem cartItem) {
        // There is no null check here, unlike navigateToPDP. The fallback reads cartItem fields
        // directly.
        if (bagSectionFragment != null)
            bagSectionFragment.navigateToGiftCertificate(cartItem);
        else
            manageFragment(GiftCertificateFragment.newInstance(cartItem.getGiftRecipient(), cartItem.getGiftMsg(),
                    cartItem.getCode(), cartItem.isEmailGiftCert()), GiftCertificateFragment.class.getName(), SaveForLaterFragment.class.getName());
    }

    @Override
    public void showReCaptchaScreen(String productData, String positionInBag, String action) {
        if (bagSectionFragment != null)
            bagSectionFragment.showReCaptchaScreen(productData, positionInBag, action);
        else
            manageFragment(ReCaptchaFragment.newInstance(productData, PreferencesManager.getInstance().getBaseURL() + Constants.RECAPTCHA_URL, positionInBag, action, false),
                    ReCaptchaFragment.class.getName(), SaveForLaterFragment.class.getName());
    }

    /**
     * Builds a custom dialog from popup_error_layout. An empty title leaves the layout's own title
     * text. An empty message leaves the body's visibility as the layout sets it. An empty button
     * title hides that button. The only caller passes an empty second title, so the second button
     * stays hidden.
     */
    private void showMessage(String title, String message, String firstButtonTitle, String secondButtonTitle,
                             String code) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.popup_error_layout, null);
        dialog.setContentView(view);
        dialog.findViewById(R.id.app_buttons_layout).setVisibility(View.VISIBLE);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.txtPopupTitle);
        TextView msgBodyTextView = (TextView) dialog.findViewById(R.id.txtPopupBodyContent);
        Button firstButton = (Button) dialog.findViewById(R.id.btnDismissPopup);
        CustomTextView secondButton = (CustomTextView) dialog.findViewById(R.id.btnNavigate);
        ImageView crossImage = (ImageView) dialog.findViewById(R.id.iVCrossPopup);
        if (!TextUtils.isEmpty(title))
            titleTextView.setText(Html.fromHtml(title));
        if (!TextUtils.isEmpty(message)) {
            msgBodyTextView.setVisibility(View.VISIBLE);
            msgBodyTextView.setText(message);
        }
        if (!TextUtils.isEmpty(firstButtonTitle)) {
            firstButton.setText(firstButtonTitle);
            firstButton.setVisibility(View.VISIBLE);
        } else
            firstButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(secondButtonTitle)) {
            // The second button's title is wrapped in underline tags and parsed as HTML, so it
            // looks like a link.
            secondButton.setText(Html.fromHtml("<u>" + secondButtonTitle + "</u>"));
            secondButton.setVisibility(View.VISIBLE);
        } else
            secondButton.setVisibility(View.GONE);
        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches dismiss the dialog. Signed-out users are then sent to the sign-in
                // screen.
                if (PreferencesManager.getInstance().isUserLoggedIn())
                    dialog.dismiss();
                else {
                    dialog.dismiss();
                    navigateToSignFragment();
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
        // A newly built dialog is not yet showing, so this check passes here.
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Opens sign-in through the parent when present, or else as a CreateAccountFragment managed by
     * this fragment.
     */
    private void navigateToSignFragment() {
        if (bagSectionFragment != null) {
            bagSectionFragment.navigateToSignFragment(false, false, "", true);
        } else {
            manageFragment(CreateAccountFragment.newInstance(false, false, false, false, false, false, null, null, false, false, false, false),
                    CreateAccountFragment.class.getName(), SaveForLaterFragment.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops presenter events once the fragment leaves its host, balancing the registration in
        // initializePresenter.
        saveBagLaterPresenter.unregisterEventBus();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // A hidden fragment stops receiving bus events and registers again when shown. This
            // keeps registration balanced across hide and show cycles.
            saveBagLaterPresenter.unregisterEventBus();
        } else {
            saveBagLaterPresenter.registerEventBus();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view must be set before initialize, which looks up the RecyclerView and buttons inside
        // it.
        view = inflater.inflate(R.layout.fragment_save_for_later, container, false);
        initialize();
        return view;
    }
}
