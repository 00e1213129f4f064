/*
 * Shows the confirmation screen after a return or exchange, with the affected product and a button
 * back to order history. Everything runs from initialize when the view is created. setProductData
 * reads the arguments and parses either order JSON or product JSON, and initialiseProductUI binds
 * the product views. setHeaderData then switches the header text by isReturn, and
 * convertStringToModelData writes the parsed data into the views. That order matters: the header
 * depends on isReturn, and the filling methods write into fields that initialiseProductUI assigns.
 * Order details take priority over product details both when parsing and when displaying.
 */
package com.valdetor.views.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.valdetor.data.model.OrderDetails;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.views.activities.RevolveActivity;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;

public class ReturnExchangeFragment extends BaseFragment {


    private View rootView;
    private OrderDetails orderDetails;
    private boolean isReturn;
    private String selectedSize;
    private String returnLabel;
    private String productDetails;
    private ProductDetails productDetailsItems;

    private ImageView productImage;
    private CustomTextView productBrandName;
    private CustomTextView productName;
    private CustomTextView productPrice;
    private CustomTextView productRetailPrice;
    private CustomTextView productColor;
    private CustomTextView productCode;
    private CustomTextView productSize;

    /**
     * orderDetails and productDetails are JSON strings. Only one of them is parsed, and
     * orderDetails wins whenever it is non-empty. The keys must match those read in
     * setProductData.
     */
    public static ReturnExchangeFragment newInstance(String orderDetails, boolean isReturn, String selectedSize, String returnLabel, String productDetails) {
        ReturnExchangeFragment returnExchangeFragment = new ReturnExchangeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DETAILS", orderDetails);
        bundle.putBoolean("is_return", isReturn);
        bundle.putString("selected_size", selectedSize);
        bundle.putString("return_label", returnLabel);
        bundle.putString("Product DETAILS", productDetails);
        returnExchangeFragment.setArguments(bundle);
        return returnExchangeFragment;
    }

    /**
     * Arguments are not read here but in initialize, so they are parsed again each time the view
     * is recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_return_exchange, container, false);
        initialize();
        return rootView;
    }

    @Override
    void initializePresenter() {

    }

    @Override
    void initialize() {
        setProductData();
        initialiseProductUI();
        setHeaderData();
        convertStringToModelData();
        CustomTextView callCustomerCare = (CustomTextView) rootView.findViewById(R.id.txt_return_label);
        CustomButton continueShoppingBtn = (CustomButton) rootView.findViewById(R.id.btn_bottom);
        // For an exchange (isReturn false) the bottom button shows done_string; for a return it
        // keeps the layout's text.
        if (!isReturn) {
            continueShoppingBtn.setText(context.getResources().getText(R.string.done_string));
        }
        // Sets the activity's reload flag before popping; the flag value 1 is
        // FragmentManager.POP_BACK_STACK_INCLUSIVE. The null check skips the tap when the fragment
        // has no manager.
        continueShoppingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentManager() != null) {
                    ((RevolveActivity) context).setShouldReloadScreen(true);
                    // Pops back to and including the order history screen
                    getFragmentManager().popBackStack(OrderHistoryDataFragment.class.getName(),1);
                }
            }
        });
        // Opens CustomerCareDetailsFragment with the return label passed in; with no label the tap
        // does nothing.
        callCustomerCare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(returnLabel)){
                    manageFragment(CustomerCareDetailsFragment.newInstance("Return label",returnLabel),CustomerCareDetailsFragment.class.getName(),ReturnExchangeFragment.class.getName());
                }

            }
        });
    }

    /**
     * In the exchange case this sets the question title, sets and left-aligns the message and
     * shows the two extra labels. In the return case the layout's title and message text stay, the
     * message is centred and those labels are hidden.
     */
    private void setHeaderData() {
        CustomTextView headerTitle = (CustomTextView) rootView.findViewById(R.id.txt_exchange_or_return);
        CustomTextView returnMsg = (CustomTextView) rootView.findViewById(R.id.txt_return_msg);
        CustomTextView allSetLabel = (CustomTextView) rootView.findViewById(R.id.txt_allset_msg);
        CustomTextView dontMissMsg = (CustomTextView) rootView.findViewById(R.id.txt_dont_miss);
        if (!isReturn) {
            headerTitle.setText(getString(R.string.exchange_or_return_question));
            allSetLabel.setVisibility(View.VISIBLE);
            returnMsg.setText(getString(R.string.return_exchange_order));
            returnMsg.setGravity(Gravity.LEFT);
            dontMissMsg.setVisibility(View.VISIBLE);
        } else {
            allSetLabel.setVisibility(View.GONE);
            returnMsg.setGravity(Gravity.CENTER);
            dontMissMsg.setVisibility(View.GONE);
        }
    }


    /**
     * When neither JSON argument parsed to an object, the product views keep their layout
     * contents.
     */
    private void convertStringToModelData() {
        if (orderDetails != null) {
            setProductDetails(orderDetails);
        } else if (productDetailsItems != null) {
            setData();
        }
    }

    /**
     * productImage is assigned twice, and the later lookup of product_iv_small is the one both
     * image loads use.
     */
    private void initialiseProductUI() {
        productImage = (ImageView) rootView.findViewById(R.id.iv_small);
        productBrandName = (CustomTextView) rootView.findViewById(R.id.txt_name);
        productName = (CustomTextView) rootView.findViewById(R.id.txt_model);
        productPrice = (CustomTextView) rootView.findViewById(R.id.txt_retail_price);
        productRetailPrice = (CustomTextView) rootView.findViewById(R.id.txt_sale_price);
        productColor = (CustomTextView) rootView.findViewById(R.id.txt_color);
        productCode = (CustomTextView) rootView.findViewById(R.id.txt_code);
        productSize = (CustomTextView) rootView.findViewById(R.id.txt_size);
        productImage = (ImageView) rootView.findViewById(R.id.product_iv_small);
    }

    /**
     * orderDetailsData starts as "", so a missing bundle or key leads to the product-details
     * branch or to no data at all. The product JSON is parsed only when the order JSON is empty.
     */
    private void setProductData() {
        String orderDetailsData = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderDetailsData = bundle.getString("DETAILS");
            isReturn = bundle.getBoolean("is_return");
            selectedSize = bundle.getString("selected_size");
            returnLabel = bundle.getString("return_label");
            productDetails = bundle.getString("Product DETAILS");
        }
        if (!TextUtils.isEmpty(orderDetailsData)) {
            orderDetails = getOrderDetails(orderDetailsData);
        } else if (!TextUtils.isEmpty(productDetails)){
          productDetailsItems = getExchangeData(productDetails);
        }
    }

    /**
     * The image loads only when the list has a non-empty first entry, with the placeholder shown
     * while loading and on error. Size and color lines are written only when present; otherwise
     * the layout text stays. Name, brand and code are always written, the code as the code string,
     * a space and the value.
     */
    private void setData() {
        if(productDetailsItems.getImages() != null && productDetailsItems.getImages().size() > 0 && !TextUtils.isEmpty(productDetailsItems.getImages().get(0))){
            Picasso.get().load(Utilities.getURLwithSchemeHostPath(productDetailsItems.getImages().get(0))).
                    placeholder(com.valdetor.domain.R.drawable.ic_placeholder).
                    error(com.valdetor.domain.R.drawable.ic_placeholder).into(productImage);
        }
        if(!TextUtils.isEmpty(productDetailsItems.getSelectedSize())){
            productSize.setText("Size: "+productDetailsItems.getSelectedSize());
        }
        if(!TextUtils.isEmpty(productDetailsItems.getColor())){
            productColor.setText("Color: "+productDetailsItems.getColor());
        }
        productName.setText(productDetailsItems.getName());
        productBrandName.setText(productDetailsItems.getBrand());
        productCode.setText(context.getResources().getString(R.string.code) + " " + productDetailsItems.getCode());
        setPrice(productDetailsItems.getPriceDisplay(), productDetailsItems.getRetailPriceDisplay(), productPrice, productRetailPrice);
    }

    /**
     * For example, price "$50" with retail "$80" differ, so the retail text is shown struck
     * through and the price turns sale_color. "$50" and "$50", or an empty value on either side,
     * hides the retail view. The comparison ignores case, and an empty price leaves priceTv's text
     * unchanged.
     */
    private void setPrice(String productPrice, String productRetailPrice,TextView priceTv,TextView retailPriceTv) {
        if (!TextUtils.isEmpty(productPrice)) {
            priceTv.setText(productPrice);
        }
        if (!TextUtils.isEmpty(productPrice) && !TextUtils.isEmpty(productRetailPrice) && !productPrice.equalsIgnoreCase(productRetailPrice)) {
            retailPriceTv.setVisibility(View.VISIBLE);
            retailPriceTv.setText(productRetailPrice);
            retailPriceTv.setPaintFlags(retailPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            priceTv.setTextColor(ContextCompat.getColor(context, R.color.sale_color));
        } else {
            retailPriceTv.setVisibility(View.GONE);
            retailPriceTv.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
    }

    /**
     * The TypeToken wraps a plain class, so it resolves to the same type as ProductDetails.class.
     */
    private ProductDetails getExchangeData(String productDetailsData) {
        ProductDetails productDetails = null;
        if (!TextUtils.isEmpty(productDetailsData)) {
            Type listType = new TypeToken<ProductDetails>() {
            }.getType();
            Gson gson = new Gson();
            // This parses through GsonInstrumentation. It returns null for empty input.
            productDetails = (ProductDetails) GsonInstrumentation.fromJson(gson, productDetailsData, listType);
        }
        return productDetails;
    }

    /**
     * A non-empty selectedSize argument overrides the order's size on the parsed object before the
     * size line is formatted with item_size. Unlike setData, this size line is always written,
     * even when the size is empty, while the color line is written only when present.
     */
    private void setProductDetails(OrderDetails orderDetails) {
        if (!TextUtils.isEmpty(orderDetails.getImageURL())) {
            Picasso.get().load(Utilities.getURLwithSchemeHostPath(orderDetails.getImageURL())).placeholder(com.valdetor.domain.R.drawable.ic_placeholder).
                    error(com.valdetor.domain.R.drawable.ic_placeholder).into(productImage);
        }
        if (!TextUtils.isEmpty(selectedSize)) {
            orderDetails.setSize(selectedSize);
        }
        if (!TextUtils.isEmpty(orderDetails.getColor())) {
            productColor.setText("Color: " + orderDetails.getColor());
        }
        productCode.setText(context.getResources().getString(R.string.code) + " " + orderDetails.getCode());
        productName.setText(orderDetails.getName());
        productBrandName.setText(orderDetails.getBrand());
        setPrice(orderDetails.getPriceDisplay(), orderDetails.getRetailPriceDisplay(), productPrice, productRetailPrice);
        productSize.setText(String.format(getString(R.string.item_size),orderDetails.getSize()));
    }

    /**
     * Works the same way as getExchangeData but for OrderDetails. Empty or null input returns
     * null, which sends setProductData on to the product branch.
     */
    private OrderDetails getOrderDetails(String data) {
        OrderDetails orderDetails = null;
        if (!TextUtils.isEmpty(data)) {
            Type listType = new TypeToken<OrderDetails>() {
            }.getType();
            Gson gson = new Gson();
            orderDetails = (OrderDetails) GsonInstrumentation.fromJson(gson, data, listType);
        }
        return orderDetails;

    }

    /**
     * onDetach and onHiddenChanged only call super; initializePresenter is empty, so there is no
     * presenter or event bus to release here.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
