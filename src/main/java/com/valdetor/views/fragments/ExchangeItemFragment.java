/*
 * Shows an item from a past order and lets the user exchange it for another size or colour, or
 * search for a different style to exchange it for. The order arrives as JSON in the fragment
 * arguments and is parsed into OrderDetails. It seeds colourResponse, the colour variant on
 * screen, and the presenter then requests the shipment's size and colour options. Those return
 * through showInvoiceDetails, which renders the colour and size pickers. Picker choices update the
 * shared fields colourResponse, sizes and selectedSize, which decide whether the exchange button
 * submits. Search results come back through setData, exchange results through
 * navigateToExchangeSuccessFragment, and the presenter's event bus is registered only while the
 * fragment is visible.
 */
package com.valdetor.views.fragments;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.R;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.valdetor.data.model.ColourResponse;
import com.valdetor.data.model.ExchangeResponse;
import com.valdetor.data.model.GetSizesColourResponse;
import com.valdetor.data.model.OrderDetails;
import com.valdetor.data.model.ProductColor;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.ProductResponse;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.ExchangeItemPresenter;
import com.valdetor.views.ExchangeView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.ProductColorsListAdapter;
import com.valdetor.views.adapters.ProductQuantityListAdapter;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment class used for
 * Exchanging an item
 */

public class ExchangeItemFragment extends BaseFragment implements ExchangeView {
    public ImageView productImage, dropDownSizeArrow;
    public TextView productBrandName, productName, productPrice, productCode, productSelectedSize;
    View rootView;
    private RelativeLayout sizeRL, colourRL;
    private LinearLayout freeSizeFL;
    /**
     * Raw order JSON from the arguments, kept so it can be passed unchanged to
     * SearchExchangeItemFragment; stays empty when there are no arguments.
     */
    String orderDetailsString = "";
    /**
     * selectedSize holds either a real size or the select-size placeholder text, and the exchange
     * button compares it against that placeholder to decide between opening the size picker and
     * submitting.
     */
    private String colorOfOrderedProduct, sizeOfOrderedProduct, selectedSize, selectedColor;
    private TextView productFreeSize, productColor, productRetailPrice;
    private CustomTextView exchangeMessage, viewDetails, colorTitle, cancelExchange;
    private CustomEditText revolveStyle;
    private TextInputLayout revolveStyleTextInput;
    private CustomButton searchButton, exchangeButton;
    private ImageView colourArrow;
    /**
     * Sizes offered for the colour currently shown; replaced whenever colourResponse changes, and
     * read by the size dialog and the button state.
     */
    private List<String> sizes;
    private OrderDetails orderDetails;
    /**
     * Colour variant currently displayed: seeded from the order, then replaced by the matching API
     * entry or by the user's colour choice; its code is the one sent with the exchange request.
     */
    private ColourResponse colourResponse;
    private View sizeColourView;
    private ExchangeItemPresenter exchangeItemPresenter;

    /**
     * Stores the order JSON under "DETAILS" and the size under "selected_size"; setUpOrderData
     * reads back only "DETAILS".
     */
    public static ExchangeItemFragment newInstance(String data, String selectedSize) {
        ExchangeItemFragment fragmentProductDetail = new ExchangeItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DETAILS", data);
        bundle.putString("selected_size", selectedSize);
        fragmentProductDetail.setArguments(bundle);
        return fragmentProductDetail;
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_exchange_item, container, false);
        // ADJUST_PAN pans the window when the keyboard opens rather than resizing it, so the style
        // field stays on screen without relaying out the page.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initialize();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        // The presenter reports results through the ExchangeView callbacks below, which arrive
        // only while its event bus is registered; onHiddenChanged unregisters and re-registers it.
        exchangeItemPresenter = new ExchangeItemPresenter(this, Utilities.getDeviceId(context), productManager);
        exchangeItemPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        // If the arguments hold no parseable order, orderDetails is null and nothing else is set
        // up, so the inflated layout stays as it is.
        setUpOrderData();
        if (orderDetails != null) {
            // An empty ordered size becomes the placeholder text, which later makes the exchange
            // button open the size picker instead of submitting.
            if (!TextUtils.isEmpty(orderDetails.getSize())) {
                selectedSize = orderDetails.getSize();
                sizeOfOrderedProduct = orderDetails.getSize();
            } else {
                selectedSize = context.getResources().getString(R.string.select_size_placeholder);
                sizeOfOrderedProduct = "";
            }

            if (!TextUtils.isEmpty(orderDetails.getColor())) {
                colorOfOrderedProduct = orderDetails.getColor();
            } else {
                colorOfOrderedProduct = "";
            }


            // Views must be found before setUpSearch touches searchButton and revolveStyle, and
            // colourResponse must be seeded before the API response fills it, so this order
            // matters.
            initializeProductDataView();
            setUpPurchasedItemData();
            getSizesColoursFromAPI();
            setUpSearch();
            rootView.findViewById(R.id.imgbBackArrow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getFragmentManager is null once the fragment is detached, so the pop is
                    // skipped rather than throwing.
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                    }
                }
            });
        }

    }

    private void setUpOrderData() {
        // Missing arguments leave orderDetailsString as the empty initial value, and
        // getOrderDetails then returns null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderDetailsString = bundle.getString("DETAILS");
        }

        orderDetails = getOrderDetails(orderDetailsString);


    }


    private void getSizesColoursFromAPI() {
        if (orderDetails != null)
            getSizesColours(orderDetails.getShipmentId());
    }


    private void setUpSearch() {
        // Search starts disabled and half transparent; the same button was handed to the style
        // field's change listener in initializeProductDataView.
        searchButton.setEnabled(false);
        searchButton.setAlpha(0.5f);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToSearchScreen();
            }
        });

        revolveStyle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves the
                // event to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    navigateToSearchScreen();
                }
                return false;
            }
        });

        // The info icon runs the same search as the button and the keyboard action.
        ImageView infoIcon = (ImageView) rootView.findViewById(R.id.info);
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToSearchScreen();
            }
        });
    }

    private void loadProduct(String productCode, String gender, String shipmentId) {
        // Requests details of the typed style, with two empty string arguments; the result arrives
        // in setData.
        exchangeItemPresenter.getProductDetailsAsync(Utilities.getDeviceId(context), productCode, gender, "", "", shipmentId);
    }

    String searchProduct;

    /**
     * Three cases: a non-empty style that differs from the ordered code is searched; the ordered
     * code itself gets the invalid-style error; an empty field gets the empty error. The
     * comparison ignores case, so "abc-1" typed against an ordered "ABC-1" counts as the same
     * style and is rejected.
     */
    private void navigateToSearchScreen() {

        if (!TextUtils.isEmpty(revolveStyle.getText()) && !revolveStyle.getText().toString().equalsIgnoreCase(orderDetails.getCode())) {

            // Remembered so setData can pick this exact style out of the returned product list.
            searchProduct = revolveStyle.getText().toString();
            loadProduct(revolveStyle.getText().toString(), setupGender(), orderDetails.getShipmentId());
        } else if (!TextUtils.isEmpty(revolveStyle.getText()) && revolveStyle.getText().toString().equalsIgnoreCase(orderDetails.getCode())) {

            revolveStyle.setErrorText(getString(R.string.style_number_invalid_error), R.drawable.edit_text_error_background, revolveStyleTextInput);
        } else {
            revolveStyle.setErrorText(context.getResources().getString(R.string.style_number_empty_error), R.drawable.edit_text_error_background, revolveStyleTextInput);
        }

    }


    private void setUpPurchasedItemData() {
        // Only code, image and prices are copied here; colour name and sizes are filled in later
        // by showInvoiceDetails.
        colourResponse = new ColourResponse();
        colourResponse.setCode(orderDetails.getCode());
        colourResponse.setProductImageUrl(orderDetails.getImageURL());
        colourResponse.setRetailPriceDisplay(orderDetails.getRetailPriceDisplay());
        colourResponse.setPriceDisplay(orderDetails.getPriceDisplay());
    }


    private void getSizesColours(String shipmentId) {
        exchangeItemPresenter.getProductSizeColorDetails(shipmentId);


    }


    private void initializeProductDataView() {

        sizeColourView = rootView.findViewById(R.id.sizeColourView);

        productImage = (ImageView) rootView.findViewById(R.id.productImage);
        productBrandName = (TextView) rootView.findViewById(R.id.productBrandName);
        productName = (TextView) rootView.findViewById(R.id.productName);
        productPrice = (TextView) rootView.findViewById(R.id.productPrice);
        productRetailPrice = (TextView) rootView.findViewById(R.id.productRetailPrice);
        freeSizeFL = (LinearLayout) rootView.findViewById(R.id.freeSizeFL);
        colourRL = (RelativeLayout) rootView.findViewById(R.id.colourRL);
        colourArrow = (ImageView) rootView.findViewById(R.id.colourArrow);
        productSelectedSize = (TextView) rootView.findViewById(R.id.productSelectedSize);
        dropDownSizeArrow = (ImageView) rootView.findViewById(R.id.dropDownSizeArrow);
        productColor = (TextView) rootView.findViewById(R.id.productColor1);
        sizeRL = (RelativeLayout) rootView.findViewById(R.id.sizeRL);
        productFreeSize = (TextView) rootView.findViewById(R.id.productFreeSize);
        productCode = (TextView) rootView.findViewById(R.id.productCode);
        revolveStyle = (CustomEditText) rootView.findViewById(R.id.revolveStyle);
        revolveStyleTextInput = (TextInputLayout) rootView.findViewById(R.id.revolveStyleTextInput);
        searchButton = (CustomButton) rootView.findViewById(R.id.searchButton);
        viewDetails = (CustomTextView) rootView.findViewById(R.id.viewDetails);
        colorTitle = (CustomTextView) rootView.findViewById(R.id.colorTitle);
        exchangeButton = (CustomButton) rootView.findViewById(R.id.exchangeButton);
        cancelExchange = (CustomTextView) rootView.findViewById(R.id.cancelButton);
        exchangeMessage = (CustomTextView) rootView.findViewById(R.id.exchangeMessage);
        // Wires the style field to the normal background, the valid-field icon and the search
        // button.
        revolveStyle.editTextChangeListener(R.drawable.edit_text_normal_background, revolveStyleTextInput, ContextCompat.getDrawable(context, R.drawable.ic_field_valid), searchButton);
        revolveStyle.onTouchListener();


    }


    /**
     * Called after the size and colour data arrive and again after each colour pick, so image,
     * price, style number and the size row follow the current colourResponse. Name and brand are
     * overwritten only when non-empty.
     */
    private void setProductDetails() {

        if (!TextUtils.isEmpty(orderDetails.getName())) {
            productName.setText(orderDetails.getName());
        }

        if (!TextUtils.isEmpty(orderDetails.getBrand())) {
            productBrandName.setText(orderDetails.getBrand());
        }


        if (colourResponse != null) {


            if (!TextUtils.isEmpty(colourResponse.getProductImageUrl())) {
                Picasso.get().load(Utilities.getURLwithSchemeHostPath(colourResponse.getProductImageUrl())).placeholder(R.drawable.product_image_placeholder).error(R.drawable.product_image_placeholder).into(productImage);
            }

            setPrice();

            if (!TextUtils.isEmpty(colourResponse.getCode())) {

                productCode.setText(context.getResources().getString(R.string.style_number_label) + " " + colourResponse.getCode());
            }

            // Must run after sizes has been set by setColorData or the colour dialog, because it
            // reads that list.
            setProductSize();


        }


    }


    private void setUpSizeColorData(GetSizesColourResponse colourResponseNew) {
        // Free-size layout when allSizes is exactly one entry equal to "all" ignoring case, or
        // when there is exactly one colour, its code matches the ordered code and its only size is
        // "all". For example allSizes ["ALL"] hides both pickers and shows the return message;
        // ["S","M"] takes the exchange branch.
        if ((colourResponseNew.getAllSizes() != null && colourResponseNew.getAllSizes().size() == 1 && colourResponseNew.getAllSizes().get(0).equalsIgnoreCase("all")) || (colourResponseNew.getProductColors() != null && colourResponseNew.getProductColors().size() == 1 && colourResponseNew.getProductColors().get(0) != null && colourResponseNew.getProductColors().get(0).getCode().equalsIgnoreCase(orderDetails.getCode()) && colourResponseNew.getProductColors().get(0).getSizesAvailable().size() == 1 && colourResponseNew.getProductColors().get(0).getSizesAvailable().get(0) != null && colourResponseNew.getProductColors().get(0).getSizesAvailable().get(0).equalsIgnoreCase("all"))) {
            viewDetails.setVisibility(View.GONE);
            colourRL.setVisibility(View.GONE);
            sizeRL.setVisibility(View.GONE);
            freeSizeFL.setVisibility(View.VISIBLE);
            exchangeButton.setVisibility(View.VISIBLE);
            cancelExchange.setVisibility(View.VISIBLE);
            sizeColourView.setVisibility(View.GONE);
            exchangeMessage.setText(context.getResources().getString(R.string.return_message));
        } else {

            exchangeMessage.setText(context.getResources().getString(R.string.exchange_message));
            sizeColourView.setVisibility(View.VISIBLE);
            setColorData(colourResponseNew.getProductColors());
            viewDetails.setVisibility(View.VISIBLE);
            // Shows the details link as underlined HTML text.
            viewDetails.setText(Html.fromHtml("<u>" + context.getResources().getString(R.string.view_details_link) + "<u>"));
            viewDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the product page for the ordered style, not the currently selected
                    // colour.
                    manageFragment(ProductDetailFragment.newInstance(orderDetails.getCode(), "", false, "", null), ProductDetailFragment.class.getName(), ExchangeItemFragment.class.getName());
                }
            });

            exchangeButton.setVisibility(View.VISIBLE);
            cancelExchange.setVisibility(View.VISIBLE);

        }

        // Cancel is wired in both layouts and simply leaves the screen.
        cancelExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
            }
        });

        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no real size chosen, the button opens the size picker; if sizes is null or
                // empty the tap does nothing.
                if (TextUtils.isEmpty(selectedSize) || selectedSize.equalsIgnoreCase(context.getResources().getString(R.string.select_size_placeholder))) {

                    if (sizes != null && sizes.size() > 0) {
                        showSizesDialog();
                    }

                } else {

                    // "one size" is sent as "all"; this also rewrites the selectedSize field
                    // itself, so later reads see "all".
                    if (selectedSize != null && selectedSize.equalsIgnoreCase("one size")) {
                        selectedSize = "all";
                    }

                    // Sends the order invoice, the chosen size, the shipment id and the code of
                    // the colour currently shown.
                    exchangeItemPresenter.getExchangeAsync(orderDetails.getOrderInvoice(), selectedSize, orderDetails.getShipmentId(), colourResponse.getCode());
                }


            }
        });


    }

    /**
     * Shows a sale layout when the retail price differs from the selling price. For example price
     * "$80" with retail "$100" shows the retail price struck through and the price in the sale
     * colour; equal strings hide the retail price and draw the price in black.
     */
    private void setPrice() {

        if (!TextUtils.isEmpty(colourResponse.getPriceDisplay())) {
            productPrice.setText(colourResponse.getPriceDisplay());
        }
        if (!TextUtils.isEmpty(colourResponse.getRetailPriceDisplay()) && !colourResponse.getPriceDisplay().equalsIgnoreCase(colourResponse.getRetailPriceDisplay())) {
            productRetailPrice.setVisibility(View.VISIBLE);
            productRetailPrice.setText(colourResponse.getRetailPriceDisplay());

            productRetailPrice.setPaintFlags(productRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            productPrice.setTextColor(ContextCompat.getColor(context, com.valdetor.domain.R.color.sale_color));

        } else {
            productRetailPrice.setVisibility(View.GONE);
            productPrice.setTextColor(ContextCompat.getColor(context, com.valdetor.domain.R.color.black));
        }

    }

    /**
     * Shows the colour name of colourResponse, which is the order's match rather than the first
     * list entry, and takes sizes from it. With exactly one colour the arrow is hidden and no
     * click listener is attached here, so the row cannot open the colour dialog.
     */
    private void setColorData(final List<ColourResponse> productColors) {
        if (productColors != null && productColors.size() > 0) {
            colourRL.setVisibility(View.VISIBLE);
            colorTitle.setText(context.getString(R.string.color_label));
            productColor.setText(colourResponse.getColorName());
            selectedColor = colourResponse.getColorName();
            sizes = colourResponse.getSizesAvailable();


            if (productColors.size() == 1) {
                colourArrow.setVisibility(View.GONE);
            } else {
                colourArrow.setVisibility(View.VISIBLE);
                colourRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (productColors.size() > 0) {
                            showColorsDialog(productColors);
                        }
                    }
                });
            }
        } else {
            // Without colour options the row is hidden, but sizes are still taken from the current
            // variant so the size picker keeps working.
            colourRL.setVisibility(View.GONE);
            if (colourResponse != null) {
                sizes = colourResponse.getSizesAvailable();
            }
        }
    }

    private void showColorsDialog(final List<ColourResponse> productSize) {
        List<ProductColor> productSizeList = new ArrayList<>();
        // The adapter gets an empty ProductColor list alongside the colour variants to display.
        ProductColorsListAdapter productSizeListAdapter = new ProductColorsListAdapter(context, productSizeList, productSize);

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exchange_size_list);

        ListView list = (ListView) dialog.findViewById(R.id.list);

        list.setAdapter(productSizeListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Choosing a colour swaps the displayed variant and its sizes and resets the size
                // to the placeholder, so setProductDetails leaves the exchange button disabled
                // until a size from the new colour is picked.
                colourResponse = productSize.get(position);
                productColor.setText(colourResponse.getColorName());
                selectedColor = colourResponse.getColorName();
                sizes = colourResponse.getSizesAvailable();
                selectedSize = context.getResources().getString(R.string.select_size_placeholder);
                setProductDetails();
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // More than four entries caps the dialog at a fixed maximum height so the list scrolls;
        // four or fewer wrap their content.
        if (productSize != null && productSize.size() > 4) {
            params.height = context.getResources().getDimensionPixelSize(R.dimen.list_dialog_max_height);
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * A single size of "ALL" or "ONE SIZE" ignoring case shows the free-size row instead of the
     * size picker. Any other list shows the picker with selectedSize and sets the button state,
     * and a null list hides both rows.
     */
    private void setProductSize() {
        if (sizes != null) {
            if (sizes.size() == 1 && (sizes.get(0).equalsIgnoreCase("ALL") || sizes.get(0).equalsIgnoreCase("ONE SIZE"))) {
                sizeRL.setVisibility(View.GONE);
                freeSizeFL.setVisibility(View.VISIBLE);


                if (sizes.isEmpty()) {
                    productFreeSize.setText(context.getResources().getString(R.string.one_size_label));
                } else {
                    productFreeSize.setText(context.getResources().getString(R.string.free_size_label));
                }


            } else {
                freeSizeFL.setVisibility(View.GONE);
                sizeRL.setVisibility(View.VISIBLE);
                productSelectedSize.setText(selectedSize);

                setExchangeButton();


                sizeRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the field at tap time, so a later colour change that replaces
                        // sizes is picked up by the same listener.
                        if (sizes.size() > 0) {
                            showSizesDialog();
                        }
                    }
                });
            }
        } else {
            sizeRL.setVisibility(View.GONE);
            freeSizeFL.setVisibility(View.GONE);
        }
    }


    /**
     * Enables the exchange button only when selectedSize matches an entry of sizes ignoring case.
     * Each non-matching entry disables it and the first match enables it and stops the loop: with
     * sizes [S, M, L] and selectedSize "m", S disables, then M enables and breaks. An empty list
     * shows the one-size label and leaves the button disabled.
     */
    private void setExchangeButton() {

        if (sizes.size() > 0) {
            dropDownSizeArrow.setVisibility(View.VISIBLE);

            for (String size : sizes) {

                if (size.equalsIgnoreCase(selectedSize)) {
                    exchangeButton.setAlpha(1f);
                    exchangeButton.setEnabled(true);
                    break;
                } else {
                    exchangeButton.setAlpha(0.5f);
                    exchangeButton.setEnabled(false);
                }
            }

        } else {
            dropDownSizeArrow.setVisibility(View.GONE);
            productSelectedSize.setText(context.getResources().getString(R.string.one_size_label));
            exchangeButton.setAlpha(0.5f);
            exchangeButton.setEnabled(false);
        }

    }

    /**
     * Parses the order JSON through the GsonInstrumentation wrapper, with a TypeToken giving the
     * OrderDetails type; empty or null input returns null without parsing.
     */
    private OrderDetails getOrderDetails(String data) {
        OrderDetails orderDetails = null;
        if (!TextUtils.isEmpty(data)) {
            Type listType = new TypeToken<OrderDetails>() {
            }.getType();
            Gson gson = new Gson();
            orderDetails = GsonInstrumentation.fromJson(gson, data, listType);
        }
        return orderDetails;
    }

    private void showSizesDialog() {
        List<Integer> productQuantityList = new ArrayList<>();
        // The adapter gets an empty Integer list alongside the sizes to display.
        ProductQuantityListAdapter productSizeListAdapter = new ProductQuantityListAdapter(context, productQuantityList, sizes);

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exchange_quantity_list);

        CustomTextView title = (CustomTextView) dialog.findViewById(R.id.title);
        title.setText(context.getResources().getString(R.string.select_size_placeholder));
        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        ListView list = (ListView) dialog.findViewById(R.id.quantityList);
        list.setAdapter(productSizeListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Stores the picked size, shows it and re-runs the button check, which enables the
                // button because the value came from sizes.
                selectedSize = sizes.get(position);
                productSelectedSize.setText(selectedSize);
                setExchangeButton();
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);


        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        // Unlike the colour dialog, this one uses a fixed width from dimensions rather than
        // matching the parent.
        params.width = context.getResources().getDimensionPixelSize(R.dimen.size_dialog_width);


        // More than four sizes caps the dialog at the maximum list height; fewer wrap their
        // content.
        if (sizes != null && sizes.size() > 4) {
            params.height = context.getResources().getDimensionPixelSize(R.dimen.list_dialog_max_height);
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }


        dialog.getWindow().setAttributes(params);


        dialog.show();


    }


    /**
     * Presenter callback for the shipment's sizes and colours; a response that is not successful
     * changes nothing on screen.
     */
    @Override
    public void showInvoiceDetails(GetSizesColourResponse colourResponseNew) {
        if (colourResponseNew.isSuccess()) {
            if (colourResponseNew.getProductColors() != null && colourResponseNew.getProductColors().size() > 0) {
                // Takes the variant whose code equals the ordered code ignoring case; if several
                // match, the last one wins, and if none match the seeded variant stays without
                // sizes, so both size rows end up hidden.
                for (ColourResponse colourResponse : colourResponseNew.getProductColors()) {

                    if (!TextUtils.isEmpty(orderDetails
                            .getCode()) && !TextUtils
                            .isEmpty(colourResponse.getCode()) &&
                            orderDetails.getCode().equalsIgnoreCase(colourResponse.getCode())) {

                        this.colourResponse = colourResponse;

                    }
                }
            } else {
                // Without colour variants, the seeded variant is completed from the order and
                // given the full size list, so the size picker still has entries.
                if (colourResponseNew.getAllSizes() != null && colourResponseNew.getAllSizes().size() > 0) {
                    colourResponse.setCode(orderDetails.getCode());
                    colourResponse.setColorName(orderDetails.getColor());
                    colourResponse.setSizesAvailable(colourResponseNew.getAllSizes());
                    colourResponse.setPriceDisplay(orderDetails.getPriceDisplay());
                    colourResponse.setRetailPriceDisplay(orderDetails.getRetailPriceDisplay());
                    colourResponse.setProductImageUrl(orderDetails.getImageURL());
                }

            }
            // setUpSizeColorData sets sizes through setColorData before setProductDetails reads
            // them, so these two calls cannot swap.
            setUpSizeColorData(colourResponseNew);
            setProductDetails();
            // The exchange section is revealed only after a successful response has been rendered.
            rootView.findViewById(R.id.exchangeItem).setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void navigateToExchangeSuccessFragment(ExchangeResponse exchangeResponse) {
        // Success moves to ReturnExchangeFragment with the return label and a JSON summary of the
        // chosen item. Failure shows the server's message, or a generic one when it is empty, and
        // passes the "ReturnOrder" tag and the response as JSON to the alert.
        if (exchangeResponse.isSuccess()) {
            manageFragment(ReturnExchangeFragment.newInstance(null, false, "", exchangeResponse.getReturnlabel(), setUpProductDetailModel()), ReturnExchangeFragment.class.getName(), ExchangeItemFragment.class.getName());
        } else if (!TextUtils.isEmpty(exchangeResponse.getStatusMessage())) {
            showCustomAlertDialog(getString(com.valdetor.domain.R.string.app_name), exchangeResponse.getStatusMessage(), getString(R.string.alert_ok_button), false, "ReturnOrder", GsonInstrumentation.toJson(new Gson(), exchangeResponse));
        } else {
            showCustomAlertDialog(getString(com.valdetor.domain.R.string.app_name), getString(R.string.generic_error_message_text), getString(R.string.alert_ok_button), false, "ReturnOrder", GsonInstrumentation.toJson(new Gson(), exchangeResponse));
        }


    }


    /**
     * Presenter callback for a style search. It finds the returned product whose code equals
     * searchProduct ignoring case; pre-order is checked before out of stock, and the first
     * matching product decides. Either flag shows an error on the field without clearing the typed
     * text; otherwise the search fragment opens.
     */
    @Override
    public void setData(ProductResponse productResponse) {
        if (productResponse != null) {
            if (productResponse.isSuccess()) {
                boolean isPreOrder = false;
                boolean isOOS = false;

                for (ProductDetails productDetails : productResponse.getProductDetails()) {

                    if (productDetails != null && searchProduct != null && searchProduct.equalsIgnoreCase(productDetails.getCode())) {
                        if (productDetails.isAllPreOrder()) {
                            isPreOrder = true;
                            break;
                        } else if (productDetails.isOutOfStock() || productDetails.isOOS()) {
                            isOOS = true;
                            break;
                        }
                    }
                }

                if (isPreOrder) {
                    revolveStyle.setErrorTextAndNotClearText(getString(R.string.style_number_required_error), R.drawable.edit_text_error_background, revolveStyleTextInput);
                } else if (isOOS) {

                    revolveStyle.setErrorTextAndNotClearText(getString(R.string.style_number_not_found_error), R.drawable.edit_text_error_background, revolveStyleTextInput);
                } else {
                    // The bus is unregistered before navigating so this fragment stops receiving
                    // presenter events while the next screen is shown.
                    exchangeItemPresenter.unregisterEventBus();
                    // Passes the typed style and the original order JSON so the next screen can
                    // rebuild the same order.
                    manageFragment(SearchExchangeItemFragment.newInstance(revolveStyle.getText().toString(), orderDetailsString), SearchExchangeItemFragment.class.getName(), ExchangeItemFragment.class.getName());

                }


            } else {
                // A failed search with a server message shows that message on the field; without
                // one, a generic alert is shown.
                if (!TextUtils.isEmpty(productResponse.getStatusMessage())) {
                    revolveStyle.setErrorTextAndNotClearText(productResponse.getStatusMessage(), R.drawable.edit_text_error_background, revolveStyleTextInput);
                } else {
                    showCustomAlertDialog(getString(com.valdetor.domain.R.string.app_name), getString(R.string.generic_error_message_text), getString(R.string.alert_ok_button), false, "ProductDetail Empty", GsonInstrumentation.toJson(new Gson(), ""));

                }

            }
        } else {
            showCustomAlertDialog(getString(com.valdetor.domain.R.string.app_name), getString(R.string.generic_error_message_text), getString(R.string.alert_ok_button), false, "ProductDetail Empty", GsonInstrumentation.toJson(new Gson(), ""));
        }

    }

    /**
     * Builds the exchanged item as JSON for the success screen: size from the user's choice, code,
     * colour and prices from the current variant, name, brand and a single image from the order.
     */
    private String setUpProductDetailModel() {

        List<String> images = new ArrayList<>();
        images.add(orderDetails.getImageURL());

        ProductDetails productDetails = new ProductDetails();
        productDetails.setSelectedSize(selectedSize);
        productDetails.setCode(colourResponse.getCode());
        productDetails.setColor(colourResponse.getColorName());
        productDetails.setName(orderDetails.getName());
        productDetails.setBrand(orderDetails.getBrand());
        productDetails.setPriceDisplay(colourResponse.getPriceDisplay());
        productDetails.setRetailPriceDisplay(colourResponse.getRetailPriceDisplay());
        productDetails.setImages(images);

        Gson gson = new Gson();
        return GsonInstrumentation.toJson(gson, productDetails);

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding unregisters the presenter's event bus; showing again passes false to the host
        // activity's setDrawerState, re-registers the bus and re-runs initialize when the activity
        // asks for a reload. The casts assume the host is RevolveActivity.
        if (hidden) {
            exchangeItemPresenter.unregisterEventBus();
        } else {
            ((RevolveActivity) context).setDrawerState(false);
            exchangeItemPresenter.registerEventBus();
            if (((RevolveActivity) context).isShouldReloadScreen()) {
                initialize();
            }
        }


    }


}
