/*
 * Shows an exchange confirmation screen that sets the item already ordered beside the product it
 * will be swapped for. The two items arrive as JSON strings in the fragment arguments. onCreate
 * copies them into fields, and onCreateView inflates the layout and calls initialize, which binds
 * the two item panels, parses the JSON with Gson and fills each panel. The confirm button sends
 * the order invoice, shipment id, product code and a size value to the presenter, whose answer
 * comes back through navigateToExchangeSuccessFragment. The presenter's event-bus registration
 * follows the fragment's hidden state and is dropped in onDestroy.
 */
package com.valdetor.views.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdetor.data.model.ExchangeResponse;
import com.valdetor.data.model.OrderDetails;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.Size;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.ConfirmExchangePresenter;
import com.valdetor.views.ConfirmExchangeView;
import com.valdetor.views.activities.RevolveActivity;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;

/**
 * Class for Exchange product Confirmation screen.
 */
public class ConfirmExchangeFragment extends BaseFragment implements ConfirmExchangeView {
    /**
     * Root of the inflated layout. It is set in onCreateView before initialize runs, since both
     * panel set-up methods and the button lookups search inside it.
     */
    View view;
    /**
     * The Exchange Product confirmation presenter.
     */
    private ConfirmExchangePresenter confirmExchangePresenter;
    /**
     * The Image view for product.
     */
    private ImageView productImage1;
    private ImageView productImage2;
    /**
     * The name view for each product original price.
     */
    private TextView productPrice1;
    private TextView productPrice2;
    /**
     * The name view for each product retail price.
     */
    private TextView productRetailPrice1;
    private TextView productRetailPrice2;
    /**
     * The name view for each product name.
     */
    private TextView productName1;
    private TextView productName2;
    /**
     * The name view for each product brand name.
     */
    private TextView productBrandName1;
    private TextView productBrandName2;
    /**
     * The name view for each product color.
     */
    private TextView productColor1;
    private TextView productColor2;
    /**
     * The name view for each product code.
     */
    private TextView productCode1;
    private TextView productCode2;
    /**
     * The name view for each product size.
     */
    private TextView productSize1;
    private TextView productSize2;
    /**
     * Exchange product parsed from exchangeProductData in initialize; null when that argument is
     * missing or empty.
     */
    private ProductDetails exchangeProduct;
    /**
     * Ordered item parsed from orderDetailsString in initialize; null when that argument is
     * missing or empty.
     */
    private OrderDetails orderDetails;
    /**
     * Included layouts holding the two item panels. Both contain the same child ids, so each child
     * view is looked up inside its panel rather than in the whole layout.
     */
    private View newProductExchange;
    private View productOrdered;
    /**
     * Raw JSON kept from the arguments. Besides being parsed, it is passed unchanged to
     * ReturnExchangeFragment after a successful exchange.
     */
    private String exchangeProductData;
    private String orderDetailsString;

    /**
     * Gets new instance.
     *
     * @return the new instance
     */
    public static ConfirmExchangeFragment newInstance(String orderDetails, String exchangeProduct) {
        // The argument keys written here must match the ones onCreate reads back: order details go
        // under DETAILS and the exchange product under exchange_item_data.
        ConfirmExchangeFragment fragment = new ConfirmExchangeFragment();
        Bundle args = new Bundle();
        args.putString("DETAILS", orderDetails);
        args.putString("exchange_item_data", exchangeProduct);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both strings stay null, and the two parse methods then return null.
        if (getArguments() != null) {
            exchangeProductData = getArguments().getString("exchange_item_data");
            orderDetailsString = getArguments().getString("DETAILS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must exist before initialize, which looks up every widget inside it.
        view = inflater.inflate(R.layout.fragment_confirm_exchange, container, false);
        initialize();

        return view;
    }

    /**
     * Fills the ordered-item panel from orderDetails. Each text or image is set only when its
     * value is non-empty, so otherwise the layout's default stays. The color and size rows are
     * always hidden here.
     */
    private void setProductData1() {
        if (!TextUtils.isEmpty(orderDetails.getName())) {
            productName1.setText(orderDetails.getName());
        }
        if (!TextUtils.isEmpty(orderDetails.getBrand())) {
            productBrandName1.setText(orderDetails.getBrand());
        }
        if (!TextUtils.isEmpty(orderDetails.getImageURL())) {
            // Picasso shows the app logo while loading and on failure. The URL is first passed
            // through Utilities.getURLwithSchemeHostPath.
            Picasso.get().load(Utilities.getURLwithSchemeHostPath(orderDetails.getImageURL()))
                    .placeholder(R.mipmap.revolvelogo).error(R.mipmap.revolvelogo).into(productImage1);
        }
        if (!TextUtils.isEmpty(orderDetails.getCode())) {
            // The item code is shown after the item_no string and a space.
            productCode1.setText(context.getResources().getString(R.string.item_no) + " " + orderDetails.getCode());
        }
        setPrice(orderDetails.getPriceDisplay(), orderDetails.getRetailPriceDisplay(), productPrice1, productRetailPrice1);
        productColor1.setVisibility(View.GONE);
        productSize1.setVisibility(View.GONE);


    }

    /**
     * Shows the price pair for one panel. When a retail price exists and differs from the display
     * price ignoring case, the retail price is shown struck through and the display price turns
     * sale_color. For example, price "$80" with retail "$100" shows both, while "$80" with "$80"
     * hides the retail view.
     */
    private void setPrice(String priceDisplay, String priceRetailDisplay, TextView productPrice, TextView productRetailPrice) {
        if (!TextUtils.isEmpty(priceDisplay)) {
            productPrice.setText(priceDisplay);
        }

        if (!TextUtils.isEmpty(priceRetailDisplay) && !priceDisplay.equalsIgnoreCase(priceRetailDisplay)) {
            productRetailPrice.setVisibility(View.VISIBLE);
            productRetailPrice.setText(priceRetailDisplay);
            // OR keeps the view's existing paint flags while adding strike-through.
            productRetailPrice.setPaintFlags(productRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            productPrice.setTextColor(ContextCompat.getColor(context, R.color.sale_color));
        } else {
            productRetailPrice.setVisibility(View.GONE);
            productRetailPrice.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
    }

    /**
     * Fills the exchange-product panel. Unlike the ordered item, its color and size rows are made
     * visible with labels when the product has those values.
     */
    private void setProductData2() {
        if (!TextUtils.isEmpty(exchangeProduct.getName())) {
            productName2.setText(exchangeProduct.getName());
        }
        if (!TextUtils.isEmpty(exchangeProduct.getBrand())) {
            productBrandName2.setText(exchangeProduct.getBrand());
        }
        // Only the first image of the exchange product is displayed; with none, the layout's image stays.
        if (exchangeProduct.getImages().size() > 0 && !TextUtils.isEmpty(exchangeProduct.getImages().get(0))) {
            Picasso.get().load(Utilities.getURLwithSchemeHostPath(exchangeProduct.getImages().get(0)))
                    .placeholder(R.mipmap.revolvelogo).error(R.mipmap.revolvelogo).into(productImage2);
        }
        if (!TextUtils.isEmpty(exchangeProduct.getCode())) {
            productCode2.setText(context.getResources().getString(R.string.item_no) + " " + exchangeProduct.getCode());
        }
        if (!TextUtils.isEmpty(exchangeProduct.getColor())) {
            productColor2.setVisibility(View.VISIBLE);
            productColor2.setText("Color: " + exchangeProduct.getColor());
        }
        if (!TextUtils.isEmpty(exchangeProduct.getSelectedSize())) {
            productSize2.setVisibility(View.VISIBLE);
            productSize2.setText("Size: " + exchangeProduct.getSelectedSize());
        }
        setPrice(exchangeProduct.getPriceDisplay(), exchangeProduct.getRetailPriceDisplay(), productPrice2, productRetailPrice2);

    }

    /**
     * Deserialises the exchange product with Gson. It returns null for a null or empty string, and
     * malformed JSON makes Gson throw.
     */
    private ProductDetails getExchangeData(String exchangeProductData) {
        ProductDetails cartItem = null;
        if (!TextUtils.isEmpty(exchangeProductData)) {
            Type listType = new TypeToken<ProductDetails>() {
            }.getType();
            Gson gson = new Gson();
            cartItem = gson.fromJson(exchangeProductData, listType);
        }
        return cartItem;
    }

    /**
     * Same parsing as getExchangeData, applied to the ordered item.
     */
    private OrderDetails getOrderDetails(String orderDetailsString) {
        OrderDetails cartItem = null;
        if (!TextUtils.isEmpty(orderDetailsString)) {
            Type listType = new TypeToken<OrderDetails>() {
            }.getType();
            Gson gson = new Gson();
            cartItem = gson.fromJson(orderDetailsString, listType);
        }
        return cartItem;
    }

    /**
     * Binds the views inside the product_ordered include to the fields ending in 1, which
     * setProductData1 fills from orderDetails, and hides that panel's quantity row.
     */
    private void setUpProductExchanged() {
        productOrdered = view.findViewById(R.id.product_ordered);
        productImage1 = (ImageView) productOrdered.findViewById(R.id.product_image);
        productBrandName1 = (TextView) productOrdered.findViewById(R.id.brand_name);
        productName1 = (TextView) productOrdered.findViewById(R.id.product_name);
        productPrice1 = (TextView) productOrdered.findViewById(R.id.product_price);
        productRetailPrice1 = (TextView) productOrdered.findViewById(R.id.retail_price);
        productColor1 = (TextView) productOrdered.findViewById(R.id.product_color);
        productCode1 = (TextView) productOrdered.findViewById(R.id.product_code);
        productSize1 = (TextView) productOrdered.findViewById(R.id.product_size);
        productOrdered.findViewById(R.id.quantity_layout).setVisibility(View.GONE);
    }

    /**
     * Binds the views inside the new_product_exchange include to the fields ending in 2, which
     * setProductData2 fills from the exchange product, and hides that panel's quantity row.
     */
    private void setUpProductOrdered() {
        newProductExchange = view.findViewById(R.id.new_product_exchange);
        productImage2 = (ImageView) newProductExchange.findViewById(R.id.product_image);
        productBrandName2 = (TextView) newProductExchange.findViewById(R.id.brand_name);
        productName2 = (TextView) newProductExchange.findViewById(R.id.product_name);
        productPrice2 = (TextView) newProductExchange.findViewById(R.id.product_price);
        productRetailPrice2 = (TextView) newProductExchange.findViewById(R.id.retail_price);
        productColor2 = (TextView) newProductExchange.findViewById(R.id.product_color);
        productCode2 = (TextView) newProductExchange.findViewById(R.id.product_code);
        productSize2 = (TextView) newProductExchange.findViewById(R.id.product_size);
        newProductExchange.findViewById(R.id.quantity_layout).setVisibility(View.GONE);
    }

    /**
     * Method for initialising the presenter.
     */
    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        // The presenter is registered on the event bus right away. onHiddenChanged unregisters it
        // while hidden and registers it again when shown; onDestroy unregisters it.
        confirmExchangePresenter = new ConfirmExchangePresenter(this, Utilities.getDeviceId(context), productManager);
        confirmExchangePresenter.registerEventBus();
    }

    @Override
    void initialize() {
        // Views are bound before parsing and filling, because the fill methods write into the
        // bound fields. When rerun from onHiddenChanged, this re-parses both arguments and sets
        // the click listeners again, replacing the earlier ones.
        setUpProductOrdered();
        setUpProductExchanged();
        orderDetails = getOrderDetails(orderDetailsString);
        exchangeProduct = getExchangeData(exchangeProductData);
        setProductData1();
        setProductData2();

        CustomButton exchangeConfirmButton = view.findViewById(R.id.confirm_exchange_button);
        exchangeConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks for the size whose label equals the selected size ignoring case, skipping
                // null entries and null labels. For selected size "M" and an entry labelled "m",
                // that entry's getSize value is sent. If no label matches, or the match has a null
                // value, the selected label itself is sent.
                Size sizeData = null;
                for (Size size : exchangeProduct.getSizeCollection().getSizes()) {
                    if (size != null && size.getSizeLabel() != null && size.getSizeLabel().equalsIgnoreCase(exchangeProduct.getSelectedSize())) {
                        sizeData = size;
                        break;
                    }

                }
                if (sizeData != null && sizeData.getSize() != null) {


                    confirmExchangePresenter.getExchangeAsync(orderDetails.getOrderInvoice(), sizeData.getSize(),
                            orderDetails.getShipmentId(), exchangeProduct.getCode());
                } else {
                    confirmExchangePresenter.getExchangeAsync(orderDetails.getOrderInvoice(), exchangeProduct.getSelectedSize(),
                            orderDetails.getShipmentId(), exchangeProduct.getCode());
                }

            }
        });
        CustomTextView cancel = view.findViewById(R.id.cancel_exchange_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getFragmentManager returns null once the fragment is detached, and the pop is
                // then skipped.
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
            }
        });

    }

    @Override
    public void navigateToExchangeSuccessFragment(ExchangeResponse response) {
        // On success the screen moves to ReturnExchangeFragment with the response's return label
        // and the raw exchange JSON, passing both fragment class names to manageFragment. On
        // failure a generic error dialog is shown, carrying the whole response serialised back to
        // JSON with the tag ReturnOrder.
        if (response.isSuccess()) {
            manageFragment(ReturnExchangeFragment.newInstance(null, false, "", response.getReturnlabel(), exchangeProductData),
                    ReturnExchangeFragment.class.getName(),
                    ConfirmExchangeFragment.class.getName());

        } else {
            String alertTitle = getString(R.string.app_name);
            String message = getString(R.string.there_was_an_error);
            String buttonTitle = getString(R.string.ok);
            Gson gson = new Gson();
            showCustomAlertDialog(alertTitle, message, buttonTitle, false, "ReturnOrder", gson.toJson(response));
        }

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration made in initializePresenter.
        confirmExchangePresenter.unregisterEventBus();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden, the presenter is unregistered. On showing again, setDrawerState(false) is
        // called on the hosting RevolveActivity and the presenter re-registers. The whole screen
        // is rebuilt only when the activity's reload flag is set, which
        // CountryListFragment.navigateBackToLastScreen does.
        if (hidden) {
            confirmExchangePresenter.unregisterEventBus();
        } else {
            ((RevolveActivity) context).setDrawerState(false);
            confirmExchangePresenter.registerEventBus();
            if (((RevolveActivity) context).isShouldReloadScreen()) {
                initialize();
            }
        }
    }
}
