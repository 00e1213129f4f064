/*
 * Shows a bottom sheet after a product has been added to the shopping bag. In a second, bag-beauty
 * mode, the same sheet lets the user choose a colour and size and add the product. newInstance
 * packs every input into the argument bundle, and onCreate reads it back. setupDialog inflates the
 * sheet, sets its peek height and calls initialize, which creates the presenter and either asks it
 * to show the added product or fetches the product's variants. The presenter answers through the
 * ProductAddedToBagView callbacks, which fill the shared inflated view; navigation either goes
 * through a parent FavoriteSectionFragment or adds a fragment to the activity's container.
 */
package com.valdetor.views.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.eventhandlers.NetworkDisconnectedEvent;
import com.valdetor.data.eventhandlers.ShowToastAddToBagEvent;
import com.valdetor.data.model.ColourResponse;
import com.valdetor.data.model.CompleteTheLookResponse;
import com.valdetor.data.model.FavoriteItem;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.ProductColor;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.ProductRecommendation;
import com.valdetor.data.model.ProductResponse;
import com.valdetor.data.model.Size;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.SizeScreenEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomHorizontalScrollView;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.domain.widgets.CustomTypefaceSpan;
import com.valdetor.presenters.ProductAddedToBagPresenter;
import com.valdetor.views.CommunicatorInterface;
import com.valdetor.views.ProductAddedToBagView;
import com.valdetor.views.adapters.ProductColorsListAdapter;
import com.valdetor.views.adapters.ProductDetailScrollAdapter;
import com.valdetor.views.adapters.ProductSizeListAdapter;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that acts as the view for ProductAddedToBagPresenter. Every UI lookup goes through
 * the view field, so each view-updating method assumes setupDialog has already run.
 */
public class ProductAddedToBagFragment extends BottomSheetDialogFragment implements ProductAddedToBagView {

    /**
     * Created in initializePresenter and registered with the event bus there. It is unregistered
     * in onDismiss and while the fragment is hidden.
     */
    private ProductAddedToBagPresenter productAddedToBagPresenter;
    /**
     * Root layout inflated in setupDialog; it stays null until then.
     */
    private View view;
    private CustomButton viewAddToBag;
    private CustomButton checkoutButton;
    private CustomTextView continueShopping;
    private CustomTextView completeTheLookTitle;
    private ProgressBar progressBar;
    /**
     * The variant whose code equals productCode, chosen in setDataForSelectedCode. It drives the
     * size labels, the size dialog and the bag-beauty add-to-bag call.
     */
    private ProductDetails selectedProduct;
    /**
     * In bag-beauty mode this is taken from the presenter in initialize; each showProductDetails
     * call then replaces it with the product being shown.
     */
    private ProductDetails productDetails;
    /**
     * Parent fragment that handles navigation to the bag. It stays null in bag-beauty mode, so
     * navigation falls through to manageFragment.
     */
    private FavoriteSectionFragment favoriteSectionFragment;
    /**
     * Size parsed from the productSelectedSizeData JSON. displayPrice uses it to choose between
     * the size's price and the product's price.
     */
    private Size productSize;
    /**
     * When true, the post-add controls start hidden and the checkout button adds the chosen size
     * to the bag instead of opening the bag.
     */
    private boolean isFromBagBeauty;
    private View sizeColorView;
    private Context context;
    /**
     * Currency captured in initialize. onHiddenChanged compares it with the stored preference to
     * detect a currency change made while the sheet was hidden.
     */
    private String currencyValue;
    private ProductResponse productResponse;
    /**
     * Code of the colour variant currently shown. showData sets it from productDetails, and the
     * colour dialog sets it from the tapped row.
     */
    private String productCode;
    /**
     * Reset to empty in initialize; showProductDetails refills it from the arguments for
     * non-beauty products only.
     */
    private String inventoryDisclaimer;
    private String dutyMessage;
    private boolean showDutyMsg;
    private CustomTextView headerTitle;
    private View divider;
    /**
     * Size used by bag-beauty checkout. setSizes and the size dialog set it, and picking another
     * colour clears it so the old variant's size is not reused.
     */
    private Size selectedSize;
    /**
     * JSON of a single Size object, taken from the arguments.
     */
    private String productSelectedSizeData;
    /**
     * Size label. "Gift" switches showProductDetails to the gift-card layout; "ALL" and any other
     * value use the sale-message layout.
     */
    private String productSelectedSize;

    /**
     * Stores every input in the argument bundle so it survives fragment recreation. onCreate and
     * initializePresenter read it back under the same key strings, so the keys in both places must
     * match.
     */
    public static ProductAddedToBagFragment newInstance(String productDetailsString, String productSelectedSizeData,
                                                        String inventoryDisclaimer, boolean isFromFavorite,
                                                        boolean showDutyMsg, String dutyMessage,
                                                        String productSelectedSize, boolean isFromBagBeauty) {
        ProductAddedToBagFragment productAddedToBagFragment = new ProductAddedToBagFragment();

        Bundle bundle = new Bundle();
        bundle.putString("productDetailsJson", productDetailsString);
        bundle.putString("productSelectedSizeData", productSelectedSizeData);
        bundle.putString("productSelectedSize", productSelectedSize);
        bundle.putString("inventoryDisclaimer", inventoryDisclaimer);
        bundle.putBoolean("productFromFavorite", isFromFavorite);
        bundle.putBoolean("showDutyMsg", showDutyMsg);
        bundle.putString("dutyMsg", dutyMessage);
        bundle.putBoolean("isFromBagBeauty", isFromBagBeauty);

        productAddedToBagFragment.setArguments(bundle);
        return productAddedToBagFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field here keeps its Java default.
        if (getArguments() != null) {
            showDutyMsg = getArguments().getBoolean("showDutyMsg", false);
            dutyMessage = getArguments().getString("dutyMsg", null);
            productSelectedSizeData = getArguments().getString("productSelectedSizeData", null);
            productSelectedSize = getArguments().getString("productSelectedSize", null);
            isFromBagBeauty = getArguments().getBoolean("isFromBagBeauty", false);

            // The JSON is parsed first so that the fallback below can read the parsed size's
            // label.
            productSize = getSelectedSize();
            // A missing label is replaced by the parsed size's label, or by "" when there is no
            // parsed size or its label is empty. After this branch productSelectedSize is
            // therefore non-null.
            if (productSelectedSize == null) {
                productSelectedSize = getSelectedProductSize();
            }
        }
    }

    /**
     * Builds the presenter from the product JSON (defaulting to "") and the favourite flag, then
     * registers it on the event bus. It runs before initialize reassigns context, so the presenter
     * receives the context taken from the inflated view in setupDialog.
     */
    private void initializePresenter() {
        ProductManager manager = new ProductManager();
        productAddedToBagPresenter = new ProductAddedToBagPresenter(manager, this,
                getArguments().getString(
                        "productDetailsJson", ""), getArguments()
                .getBoolean("productFromFavorite"),
                context);
        productAddedToBagPresenter.registerEventBus();
    }

    /**
     * Re-parses the size JSON, storing the result in productSize as a side effect, and returns its
     * label or "" when there is no usable label.
     */
    private String getSelectedProductSize() {
        productSize = getSelectedSize();
        String sizeLabel = "";
        if (productSize != null && !TextUtils.isEmpty(productSize.getSize())) {
            sizeLabel = productSize.getSize();
        }
        return sizeLabel;
    }

    /**
     * Called once from setupDialog, after the view is inflated. The presenter is created first
     * because both branches below call into it.
     */
    private void initialize() {
        initializePresenter();
        // Replaces the inflated view's context with the activity. Later dialogs, resource lookups
        // and device-id calls use this one.
        context = getActivity();
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        if (getActivity() != null) {
            // Asks the host activity to rebuild its options menu.
            getActivity().invalidateOptionsMenu();
        }
        Crashlytics.log(ProductAddedToBagFragment.class.getName());
        NewRelic.setInteractionName(ProductAddedToBagFragment.class.getName());

        // Only the non-beauty flow looks up a parent. The cast requires the parent, or the
        // fragment found by tag, to be a FavoriteSectionFragment or null.
        if (!isFromBagBeauty) {
            // getParentFragment needs API 17; older devices look the fragment up by its class-name
            // tag instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                favoriteSectionFragment = (FavoriteSectionFragment) getParentFragment();
            } else {
                favoriteSectionFragment = (FavoriteSectionFragment) getFragmentManager().findFragmentByTag(FavoriteSectionFragment.class.getName());
            }
        }

        viewAddToBag = (CustomButton) view.findViewById(R.id.btn_view_add_to_bag);
        checkoutButton = (CustomButton) view.findViewById(R.id.btn_checkout);
        continueShopping = (CustomTextView) view.findViewById(R.id.txt_continue_shopping);
        sizeColorView = view.findViewById(R.id.layout_size_color);
        headerTitle = (CustomTextView) view.findViewById(R.id.txt_header_title);
        divider = view.findViewById(R.id.view_divider);
        productDetailView = view.findViewById(R.id.product_details);
        currencyValue = PreferencesManager.getInstance().getCurrencyValue();
        // Cleared here so that beauty products show no disclaimer; showProductDetails refills it
        // for every other product.
        inventoryDisclaimer = "";
        // Bag-beauty mode hides the post-add controls and fetches the product's variants.
        // productDetails comes from the presenter's parsed JSON and must be non-null. showData
        // later calls setButtonsAndClicks, which shows checkout and continue-shopping again with
        // add-to-bag wording.
        if (isFromBagBeauty) {
            viewAddToBag.setVisibility(View.GONE);
            checkoutButton.setVisibility(View.GONE);
            continueShopping.setVisibility(View.GONE);
            headerTitle.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            productDetails = productAddedToBagPresenter.getProductDetails();
            productAddedToBagPresenter.getProductDetailsAsync(Utilities.getDeviceId(context), productDetails.getCode(), productDetails.getDepartment(), true);
        } else {
            headerTitle.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            // Non-beauty mode lets the presenter render the added product from its JSON and wires
            // the buttons straight away.
            loadData();
            setButtonsAndClicks();
        }

        // The cross closes the sheet in both modes, and onDismiss then unregisters the presenter.
        view.findViewById(R.id.img_cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    /**
     * Sets the size row from selectedProduct: sold out, the first pre-selected size, a select-size
     * prompt, or one size. It also stores selectedSize so bag-beauty checkout can go ahead without
     * opening the dialog. Any exception, such as a null size collection, is caught and only hides
     * the spinner.
     */
    private void setSizes() {
        try {
            if (selectedProduct.isOOS()) {
                manageSizeLabels(getString(R.string.sold_out), "", true);
            } else {
                if (!selectedProduct.isOneSize()) {
                    Size selectedSizeForPDP = null;
                    // The first size marked as selected wins and the break ignores the rest. For
                    // example, with sizes S, M (selected) and L (selected), M is shown and stored.
                    for (int index = 0; index < selectedProduct.getSizeCollection().getSizes().size(); index++) {
                        if (selectedProduct.getSizeCollection().getSizes().get(index).isSelected()) {
                            selectedSizeForPDP = selectedProduct.getSizeCollection().getSizes().get(index);
                            selectedSize = selectedSizeForPDP;
                            manageSizeLabels(selectedSizeForPDP.getSizeLabel(), "", true);
                            break;
                        }
                    }

                    if (selectedSizeForPDP == null) {
                        manageSizeLabels(getString(R.string.select_size), "", true);
                    }
                } else {
                    // A one-size product uses its first size entry as the size to add.
                    selectedSize = selectedProduct.getSizeCollection().getSizes().get(0);
                    manageSizeLabels(getString(R.string.one_size), "", true);
                }
            }
            // The pre-order text applies only when every size is pre-order and the product is not
            // on sale.
            if (selectedProduct.isAllPreOrder() && !selectedProduct.isOnSale()) {
                viewAddToBag.setText(getString(R.string.pre_order));
            }
            CustomTextView sizeOriginLabel = (CustomTextView) view.findViewById(R.id.txt_size_origin_label);
            CustomTextView sizeOriginLabelSelected = (CustomTextView) view.findViewById(R.id.txt_size_origin_label_selected);
            // The same origin text goes into both labels, wrapped in parentheses; an origin of
            // "EU" is shown as "(EU)".
            if (!TextUtils.isEmpty(selectedProduct.getSizeOrigin())) {
                sizeOriginLabel.setVisibility(View.VISIBLE);
                sizeOriginLabelSelected.setVisibility(View.VISIBLE);
                sizeOriginLabel.setText("(" + selectedProduct.getSizeOrigin() + ")");
                sizeOriginLabelSelected.setText("(" + selectedProduct.getSizeOrigin() + ")");
            } else {
                sizeOriginLabel.setVisibility(View.GONE);
                sizeOriginLabelSelected.setVisibility(View.GONE);
            }

            // Tapping the size row opens the dialog only for products that have several sizes and
            // are not sold out.
            view.findViewById(R.id.layout_top_label).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectedProduct.isOneSize() && !selectedProduct.isOOS()) {

                        showSizesDialog();
                    }
                }
            });

        } catch (Exception error) {
            // A failure above leaves the labels partly set; this only stops the spinner.
            hideLoading();
        }
    }

    /**
     * With one colour, the row looks fixed: plain background, black text and no click handler.
     * With several, it uses dropdown styling, labels the variant matching productCode and opens
     * the colour dialog on tap.
     */
    private void setProductColors(final ArrayList<ProductColor> productColors) {
        CustomTextView pdpColorLobel = (CustomTextView) view.findViewById(R.id.txt_color_label);
        CustomTextView pdpColorTextView = (CustomTextView) view.findViewById(R.id.txt_color);
        if (productColors.size() == 1) {
            manageColorLabel(productColors.get(0), true);
            view.findViewById(R.id.layout_spinner_color)
                    .setBackgroundResource(R.color.single_option_background);

            pdpColorLobel.setTextColor(ContextCompat.getColor(
                    context, com.valdetor.domain.R.color.black));
            pdpColorTextView.setTextColor(ContextCompat.getColor(
                    context, com.valdetor.domain.R.color.black));
            // Clears any listener left from an earlier render that had several colours.
            view.findViewById(R.id.layout_spinner_color).setOnClickListener(null);
        } else {
            view.findViewById(R.id.layout_spinner_color)
                    .setBackgroundResource(R.drawable.library_round_background);

            pdpColorLobel.setTextColor(ContextCompat.getColorStateList(
                    context, R.color.text_dropdown_selector));
            pdpColorTextView.setTextColor(ContextCompat.getColorStateList(context,
                    R.color.textview_color_pdp_top_selector));

            // getColorByCode can return null, and manageColorLabel then leaves the colour text
            // untouched.
            manageColorLabel(getColorByCode(productColors), false);
            view.findViewById(R.id.layout_spinner_color)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            showColorsDialog(productColors);
                        }
                    });
        }
    }

    /**
     * Matches productCode ignoring case and returns the first match, or null for an empty list or
     * no match.
     */
    private ProductColor getColorByCode(ArrayList<ProductColor> productColors) {
        for (int index = 0; index < productColors.size(); index++) {
            if (productColors.get(index).getProductCode().equalsIgnoreCase(productCode)) {
                return productColors.get(index);
            }
        }
        return null;
    }

    /**
     * A null colour changes nothing. The shared size/colour block is hidden when the colour text
     * is empty, at least one size exists, and either the first size equals the hand-bag string or
     * every size is pre-order.
     */
    private void manageColorLabel(ProductColor selectedProductColor, boolean singleColor) {
        if (selectedProductColor != null) {
            CustomTextView pdpColorTextView = (CustomTextView) view.findViewById(R.id.txt_color);

            // The null check on the size collection comes before get(0) so the chain stops before
            // indexing a missing list.
            if (TextUtils.isEmpty(selectedProductColor.getColor())
                    && (selectedProduct.getSizeCollection() != null && !selectedProduct.getSizeCollection().getSizes().isEmpty())
                    && (selectedProduct.getSizeCollection().getSizes().get(0).getSize().
                    equals(context.getResources().getString(R.string.hand_bag)) || selectedProduct.isAllPreOrder())) {
                sizeColorView.setVisibility(View.GONE);
            } else {
                sizeColorView.setVisibility(View.VISIBLE);
                pdpColorTextView.setText(selectedProductColor.getColor());
            }
            if (singleColor) {
                // With a single colour the drop-down arrow is hidden, so the right padding
                // reserved for it is removed.
                pdpColorTextView.setPadding(pdpColorTextView.getPaddingLeft(), pdpColorTextView.getPaddingTop(), 0, pdpColorTextView.getPaddingBottom());
                view.findViewById(R.id.img_color_drop_down).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.img_color_drop_down).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Colour picker dialog. A tap sets productCode and re-renders the whole sheet for that variant
     * through setDataForSelectedCode.
     */
    private void showColorsDialog(final ArrayList<ProductColor> productColors) {
        // The adapter is given an empty list of colour responses.
        List<ColourResponse> colourResponses = new ArrayList<>();
        ProductColorsListAdapter productSizeListAdapter = new ProductColorsListAdapter(context, productColors, colourResponses);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_color_size_list);
        ListView list = (ListView) dialog.findViewById(R.id.dialog_colors_list_view);
        list.setAdapter(productSizeListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                productCode = productColors.get(position).getProductCode();
                // Cleared because a size from the previous variant does not apply; setSizes may
                // set it again for the new variant.
                selectedSize = null;
                setDataForSelectedCode();
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        // More than four colours give a fixed dialog height from resources so the list scrolls;
        // four or fewer wrap their content.
        if (productColors != null && productColors.size() > 4) {
            params.height = context.getResources().getDimensionPixelSize(R.dimen.quickview_dropdown_height);
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * With showMainLayout true, shows the single size/colour row with size-specific styling; with
     * false, shows the alternate layout with size and textSize. Every call in this class passes
     * true and an empty textSize.
     */
    private void manageSizeLabels(String size, String textSize, boolean showMainLayout) {
        CustomTextView txtSize = (CustomTextView) view.findViewById(R.id.txt_size);
        CustomTextView txtSize1 = (CustomTextView) view.findViewById(R.id.txt_size_1);
        CustomTextView txtSize2 = (CustomTextView) view.findViewById(R.id.txt_size_2);
        RelativeLayout sizeLayout = (RelativeLayout) view.findViewById(R.id.layout_single_size_color);
        RelativeLayout sizeRelativeLayout = (RelativeLayout) view.findViewById(R.id.size_relative_layout);
        RelativeLayout soldOutLayout = (RelativeLayout) view.findViewById(R.id.layout_sold_out);
        CustomTextView pdpSizeLobel = (CustomTextView) view.findViewById(R.id.txt_size_label);
        CustomTextView pdpSizeOriginLabel = (CustomTextView) view.findViewById(R.id.txt_size_origin_label);
        if (showMainLayout) {
            sizeRelativeLayout.setVisibility(View.GONE);
            sizeLayout.setVisibility(View.VISIBLE);
            txtSize2.setText(size);
            // The sold-out banner depends on an exact, case-insensitive text match with the
            // localized sold-out string, so setSizes must pass that same string.
            if (size.equalsIgnoreCase(getString(R.string.sold_out))) {
                soldOutLayout.setVisibility(View.VISIBLE);
            } else {
                soldOutLayout.setVisibility(View.GONE);
            }
            // One size is styled as a fixed option (no arrow, flat background, black text). Any
            // other label gets dropdown styling with selector colours.
            if (size.equalsIgnoreCase(getString(R.string.one_size))) {
                view.findViewById(R.id.img_dropDown)
                        .setVisibility(View.GONE);
                view.findViewById(R.id.layout_single_size_color)
                        .setBackgroundResource(R.color.single_option_background);
                view.findViewById(R.id.layout_top_label)
                        .setBackgroundResource(R.color.single_option_background);

                pdpSizeLobel.setTextColor(ContextCompat.getColor(
                        context, com.valdetor.domain.R.color.black));
                pdpSizeOriginLabel.setTextColor(ContextCompat.getColor(
                        context, com.valdetor.domain.R.color.black));
                txtSize2.setTextColor(ContextCompat.getColor(
                        context, com.valdetor.domain.R.color.black));
            } else {

                view.findViewById(R.id.img_dropDown)
                        .setVisibility(View.VISIBLE);
                view.findViewById(R.id.layout_single_size_color)
                        .setBackgroundResource(R.drawable.library_round_background);
                view.findViewById(R.id.layout_top_label)
                        .setBackgroundResource(R.drawable.library_round_background);

                pdpSizeLobel.setTextColor(ContextCompat.getColorStateList(
                        context, R.color.text_dropdown_selector));
                pdpSizeOriginLabel.setTextColor(ContextCompat.getColorStateList(context, R.color.text_dropdown_selector));
                txtSize2.setTextColor(ContextCompat.getColorStateList(context,
                        R.color.selected_wish_list_text));
            }

        } else {
            sizeLayout.setVisibility(View.GONE);
            sizeRelativeLayout.setVisibility(View.VISIBLE);
            txtSize.setText(size);
            txtSize1.setText(textSize);
        }
    }

    /**
     * Size picker for selectedProduct. Tapping an in-stock size stores it in selectedSize and
     * closes the dialog; the size labels are not redrawn here.
     */
    private void showSizesDialog() {
        if (selectedProduct != null) {
            ProductSizeListAdapter productSizeListAdapter = new ProductSizeListAdapter(context, selectedProduct.
                    getSizeCollection().getSizes(), SizeScreenEnum.Default);
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_size_list);
            ListView list = (ListView) dialog.findViewById(R.id.dialog_list_view);
            list.setAdapter(productSizeListAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Out-of-stock rows ignore taps, so the dialog stays open until a valid size
                    // is chosen or the user cancels.
                    if (selectedProduct != null && selectedProduct.getSizeCollection() != null &&
                            !selectedProduct.getSizeCollection().getSizes().get(position).isOutOfStock()) {
                        selectedSize = selectedProduct.getSizeCollection().getSizes().get(position);

                        dialog.dismiss();
                    }
                }
            });

            // The shared layout's delivery-information section is not used in this dialog.
            dialog.findViewById(R.id.layout_dropdown_delivery_information).setVisibility(View.GONE);

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;

            // The same rule as the colour dialog applies: more than four sizes give a fixed
            // height, otherwise the height wraps the content.
            if (selectedProduct != null && selectedProduct.getSizeCollection() != null && selectedProduct.getSizeCollection().getSizes() != null &&
                    selectedProduct.getSizeCollection().getSizes().size() > 4) {
                params.height = context.getResources().getDimensionPixelSize(R.dimen.quickview_dropdown_height);
            } else {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            dialog.getWindow().setAttributes(params);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Wires the three bottom controls. Both branches hide viewAddToBag and show checkout and
     * continue-shopping; only the button wording differs. It runs from initialize in non-beauty
     * mode and from every showData call.
     */
    private void setButtonsAndClicks() {
        if (isFromBagBeauty) {
            viewAddToBag.setVisibility(View.GONE);
            checkoutButton.setVisibility(View.VISIBLE);
            checkoutButton.setText(context.getResources().getString(R.string.add_checkout));
            continueShopping.setVisibility(View.VISIBLE);
            // Wrapping the text in <u> and passing it through Html.fromHtml underlines it so it
            // reads as a link.
            continueShopping.setText(Html.fromHtml("<u>" + context.getResources().getString(R.string.continue_shopping) + "</u>"));
        } else {
            viewAddToBag.setVisibility(View.GONE);
            checkoutButton.setVisibility(View.VISIBLE);
            checkoutButton.setText(context.getResources().getString(R.string.view_and_checkout));
            continueShopping.setVisibility(View.VISIBLE);
            continueShopping.setText(Html.fromHtml("<u>" + context.getResources().getString(R.string.continue_shopping_with_non_breaking_space) + "</u>"));
        }

        // The sheet closes first, then the bag opens, either through the parent fragment or as a
        // new BagSectionFragment.
        viewAddToBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (favoriteSectionFragment != null) {
                    favoriteSectionFragment.navigateToMyBag(null,
                            false, "",
                            getArguments().getBoolean("productFromFavorite"));
                } else {
                    // Without a parent fragment, the bag is added to the activity container and
                    // this sheet's tag is used as the fragment to hide and as the back-stack name.
                    manageFragment(BagSectionFragment.newInstance(null,
                            false, "",
                            getArguments().getBoolean("productFromFavorite")), BagSectionFragment.class.getName(), ProductAddedToBagFragment.class.getName());
                }

            }
        });
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bag-beauty checkout adds quantity 1 with the last stored selectedSize, or opens
                // the size dialog when none is stored. The sheet stays open with the spinner, and
                // showSuccessToast dismisses it once the add succeeds.
                if (isFromBagBeauty) {
                    if (selectedSize == null) {
                        showSizesDialog();
                        return;
                    }
                    showLoading();
                    productAddedToBagPresenter.addProductToShoppingBag(Utilities.getDeviceId(context), 1, selectedProduct.getCode(), selectedSize, selectedProduct.getDepartment());
                } else {
                    dismiss();
                    if (favoriteSectionFragment != null) {
                        favoriteSectionFragment.navigateToMyBag(null,
                                false, "",
                                getArguments().getBoolean("productFromFavorite"));
                    } else {
                        manageFragment(BagSectionFragment.newInstance(null,
                                false, "",
                                getArguments().getBoolean("productFromFavorite")), BagSectionFragment.class.getName(), ProductAddedToBagFragment.class.getName());
                    }
                }
            }
        });
        // In bag-beauty mode this opens the product page for productDetails; otherwise it only
        // closes the sheet.
        continueShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFromBagBeauty) {
                    dismiss();
                    manageFragment(ProductDetailFragment.newInstance(productDetails.getCode(),
                            productDetails.getDepartment(), false, "", ""), ProductDetailFragment.class.getName(), ProductAddedToBagFragment.class.getName());
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Hands rendering to the presenter, which holds the product JSON parsed in
     * initializePresenter.
     */
    private void loadData() {
        productAddedToBagPresenter.showAddedProduct();
    }

    /**
     * The dialog framework and onCreateDialog both read this theme.
     */
    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }

    /**
     * Stops presenter events and asks the host activity to register its own presenter again. The
     * cast requires the activity to implement CommunicatorInterface.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        productAddedToBagPresenter.unregisterEventBus();
        // getActivity can return null once the fragment is detached, which the check below
        // handles.
        CommunicatorInterface communicatorInterface = (CommunicatorInterface) getActivity();
        if (communicatorInterface != null) {
            communicatorInterface.registerPresenter();
        }
    }

    /**
     * Builds the bottom-sheet dialog with the theme from getTheme.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(requireContext(), getTheme());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Inflates the layout here and sets it as the dialog's content before reading the parent's
     * layout params; the parent exists only after setContentView. initialize runs last because it
     * reads views from this layout.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        view = View.inflate(getContext(), R.layout.fragment_bottom_sheet, null);

        context = view.getContext();

        dialog.setContentView(view);

        // Stops the activity window from resizing or panning for the soft keyboard while the sheet
        // is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // The peek height is derived from the screen height. For example, a 2400 px tall screen
        // gives a peek of 1920 px.
        DisplayMetrics displaymetrics = getActivity().getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        // Peek at 80% of the screen height
        int maxHeight = (int) (height * 0.8);

        // The inflated view's parent is the sheet container created by BottomSheetDialog. Its
        // CoordinatorLayout params carry the behavior, and the cast below requires that behavior
        // to be a BottomSheetBehavior.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();

        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        ((BottomSheetBehavior) behavior).setPeekHeight(maxHeight);

        initialize();
    }

    /**
     * Product detail block, bound in initialize. showProductDetails shows it only in bag-beauty
     * mode.
     */
    private View productDetailView;

    /**
     * Stores the product, logs an add-to-cart event and fills the image, brand, name, duty and
     * disclaimer rows. The size label then chooses the layout: "Gift" shows recipient, message and
     * gift-card price, and any other label shows the sale message. The regular price is written
     * only while txt_price is still visible.
     */
    @Override
    public void showProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
        Double doublePrice = null;
        // The price string is parsed to a Double. A null price logs the event without an amount,
        // and a non-numeric string makes Double.valueOf throw NumberFormatException.
        if (productDetails.getPrice() != null) {
            doublePrice = Double.valueOf(productDetails.getPrice());
        }

        logFBSDKEvent(productDetails.getCode(), productDetails.getName(),
                productDetails.getBrand(), productDetails.getColor(), productDetails.getPriceDisplay(),
                productDetails.getRetailPriceDisplay(), doublePrice);
        // Beauty products keep the empty disclaimer set in initialize.
        if (getArguments() != null && !productDetails.isBeauty()) {
            inventoryDisclaimer = getArguments().getString("inventoryDisclaimer", "");
        }
        // Only the first image is loaded, with the same placeholder used while loading and on
        // error.
        if (!productDetails.getImages().isEmpty()) {
            Picasso.get().load(Utilities.getURLwithSchemeHostPath(productDetails.getImages().
                    get(0))).placeholder(R.drawable.ic_placeholder_scroll_view_item).
                    error(R.drawable.ic_placeholder_scroll_view_item).into((ImageView) view.findViewById(R.id.img_product));
        }
        // The detail block is visible only in bag-beauty mode.
        if (isFromBagBeauty) {
            productDetailView.setVisibility(View.VISIBLE);
        } else {
            productDetailView.setVisibility(View.GONE);
        }
        view.findViewById(R.id.layout_price).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.txt_brand_name)).setText(productDetails.getBrand());
        ((TextView) view.findViewById(R.id.txt_name)).setText(productDetails.getName().toUpperCase());
        // Resets the gift-card views to the standard product layout; the Gift branch below
        // switches some of them back on.
        view.findViewById(R.id.txt_name_gift_card).setVisibility(View.GONE);
        view.findViewById(R.id.layout_small_price).setVisibility(View.GONE);
        view.findViewById(R.id.txt_price).setVisibility(View.VISIBLE);
        view.findViewById(R.id.txt_price_gift_card).setVisibility(View.GONE);
        view.findViewById(R.id.txt_message_to).setVisibility(View.GONE);
        view.findViewById(R.id.txt_email_to).setVisibility(View.GONE);

        setDutyMsg();

        // The match ignores case, so "all" behaves like "ALL". Both this branch and the final else
        // show the sale message.
        if (productSelectedSize.equalsIgnoreCase("ALL")) {
            setSaleMsg(inventoryDisclaimer);
        } else if (productSelectedSize.equalsIgnoreCase("Gift")) {

            ((TextView) view.findViewById(R.id.txt_name)).setText(productDetails.getName());

            // The recipient line reads "To: " followed by the recipient email, and is shown only
            // when the email option is set.
            if (productDetails.isEmailOption()) {
                view.findViewById(R.id.txt_email_to).setVisibility(View.VISIBLE);
                ((CustomTextView) view.findViewById(R.id.txt_email_to)).setText("To: " + productDetails.getReceipientEmail());
            } else {
                view.findViewById(R.id.txt_email_to).setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(productDetails.getGiftMessage())) {
                view.findViewById(R.id.txt_message_to).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.txt_message_to).setVisibility(View.VISIBLE);
                ((CustomTextView) view.findViewById(R.id.txt_message_to))
                        .setText(String.format(getResources().getString(R.string.message_to), productDetails.getGiftMessage()));
            }

            // A gift card shows its price in the gift-card view, so the regular price row is
            // hidden.
            view.findViewById(R.id.txt_price).setVisibility(View.GONE);
            view.findViewById(R.id.layout_small_price).setVisibility(View.GONE);
            view.findViewById(R.id.txt_price_gift_card).setVisibility(View.VISIBLE);
            ((CustomTextView) view.findViewById(R.id.txt_price_gift_card)).setText(productDetails.getPriceDisplay());
            view.findViewById(R.id.txt_name_gift_card).setVisibility(View.GONE);
        } else {
            setSaleMsg(inventoryDisclaimer);
        }

        // The Gift branch hid txt_price, so displayPrice runs only for non-gift products.
        if (view.findViewById(R.id.txt_price).getVisibility() == View.VISIBLE) {
            displayPrice(productDetails, productSize);
        }

    }

    /**
     * Logs the fb_mobile_add_to_cart event with parameters keyed by localized string resources
     * plus the SDK's content-type and content-id keys. The value overload is used only when
     * purchaseAmount is non-null.
     */
    public void logFBSDKEvent(String sku, String name, String brand, String color, String priceValue, String retailPrice, Double purchaseAmount) {
        Bundle parameters = new Bundle();
        parameters.putString(context.getString(R.string.aquisation_id), sku);
        parameters.putString(context.getString(R.string.aquisation_content_name), name);
        parameters.putString(context.getString(R.string.aquisation_brand), brand);
        parameters.putString(context.getString(R.string.aquisation_color), color);
        parameters.putString(context.getString(R.string.aquisation_price), priceValue);
        parameters.putString(context.getString(R.string.aquisation_retailprice), retailPrice);
        // The currency is read from preferences at the moment of logging, not from currencyValue.
        parameters.putString("fb_currency", PreferencesManager.getInstance().getCurrencyValue());
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, sku);
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        if (purchaseAmount != null) {
            logger.logEvent("fb_mobile_add_to_cart", purchaseAmount, parameters);
        } else {
            logger.logEvent("fb_mobile_add_to_cart", parameters);
        }
    }

    /**
     * Gson parses one Size object; the TypeToken supplies the target type. A null or empty string
     * gives null, and malformed JSON makes Gson throw.
     */
    private Size getSelectedSize() {
        Size sizeObject = null;
        Type listType;

        if (!TextUtils.isEmpty(productSelectedSizeData)) {
            listType = new TypeToken<Size>() {
            }.getType();
            Gson gson = new Gson();
            sizeObject = gson.fromJson(productSelectedSizeData, listType);
        }

        return sizeObject;
    }

    /**
     * The duty row is shown when the flag is set. Its text is replaced only by a non-empty
     * message, rendered from HTML; otherwise the row keeps its layout text.
     */
    private void setDutyMsg() {
        CustomTextView txt_duty = (CustomTextView) view.findViewById(R.id.txt_duty);

        if (showDutyMsg) {
            txt_duty.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(dutyMessage)) {
                txt_duty.setText(Html.fromHtml(dutyMessage));
            }
        } else {
            txt_duty.setVisibility(View.GONE);
        }
    }

    /**
     * Turns ": " into a line break and makes the first line bold. For example, "Final Sale: No
     * returns" becomes "Final Sale\nNo returns" with bold over characters 0 to 10. A colon without
     * a following space adds no break, so nothing is made bold.
     */
    void setSaleMsg(String inventoryDisclaimer) {
        if (!TextUtils.isEmpty(inventoryDisclaimer)) {
            if (inventoryDisclaimer.contains(":")) {
                inventoryDisclaimer = inventoryDisclaimer.replace(": ", "\n");
            }
            CustomTextView finalSaleMessage = (CustomTextView) view.findViewById(R.id.txt_finalSaleMessage);
            finalSaleMessage.setVisibility(View.VISIBLE);
            SpannableStringBuilder saleMsg = new SpannableStringBuilder(inventoryDisclaimer);
            // The bold span ends at the first line break, and the typeface is loaded from assets
            // under the reg_bold string's path.
            if (inventoryDisclaimer.contains("\n")) {
                Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.reg_bold));
                saleMsg.setSpan(
                        new CustomTypefaceSpan("", boldTypeface),
                        0,
                        inventoryDisclaimer.indexOf('\n'),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                );
            }
            finalSaleMessage.setText(saleMsg);
        } else {
            view.findViewById(R.id.txt_finalSaleMessage).setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String message, String request, String customMessageCode) {

    }

    /**
     * A final-sale size takes priority: its formatted price is shown with its retail price struck
     * through. Otherwise the product's price is used, with strike-through only when the product is
     * on sale.
     */
    @Override
    public void displayPrice(ProductDetails productDetails, Size productSize) {
        if (productSize != null && productSize.isFinalSale()) {
            ((TextView) view.findViewById(R.id.txt_price)).setText(productSize.getFormattedPrice());
            setPriceView(productSize.isFinalSale(), productSize.getFormattedRetailPrice());
        } else {
            ((TextView) view.findViewById(R.id.txt_price)).setText(productDetails.getPriceDisplay());
            setPriceView(productDetails.isOnSale(), productDetails.getRetailPriceDisplay());
        }
    }

    /**
     * Keeps the full response, selects the variant matching productDetails' code and renders it,
     * then rewires the buttons. That last step makes the bag-beauty controls visible again.
     */
    @Override
    public void showData(ProductResponse productResponse) {

        this.productResponse = productResponse;
        productCode = productDetails.getCode();
        setDataForSelectedCode();
        setButtonsAndClicks();
    }

    /**
     * Posts the success on the default EventBus so a subscriber elsewhere can show the toast, then
     * closes the sheet; this ends the bag-beauty checkout.
     */
    @Override
    public void showSuccessToast(GenericSuccessResponse genericSuccessResponse) {
        EventBus.getDefault().post(new ShowToastAddToBagEvent(genericSuccessResponse));
        dismiss();
    }

    /**
     * Shows the recommendation carousel when the response has items, with a title that depends on
     * whether the product is a beauty product; otherwise the section and its shadow are hidden.
     * The spinner is hidden in both cases.
     */
    @Override
    public void showCompleteTheLook(CompleteTheLookResponse productCompleteTheLookResponse) {
        if (productCompleteTheLookResponse != null && !productCompleteTheLookResponse.getCompleteTheLook().isEmpty()) {
            CustomHorizontalScrollView recyclerView = (CustomHorizontalScrollView) view.findViewById(R.id.products_you_may_like_list);
            completeTheLookTitle = (CustomTextView) view.findViewById(R.id.txt_products_you_may_like);
            view.findViewById(R.id.layout_products_you_may_like).setVisibility(View.VISIBLE);
            // A null productDetails falls back to the products-you-may-like title.
            if (productDetails != null && productDetails.isBeauty()) {
                completeTheLookTitle.setText(context.getResources().getString(R.string.complete_the_look));
            } else {
                completeTheLookTitle.setText(context.getResources().getString(R.string.products_you_may_like));
            }
            view.findViewById(R.id.shadowLayout).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            setValues(recyclerView, productCompleteTheLookResponse.getCompleteTheLook(), true);
        } else {
            view.findViewById(R.id.layout_products_you_may_like).setVisibility(View.GONE);
            view.findViewById(R.id.shadowLayout).setVisibility(View.GONE);
        }
        hideLoading();
    }

    /**
     * Favourite-item path: uses the first PLP image URL as given, plus brand, name and price from
     * the favourite item.
     */
    @Override
    public void showFavoriteDetails(FavoriteItem favoriteItem) {
        if (!favoriteItem.getPlpImageURLs().isEmpty()) {
            Picasso.get().load(favoriteItem.getPlpImageURLs().
                    get(0)).placeholder(R.drawable.ic_placeholder_scroll_view_item).
                    error(R.drawable.ic_placeholder_scroll_view_item).into((ImageView) view.findViewById(R.id.img_product));
        }
        view.findViewById(R.id.txt_name_gift_card).setVisibility(View.GONE);
        setDutyMsg();
        ((TextView) view.findViewById(R.id.txt_brand_name)).setText(favoriteItem.getBrandName());
        ((TextView) view.findViewById(R.id.txt_name)).setText(favoriteItem.getProductName());
        view.findViewById(R.id.layout_small_price).setVisibility(View.GONE);
        view.findViewById(R.id.txt_price_gift_card).setVisibility(View.GONE);
        view.findViewById(R.id.txt_message_to).setVisibility(View.GONE);
        view.findViewById(R.id.txt_email_to).setVisibility(View.GONE);
        displayPrice(favoriteItem);
    }

    /**
     * Shows the favourite's price, with its retail price struck through when on sale.
     */
    @Override
    public void displayPrice(FavoriteItem favoriteItem) {
        view.findViewById(R.id.layout_price).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.txt_price)).setText(favoriteItem.getPrice());
        setPriceView(favoriteItem.isOnSale(), favoriteItem.getRetailPrice());
    }

    /**
     * On sale, the retail price is shown struck through and the current price uses the sale
     * colour; otherwise the retail price is hidden and the price is black.
     */
    private void setPriceView(Boolean isOnSale, String retailPrice) {
        CustomTextView retailPriceTextView = (CustomTextView) view.findViewById(R.id.txt_retail_price);

        if (isOnSale) {
            retailPriceTextView.setVisibility(View.VISIBLE);
            retailPriceTextView.setText(retailPrice);
            // OR-ing keeps the view's existing paint flags and adds the strike-through.
            retailPriceTextView.setPaintFlags(retailPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ((CustomTextView) view.findViewById(R.id.txt_price)).setTextColor(
                    context.getResources().getColor(com.valdetor.domain.R.color.sale_color));
        } else {
            retailPriceTextView.setVisibility(View.GONE);
            ((CustomTextView) view.findViewById(R.id.txt_price)).setTextColor(
                    context.getResources().getColor(com.valdetor.domain.R.color.black));
        }
    }

    /**
     * Closes the sheet and opens the product page for the recommendation at pos. pos indexes the
     * filtered list built in setValues.
     */
    public void navigateToPDP(final List<ProductRecommendation> VALUES, int pos) {
        dismiss();
        manageFragment(ProductDetailFragment.newInstance(VALUES.get(pos).getCode(),
                VALUES.get(pos).getDepartment(), false, "", ""), ProductDetailFragment.class.getName(), ProductAddedToBagFragment.class.getName());
    }


    /**
     * Drops out-of-stock recommendations before building the adapter, so adapter positions line up
     * with finalValues.
     */
    private void setValues(CustomHorizontalScrollView recyclerView, final List<ProductRecommendation> VALUES, boolean carouselAnalytics) {
        final List<ProductRecommendation> finalValues = new ArrayList<ProductRecommendation>();
        for (int i = 0; i < VALUES.size(); i++) {
            if (!VALUES.get(i).isOutOfStock()) {
                finalValues.add(VALUES.get(i));
            }
        }

        ProductDetailScrollAdapter adapter = new ProductDetailScrollAdapter(context, finalValues, productAddedToBagPresenter, false, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position refers to finalValues, not the unfiltered VALUES list.
                navigateToPDP(finalValues, position);
            }
        });
    }

    /**
     * Makes one pass over all variants. Each variant adds one colour entry, and selectedProduct
     * becomes the last variant whose code equals productCode (case-sensitive). For example,
     * variants A, B and C with productCode "B" give colours [A, B, C] and select B. With no match,
     * selectedProduct keeps its previous value.
     */
    private void setDataForSelectedCode() {
        ArrayList<ProductColor> productColors = new ArrayList<>();

        for (int index = 0; index < productResponse.getProductDetails().size(); index++) {
            if (productResponse.getProductDetails().get(index).getCode().equals(productCode)) {
                selectedProduct = productResponse.getProductDetails().get(index);
            }
            productColors.add(new ProductColor(productResponse.getProductDetails().get(index).getColor(),
                    productResponse.getProductDetails().get(index).getColorSwatch(),
                    productResponse.getProductDetails().get(index).getCode()));
        }
        // Details are rendered before colours and sizes because setSizes and manageColorLabel read
        // selectedProduct and the views it fills.
        showProductDetails(selectedProduct);
        setSizeAndColor(productColors);
    }

    /**
     * Colours come first because manageColorLabel decides whether the shared size/colour block is
     * visible at all.
     */
    private void setSizeAndColor(ArrayList<ProductColor> productColors) {
        setProductColors(productColors);
        setSizes();
    }


    /**
     * The null check covers calls made before initialize binds the bar; it is bound only after the
     * presenter has been created and registered.
     */
    @Override
    public void showLoading() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Changes the bar only when it is currently visible.
     */
    @Override
    public void hideLoading() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showFavoritesMessage(String title, String favMessage, String firstButtonTitle, String secondButtonTitle, boolean isFromBag, String code) {

    }

    @Override
    public void disableFavoritesMarked() {

    }

    @Override
    public void clearFavList() {

    }

    /**
     * Hides the product detail block.
     */
    @Override
    public void hideProductData() {
        view.findViewById(R.id.product_details).setVisibility(View.GONE);
    }

    /**
     * Pauses presenter events while hidden and resumes them when shown again. On showing, if the
     * stored currency differs from the preference, the new currency is recorded and the product is
     * fetched again. A null currencyValue, meaning initialize never ran, skips that refresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            productAddedToBagPresenter.unregisterEventBus();
        } else {
            productAddedToBagPresenter.registerEventBus();

            // The comparison ignores case, so a difference in letter case alone does not trigger a
            // refetch.
            if ((currencyValue != null && !currencyValue.equalsIgnoreCase(PreferencesManager.getInstance().getCurrencyValue()))) {
                currencyValue = PreferencesManager.getInstance().getCurrencyValue();
                if (productDetails != null && !TextUtils.isEmpty(productDetails.getCode())) {
                    productAddedToBagPresenter.getProductDetailsAsync(Utilities.getDeviceId(context),
                            productDetails.getCode(), setupGender(), false);
                }
            }
        }
    }

    /**
     * Maps the category preference to a localized gender string; any category other than the three
     * listed falls back to women.
     */
    private String setupGender() {
        String gender = "";
        switch (PreferencesManager.getInstance().getRevolveCategory()) {
            case womens:
                gender = getString(R.string.women);
                break;
            case mens:
                gender = getString(R.string.men);
                break;
            case kids:
                gender = getString(R.string.kids);
                break;
            default:
                gender = getString(R.string.women);
                break;
        }

        return gender;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Offline, it only posts a NetworkDisconnectedEvent. Online, it adds the fragment to the
     * activity container and hides the fragment tagged oldTag when present. getActivity must be
     * non-null at that point.
     */
    @SuppressLint("ResourceType")
    public void manageFragment(Fragment fragment, String tag, String oldTag) {
        if (!Utilities.isConnectingToInternet(context)) {
            EventBus.getDefault().post(new NetworkDisconnectedEvent(false, false));
        } else {

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Hiding rather than replacing keeps the old fragment's state for when the back stack
            // pops.
            if (fragmentManager.findFragmentByTag(oldTag) != null) {
                transaction.hide(fragmentManager.findFragmentByTag(oldTag));
            }
            // Only currency and country fragments get fade animations, including the fade-out on
            // pop.
            if (fragment instanceof CurrencyFragment || fragment instanceof CountryListFragment) {
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, 0, R.anim.fade_out_pop);
            }

            RevolveLog.d("In manage fragment", "Called");
            transaction.add(R.id.container, fragment, tag);
            // The back-stack entry is named after oldTag, so pressing back removes the new
            // fragment and shows the hidden one again.
            transaction.addToBackStack(oldTag);

            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // commitAllowingStateLoss lets the commit go ahead even after the activity has saved
            // its state, at the cost of losing it on restore.
            transaction.commitAllowingStateLoss();

            // Runs the transaction at once instead of waiting for the next main-thread pass.
            fragmentManager.executePendingTransactions();
        }
    }
}
