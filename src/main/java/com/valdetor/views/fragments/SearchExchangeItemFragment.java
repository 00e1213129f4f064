/*
 * Shows one product found by style code so the user can pick a colour and size and go on to
 * confirm an exchange for an existing order. The arguments carry the code and the order as JSON.
 * onCreateView binds the views, decodes the order, fills the search box and asks the presenter for
 * product details, sending the order's shipment id when there is one. The view callback
 * manageProductDetailPage then either marks the search field with an error or stores the returned
 * list and renders the matching product. Colour and size dialogs change productCode or
 * selectedSize and re-render, and the exchange button passes the order string and the product,
 * serialized as JSON with its chosen size, to the confirm screen.
 */
package com.valdetor.views.fragments;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.valdetor.data.model.ColourResponse;
import com.valdetor.data.model.OrderDetails;
import com.valdetor.data.model.ProductColor;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.ProductResponse;
import com.valdetor.data.model.Size;
import com.valdetor.domain.R;
import com.valdetor.domain.common.SizeScreenEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.SearchExchangePresenter;
import com.valdetor.views.SearchExchangeView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.ProductColorsListAdapter;
import com.valdetor.views.adapters.ProductSizeListAdapter;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements SearchExchangeView so results come back through manageProductDetailPage for a
 * response and showSearchError for a failed search. The presenter's event bus registration follows
 * the fragment's life: it is registered when the presenter is made and when the fragment is shown
 * again, and unregistered when the fragment is hidden or destroyed.
 */
public class SearchExchangeItemFragment extends BaseFragment implements SearchExchangeView {

    /**
     * Root inflated in onCreateView; every findViewById here goes through it, so the binding
     * methods must run only after inflation.
     */
    public View view;
    private SearchExchangePresenter searchExchangePresenter;
    /**
     * Style code being shown. It starts from the arguments, is replaced by a search or a colour
     * pick, and is matched case-insensitively against each returned product's code.
     */
    private String productCode;

    /**
     * Kept raw so it can be forwarded unchanged to ConfirmExchangeFragment, and decoded into
     * orderDetails only to read the shipment id. Starting empty means getOrderDetails returns null
     * when no arguments were given.
     */
    private String orderDetailsString = "";
    private OrderDetails orderDetails;
    /**
     * Entry of productsData whose code matches productCode; set in setProductDetails and read by
     * the render methods and click handlers.
     */
    private ProductDetails selectedProduct;
    /**
     * Size the exchange will use. It is cleared on each render. For one-size or out-of-stock
     * products a new Size is built to fill it; otherwise only the sizes dialog sets it.
     */
    private Size selectedSize;
    public ImageView productImage;
    public TextView productBrandName, productColor, productName;
    public TextView productPrice, productSelectedSize;
    private TextView productRetailPrice, productCodeView, productSizeStockInfo, productFreeSize;
    private CustomButton exchangeButton;
    private CustomEditText revolveStyle;
    private TextInputLayout revolveStyleTextInput;
    private LinearLayout productView, freeSizeFL;
    private CustomTextView viewDetails;
    private ImageView colourArrow;
    private RelativeLayout colourRL, sizeRL;
    private CustomTextView colorTitle;
    private View sizeColourView;
    /**
     * List from the last accepted response. Each item becomes one colour option, so its length
     * decides whether the colour picker is offered.
     */
    private List<ProductDetails> productsData;

    /**
     * The keys "product code" and "DETAILS" must match those read back in onCreate.
     */
    public static SearchExchangeItemFragment newInstance(String productCode, String orderDetailString) {
        SearchExchangeItemFragment fragment = new SearchExchangeItemFragment();
        Bundle args = new Bundle();
        args.putString("product code", productCode);
        args.putString("DETAILS", orderDetailString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, productCode stays null and orderDetailsString stays empty.
        if (getArguments() != null) {
            productCode = getArguments().getString("product code");
            orderDetailsString = getArguments().getString("DETAILS");
        }
    }

    private void initializeProductDataView() {
        productView = (LinearLayout) view.findViewById(R.id.product_view);
        sizeColourView = view.findViewById(R.id.size_colour_view);
        productImage = (ImageView) view.findViewById(R.id.product_image);
        productBrandName = (TextView) view.findViewById(R.id.product_brand_name);
        productName = (TextView) view.findViewById(R.id.product_name);
        productPrice = (TextView) view.findViewById(R.id.product_price);
        productRetailPrice = (TextView) view.findViewById(R.id.product_retail_price);
        sizeRL = (RelativeLayout) view.findViewById(R.id.size_rl);
        freeSizeFL = (LinearLayout) view.findViewById(R.id.free_size_ll);
        productSizeStockInfo = (TextView) view.findViewById(R.id.product_stock_info);
        productSelectedSize = (TextView) view.findViewById(R.id.product_size);
        productFreeSize = (TextView) view.findViewById(R.id.product_free_size);
        productColor = (TextView) view.findViewById(R.id.product_color);
        colorTitle = (CustomTextView) view.findViewById(R.id.color_title);
        colourRL = (RelativeLayout) view.findViewById(R.id.colour_rl);
        productCodeView = (TextView) view.findViewById(R.id.product_code);
        revolveStyle = (CustomEditText) view.findViewById(R.id.revolve_style);
        colourArrow = (ImageView) view.findViewById(R.id.colour_arrow);
        revolveStyleTextInput = (TextInputLayout) view.findViewById(R.id.et_input_title);
        exchangeButton = (CustomButton) view.findViewById(R.id.exchange_button);
        viewDetails = (CustomTextView) view.findViewById(R.id.view_details);

        // Gives the widget the normal background, the wrapping input layout and the error icon it
        // needs to show and clear its error state.
        revolveStyle.editTextChangeListener(R.drawable.edit_text_normal_background, revolveStyleTextInput, ContextCompat.getDrawable(context, R.drawable.ic_error));
        revolveStyle.onTouchListener();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_search_exchange_item, container, false);
        // Binding must come before initialize, which writes into revolveStyle and attaches
        // listeners.
        initializeProductDataView();
        initialize();
        return view;
    }

    @Override
    void initialize() {
        // The order is decoded first because getProductDetailsFromAPI reads its shipment id. This
        // path also needs searchExchangePresenter, which is set only in initializePresenter, so
        // that method must run before onCreateView.
        orderDetails = getOrderDetails(orderDetailsString);
        setSearchView();
        getProductDetailsFromAPI();
    }

    /**
     * A null or empty string gives null, which getProductDetailsFromAPI treats as no shipment id.
     * The TypeToken resolves to plain OrderDetails, so the result is a single object, not a list.
     */
    private OrderDetails getOrderDetails(String orderDetailsString) {
        OrderDetails orderDetails = null;
        if (!TextUtils.isEmpty(orderDetailsString)) {
            Type listType = new TypeToken<OrderDetails>() {
            }.getType();
            Gson gson = new Gson();
            orderDetails = (OrderDetails) GsonInstrumentation.fromJson(gson, orderDetailsString, listType);
        }
        return orderDetails;
    }

    /**
     * selectedProduct is read when the link is clicked, not when it is set up, so after a colour
     * change the link opens the new colour's product.
     */
    private void setUpViewDetails() {
        viewDetails.setVisibility(View.VISIBLE);
        viewDetails.setText(Html.fromHtml("<u>" + context.getResources().getString(R.string.order_product_details) + "<u>"));
        viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageFragment(ProductDetailFragment.newInstance(selectedProduct.getCode(), "", false, "", null), ProductDetailFragment.class.getName(), ExchangeItemFragment.class.getName());
            }
        });
    }

    private void getProductDetailsFromAPI() {
        // Only the last argument differs between the two calls. For example, an order whose
        // shipment id is empty takes the else branch and sends an empty string in its place, the
        // same as no order at all.
        if(orderDetails != null && !TextUtils.isEmpty(orderDetails.getShipmentId())) {
            searchExchangePresenter.getProductDetailsAsync(Utilities.getDeviceId(context), productCode, "", "", orderDetails.getShipmentId());
        } else {
            searchExchangePresenter.getProductDetailsAsync(Utilities.getDeviceId(context), productCode, "", "", "");
        }
    }

    /**
     * Both the keyboard search action and the info icon run searchData. Other editor actions
     * return false so their default handling goes on.
     */
    private void setSearchView() {
        revolveStyle.setText(productCode);
        revolveStyle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchData();
                    handled = true;
                }
                return handled;
            }
        });

        // The icon is looked up by androidx.core's info id, so the inflated layout must contain an
        // ImageView with that id.
        ImageView infoIcon = (ImageView) view.findViewById(androidx.core.R.id.info);
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchData();
            }
        });
    }

    /**
     * Posts to the UI thread through the host activity, so context must be a RevolveActivity. A
     * non-empty box replaces productCode and fetches again; an empty one shows the empty-field
     * error and sends no request.
     */
    private void searchData() {
        ((RevolveActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(revolveStyle.getText())) {
                    productCode = revolveStyle.getText().toString();
                    getProductDetailsFromAPI();

                } else {
                    revolveStyle.setErrorText(context.getString(R.string.sign_in_prompt_title_empty), R.drawable.rv_red_edit_text, revolveStyleTextInput);
                }
            }
        });
    }

    /**
     * Registering here pairs with the unregister calls in onDestroy and onHiddenChanged.
     */
    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        searchExchangePresenter = new SearchExchangePresenter(this, productManager);
        searchExchangePresenter.registerEventBus();
    }

    /**
     * One pass over productsData both picks selectedProduct (the last case-insensitive match of
     * productCode) and builds one colour option per item, in list order. If no code matches,
     * selectedProduct keeps whatever it held before.
     */
    private void setProductDetails() {
        // Reset so a colour change never carries over the previous colour's size; setSizes then
        // shows the size prompt or builds a new size.
        selectedSize = null;
        ArrayList<ProductColor> productColorsArrayList = new ArrayList<>();
        for (int i = 0; i < productsData.size(); i++) {
            if (productsData.get(i).getCode().equalsIgnoreCase(productCode)) {
                selectedProduct = productsData.get(i);
            }
            productColorsArrayList.add(new ProductColor(productsData.get(i).getColor(), productsData.get(i).getColorSwatch(), productsData.get(i).getCode()));
        }
        // Only the first image is loaded. No image, or an empty path, leaves the view as it was.
        if (selectedProduct.getImages().size() > 0 && !TextUtils.isEmpty(selectedProduct.getImages().get(0))) {
            Picasso.get().load(Utilities.getURLwithSchemeHostPath(selectedProduct.getImages().get(0))).placeholder(R.drawable.rv_image_placeholder).error(R.drawable.rv_image_placeholder).into(productImage);
        }

        productName.setText(selectedProduct.getName());
        productBrandName.setText(selectedProduct.getBrand());
        productCodeView.setText(context.getResources().getString(R.string.product_code_text) + " " + selectedProduct.getCode());

        sizeColourView.setVisibility(View.VISIBLE);
        // Only the retail price and the sale flag are passed; setPrice reads the current price
        // from selectedProduct itself.
        setPrice(selectedProduct.getRetailPriceDisplay(), selectedProduct.isOnSale());

        // Sizes are set before colours; setSizes also sets the exchange button state.
        setSizes();

        setProductColors(productColorsArrayList);
        // Loading ends only once the whole product has been rendered.
        hideLoading();
    }

    /**
     * If the product has no colour, the row is hidden. Otherwise the arrow and the picker click
     * are offered only when there is more than one option; with a single option the arrow is
     * hidden and no new listener is attached.
     */
    private void setProductColors(ArrayList<ProductColor> productColors) {
        if (TextUtils.isEmpty(selectedProduct.getColor())) {
            colourRL.setVisibility(View.GONE);
        } else {
            colourRL.setVisibility(View.VISIBLE);
            colorTitle.setText(context.getString(R.string.rv_search_results_filter_colour));
            productColor.setText(selectedProduct.getColor());
            if (productColors.size() > 1) {
                colourArrow.setVisibility(View.VISIBLE);
                colourRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showColorsDialog(productColors);
                    }
                });
            } else {
                colourArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The out-of-stock case is checked first, so a one-size product that is out of stock gets the
     * out-of-stock label. In both cases a new Size stands in as selectedSize, so the exchange
     * click handler finds a value instead of null.
     */
    private void setSizes() {
        if(selectedProduct.isOneSize() || selectedProduct.isOOS()) {
            sizeRL.setVisibility(View.GONE);
            freeSizeFL.setVisibility(View.VISIBLE);
            Size size = new Size();
            if(selectedProduct.isOOS()){
                // Marking it out of stock stops the exchange click handler from going on or
                // reopening the picker.
                size.setOutOfStock(true);
                size.setSizeLabel(context.getResources().getString(R.string.rv_out_of_stock));
                productFreeSize.setText(context.getResources().getString(R.string.rv_out_of_stock));
            }else{
                size.setSizeLabel(context.getResources().getString(R.string.freeSize));
                productFreeSize.setText(context.getResources().getString(R.string.freeSize));
            }
            selectedSize = size;
        } else {
            freeSizeFL.setVisibility(View.GONE);
            sizeRL.setVisibility(View.VISIBLE);
            if(selectedSize != null){
                productSelectedSize.setText(selectedSize.getSizeLabel());
            } else {
                productSelectedSize.setText(context.getResources().getString(R.string.sizeLabel));
            }
            sizeRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens only with two or more sizes; with exactly one, a tap on the
                    // row opens nothing.
                    if (selectedProduct.getSizeCollection().getSizes().size() > 1) {
                        showSizesDialog();
                    }
                }
            });
        }
        setExchangeButton();
    }

    /**
     * The button is dimmed to half opacity and disabled if any of the three unavailable flags is
     * set; otherwise it is fully opaque and enabled. It is checked again after each tap in the
     * sizes dialog.
     */
    private void setExchangeButton() {
        if (selectedProduct.isOOS() || selectedProduct.isOutOfStock() || selectedProduct.isAllPreOrder()) {
            exchangeButton.setAlpha(0.5f);
            exchangeButton.setEnabled(false);
        } else {
            exchangeButton.setAlpha(1f);
            exchangeButton.setEnabled(true);
        }
    }

    /**
     * Picking a row switches productCode to that colour's code and re-renders from the stored
     * productsData without a new request. The adapter gets an empty colorsList alongside the
     * options.
     */
    private void showColorsDialog(final ArrayList<ProductColor> productColors) {
        List<ColourResponse> colorsList = new ArrayList<>();
        final ProductColorsListAdapter colorsListAdapter = new ProductColorsListAdapter(context, productColors, colorsList);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_listview);
        final ListView colors_list_view = (ListView) dialog.findViewById(R.id.dialog_colors_list_view);
        colors_list_view.setAdapter(colorsListAdapter);
        colors_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductColor productColorItem = productColors.get(position);
                productCode = productColorItem.getProductCode();
                setProductDetails();
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // More than four options fix the height at the _250sdp dimension; for example, 5 colours
        // get the fixed height and 3 get wrap content.
        if (productColors != null && productColors.size() > 4) {
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen._250sdp);
        } else {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void showSizesDialog() {
        // The adapter shows selectedProduct's sizes in the default mode, and the dialog's header
        // view is hidden.
        final ProductSizeListAdapter productSizeListAdapter = new ProductSizeListAdapter(context, selectedProduct.getSizeCollection().getSizes(), SizeScreenEnum.Default);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_select_size_listview);

        View headview = dialog.findViewById(R.id.selectlayout);
        headview.setVisibility(View.GONE);

        final ListView sizes_list_view = (ListView) dialog.findViewById(R.id.dialog_list_view);
        sizes_list_view.setAdapter(productSizeListAdapter);
        sizes_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only sizes that are neither out of stock nor pre-order are stored, update the
                // label and close the dialog, so the others leave the dialog open.
                Size size = selectedProduct.getSizeCollection().getSizes().get(position);
                if (!size.isOutOfStock() && !size.isPreOrder()) {
                    selectedSize = size;
                    setSelectedSize();
                    dialog.dismiss();
                }
                // This runs on every tap, including taps on sizes that cannot be picked.
                setExchangeButton();
            }
        });
        dialog.setCancelable(true);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The width is fixed to the _290sdp dimension. The height follows the same rule as the
        // colours dialog: 6 sizes get the fixed _250sdp height, while 4 or fewer use wrap content.
        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen._290sdp);
        if (selectedProduct.getSizeCollection() != null && selectedProduct.getSizeCollection().getSizes() != null && selectedProduct.getSizeCollection().getSizes().size() > 4) {
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen._250sdp);
        } else {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * The stock note is shown only when the status is non-empty and differs, ignoring case, from
     * the in-stock string. For example, a low-stock message is shown, while the in-stock text or
     * an empty status hides the note.
     */
    private void setSelectedSize() {
        productSelectedSize.setText(selectedSize.getSizeLabel());
        if (!TextUtils.isEmpty(selectedSize.getQuantityStatus())) {
            if (!selectedSize.getQuantityStatus().equalsIgnoreCase(context.getString(R.string.rv_in_stock))) {
                productSizeStockInfo.setVisibility(View.VISIBLE);
                productSizeStockInfo.setText(selectedSize.getQuantityStatus());
            } else {
                productSizeStockInfo.setVisibility(View.GONE);
            }
        } else {
            productSizeStockInfo.setVisibility(View.GONE);
        }
    }

    /**
     * The current price is always shown. On sale, the retail price is shown struck through (the
     * flag is OR'ed into the existing paint flags) and the current price takes the sale colour;
     * otherwise the retail price is hidden and the price turns black.
     */
    private void setPrice(String retailPrice, boolean onSale) {
        productPrice.setText(selectedProduct.getPriceDisplay());

        if (onSale) {
            productRetailPrice.setVisibility(View.VISIBLE);
            productRetailPrice.setText(retailPrice);
            productRetailPrice.setPaintFlags(productRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            productPrice.setTextColor(ContextCompat.getColor(context, R.color.sale_color));
        } else {
            productRetailPrice.setVisibility(View.GONE);
            productPrice.setTextColor(ContextCompat.getColor(context, R.color.black));

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super pairs with the registration in initializePresenter.
        searchExchangePresenter.unregisterEventBus();
        super.onDestroy();
    }

    /**
     * A successful response shows the product only if no product matching productCode is pre-order
     * or out of stock. Either case hides the product view, shows an error under the search box
     * while keeping the typed text, and ends loading. A failed response shows its status message
     * the same way, or a generic alert if the message is empty; a null response gets the same
     * alert.
     */
    @Override
    public void manageProductDetailPage(final ProductResponse productResponse) {
        if (productResponse != null) {
            if (productResponse.isSuccess()) {
                boolean isOOS = false, isPreOrder = false;

                // The loop stops at the first matching product that is pre-order or out of stock.
                // Pre-order is tested first, so a product that is both reports pre-order.
                for (ProductDetails product : productResponse.getProductDetails()) {
                    if (product != null && productCode.equalsIgnoreCase(product.getCode())) {

                        if (product.isAllPreOrder()) {
                            isPreOrder = true;
                            break;
                        }

                        if (product.isOOS() || product.isOutOfStock()) {
                            isOOS = true;
                            break;
                        }
                    }
                }

                if (isPreOrder) {
                    revolveStyle.setErrorTextAndNotClearText(getString(R.string.rv_exception_pre_online), R.drawable.rv_red_edit_text, revolveStyleTextInput);
                    productView.setVisibility(View.GONE);
                    hideLoading();
                } else if (isOOS) {
                    revolveStyle.setErrorTextAndNotClearText(getString(R.string.rv_error_message_out_of_stock), R.drawable.rv_red_edit_text, revolveStyleTextInput);
                    productView.setVisibility(View.GONE);
                    hideLoading();
                } else {
                    // The link and the exchange and back handlers are attached first. productsData
                    // must be assigned before setProductDetails, which iterates it.
                    productView.setVisibility(View.VISIBLE);
                    setUpViewDetails();
                    setUpExchangeCancel();
                    productsData = productResponse.getProductDetails();
                    setProductDetails();
                }
            } else {
                if (!TextUtils.isEmpty(productResponse.getStatusMessage())) {
                    revolveStyle.setErrorTextAndNotClearText(productResponse.getStatusMessage(), R.drawable.rv_red_edit_text, revolveStyleTextInput);
                    productView.setVisibility(View.GONE);
                    hideLoading();
                } else {
                    hideLoading();
                    productView.setVisibility(View.GONE);
                    String title = getString(R.string.app_name);
                    String message = getString(R.string.rv_something_went_wrong_try_again_later);
                    String button_text = getString(R.string.ok);
                    Gson gson = new Gson();
                    // The alert is tagged ProductDetail Empty, and its payload is an empty string
                    // serialized by Gson.
                    showCustomAlertDialog(title, message, button_text, false, "ProductDetail Empty", GsonInstrumentation.toJson(gson, ""));
                }
            }
        } else {
            hideLoading();
            productView.setVisibility(View.GONE);
            String title = getString(R.string.app_name);
            String message = getString(R.string.rv_something_went_wrong_try_again_later);
            String button_text = getString(R.string.ok);
            Gson gson = new Gson();
            showCustomAlertDialog(title, message, button_text, false, "ProductDetail Empty", GsonInstrumentation.toJson(gson, ""));
        }
    }

    /**
     * An exchange tap with no size or the placeholder label reopens the size picker, and an
     * out-of-stock size does nothing. Otherwise the chosen label is written onto selectedProduct,
     * which is serialized and sent with the raw order string to ConfirmExchangeFragment.
     */
    private void setUpExchangeCancel() {
        exchangeButton.setVisibility(View.VISIBLE);
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSize == null || selectedSize.getSizeLabel().equalsIgnoreCase(context.getResources().getString(R.string.sizeLabel)) || selectedSize.isOutOfStock()) {
                    if (selectedSize == null) {
                        showSizesDialog();
                    } else {
                        if (!selectedSize.isOutOfStock()) {
                            showSizesDialog();
                        }
                    }
                } else {
                    // This writes onto the shared selectedProduct, so the label stays on it after
                    // the tap.
                    selectedProduct.setSelectedSize(selectedSize.getSizeLabel());
                    Gson gson = new Gson();
                    String selectedProductString = GsonInstrumentation.toJson(gson, selectedProduct);
                    manageFragment(ConfirmExchangeFragment.newInstance(orderDetailsString, selectedProductString), ConfirmExchangeFragment.class.getName(), SearchExchangeItemFragment.class.getName());
                }
            }
        });
        view.findViewById(R.id.action_back).setVisibility(View.VISIBLE);
        // The back arrow pops the fragment back stack only when a fragment manager is available.
        view.findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
            }
        });
    }

    @Override
    public void showSearchError() {
        // Ends loading and marks the search field with the invalid sign-in string.
        hideLoading();
        revolveStyle.setErrorText(context.getString(com.valdetor.domain.R.string.sign_in_prompt_invalid_sign_in), R.drawable.rv_red_edit_text, revolveStyleTextInput);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment drops its event bus subscription. When shown again, it calls
        // setDrawerState(false) on the host, so context must be a RevolveActivity, and then
        // registers again.
        if (hidden) {
            searchExchangePresenter.unregisterEventBus();
        } else {
            ((RevolveActivity) context).setDrawerState(false);
            searchExchangePresenter.registerEventBus();
        }
    }
}
