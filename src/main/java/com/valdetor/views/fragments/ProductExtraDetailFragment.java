/*
 * Shows one of several product extra-detail screens, chosen by an enum index passed in the
 * arguments: a size guide or shipping page in a WebView, or a filterable list of customer reviews.
 * newInstance packs the index, the product-details JSON and a fallback shipping link into a
 * Bundle, and initializePresenter builds the presenter from those arguments.
 * showProductExtraDetails, part of the view interface, parses the JSON with Gson. It then routes
 * to setValues, or straight to the shipping link when no details were parsed. Review filtering and
 * the rate-item navigation both read the parsed productDetails. A success banner slides in from
 * the top through two delayed Handler posts and a pair of translate animations.
 */
package com.valdetor.views.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.Review;
import com.valdetor.data.model.ReviewConfirmationResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.ProductExtraDetailsEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.domain.widgets.CustomTypefaceSpan;
import com.valdetor.presenters.ProductExtraDetailPresenter;
import com.valdetor.views.ProductExtraDetailView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.CustomerReviewsAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductExtraDetailFragment extends BaseFragment implements ProductExtraDetailView {
    private View view;
    private String productCode;
    private String shippingOptionLink;
    private CustomerReviewsAdapter customerReviewsAdapter;
    private ProductExtraDetailPresenter productExtraDetailPresenter;
    /**
     * Parsed from the DETAILS argument in showProductExtraDetails and still null if that JSON was
     * empty; setValues, filterReview and navigateToRateThisItem all read it.
     */
    private ProductDetails productDetails;
    /**
     * Set only by setValues, so it stays null on the fallback shipping path; onHiddenChanged
     * compares it with reviews to decide whether to refetch.
     */
    private ProductExtraDetailsEnum visibleScreen;
    /**
     * Banner view looked up in initialize; slideUp and slideDown use its height as the distance to
     * travel.
     */
    private View snackBar;

    public ProductExtraDetailFragment() {
        // Required empty public constructor
    }

    /**
     * The argument keys, spaces included, are read back by initializePresenter and onCreate, so a
     * renamed key must change in both places. visibleScreen is an index into
     * ProductExtraDetailsEnum, not a view id.
     */
    public static Fragment newInstance(int visibleScreen, String json, String noProduct, String productCode,
                                       String shippingOptionLink) {
        ProductExtraDetailFragment fragment = new ProductExtraDetailFragment();
        Bundle args = new Bundle();

        args.putInt("HEADER", visibleScreen);
        args.putString("DETAILS", json);
        args.putString("NOPRODUCT", noProduct);
        args.putString("PRODUCT CODE", productCode);
        args.putString("SHIPPING OPTION", shippingOptionLink);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        // Reads the arguments directly, so the fragment must have arguments set, as newInstance
        // does. It registers on the event bus at once; onDetach and onHiddenChanged undo and redo
        // that registration.
        productExtraDetailPresenter = new ProductExtraDetailPresenter(productManager, this, getArguments().getInt("HEADER"),
                getArguments().getString("DETAILS"), getArguments().getString("NOPRODUCT"));
        productExtraDetailPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        Crashlytics.log(ProductExtraDetailFragment.class.getName());
        NewRelic.setInteractionName(ProductExtraDetailFragment.class.getName());
        // Needs productExtraDetailPresenter already built by initializePresenter, and view already
        // inflated, which onCreateView ensures by calling this after the inflate.
        productExtraDetailPresenter.setExtraDetailView();
        snackBar = view.findViewById(R.id.snack_bar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            productCode = getArguments().getString("PRODUCT CODE", "");
            shippingOptionLink = getArguments().getString("SHIPPING OPTION", "");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // view must be assigned before initialize, which looks up the banner in it.
        view = inflater.inflate(R.layout.fragment_select_size, container, false);
        initialize();
        return view;
    }

    @Override
    public void showProductExtraDetails(String details, int visibleScreen, String noInternetMSG) {
        // visibleScreen indexes the enum in declaration order, so 0 picks the first constant and 2
        // the third. An index outside that range throws ArrayIndexOutOfBoundsException. The chosen
        // constant's toString becomes the page title.
        ProductExtraDetailsEnum productExtraDetailsEnum = ProductExtraDetailsEnum.values()[visibleScreen];
        setUpHeader(productExtraDetailsEnum.toString());

        // A null or empty details string leaves productDetails as it was, null on a first call, so
        // the screen falls back to the shipping-option link below.
        if (!TextUtils.isEmpty(details)) {
            productDetails = getProductDetails(details);
        }

        if (productDetails != null) {
            setValues(productExtraDetailsEnum);
        } else {
            // Fallback path: the WebView container is shown and loads shippingOptionLink as given,
            // without the base URL prefix that setSizeGuide adds.
            view.findViewById(R.id.size_guide_container).setVisibility(View.VISIBLE);
            setViewShipping(shippingOptionLink);
        }
    }

    @Override
    public void navigateToRateThisItem() {
        GoogleAnalyticsLogEvents sendScreenViewsToGA = new GoogleAnalyticsLogEvents();
        sendScreenViewsToGA.sendScreenViewsToGA("Product Review Screen");
        // Sends a screen view first, then opens ProductReviewFragment with the review-writing link
        // taken from the parsed details.
        manageFragment(ProductReviewFragment.newInstance(productDetails.writeReviewLink), ProductReviewFragment.class.getName(), ProductExtraDetailFragment.class.getName());
    }

    @Override
    public void filterReview(String filterCriteria, int filterType) {
        List<Review> filterReviewList;
        // Does nothing until setValuesCustomerReviews has built the adapter. filterType 0 restores
        // the full review list. Any other value keeps reviews whose body type or height type
        // equals filterCriteria ignoring case. For example, criteria "tall" keeps a review with
        // height type "Tall" and drops one whose body and height types are both something else.
        // The adapter receives a new list, not the details' own list.
        if (customerReviewsAdapter!=null) {
                if (filterType==0){
                    customerReviewsAdapter.filterReviews(productDetails.getReviews());
                }else {
                    filterReviewList = new ArrayList<>();
                    for (Review review:productDetails.getReviews()){
                        if (review.getBodyType().equalsIgnoreCase(filterCriteria) || review.getHeightType().equalsIgnoreCase(filterCriteria)){
                            filterReviewList.add(review);
                        }
                    }
                    customerReviewsAdapter.filterReviews(filterReviewList);

                }
        }
    }

    /**
     * Sets the title and wires the close icon to ask the hosting RevolveActivity to remove this
     * fragment; context must be that activity or the cast fails.
     */
    private void setUpHeader(String header) {
        CustomTextView txtTitle = (CustomTextView) view.findViewById(R.id.txt_page_title);
        txtTitle.setText(header);
        ImageView crossBtn = (ImageView) view.findViewById(R.id.action_bar_cancel);
        crossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RevolveActivity) context).removeFragment(ProductExtraDetailFragment.this);
            }
        });
    }

    /**
     * Records the chosen screen, then fills it. sizeGuide and shipping both use the size-guide
     * WebView container with different links, while reviews fills the RecyclerView instead. show
     * stays null for reviews, so the container is made visible only in the two web cases.
     */
    private void setValues(ProductExtraDetailsEnum productExtraDetailsEnum) {
        RelativeLayout show = null;

        visibleScreen = productExtraDetailsEnum;

        switch (productExtraDetailsEnum) {
            case sizeGuide:
                show = (RelativeLayout) view.findViewById(R.id.size_guide_container);
                setSizeGuide(productDetails.getSizeGuideUrl());
                break;
            case shipping:
                view.findViewById(R.id.size_guide_container).setVisibility(View.VISIBLE);
                show = (RelativeLayout) view.findViewById(R.id.size_guide_container);
                setSizeGuide(productDetails.getShippingReturnLink());
                break;
            case reviews:
                setValuesCustomerReviews();
                break;
        }

        if (show != null) {
            show.setVisibility(View.VISIBLE);
        }
    }

    private void setSizeGuide(String link) {
        WebView sizeGuideWebView = (WebView) view.findViewById(R.id.size_guide_webView);
        // The stored link is relative: with base B and link L the string B followed by L is passed
        // through Utilities.getURLwithSchemeHostPath, and the result is what openWebPage loads.
        String host = PreferencesManager.getInstance().getBaseURL() + link;
        String mUrl = Utilities.getURLwithSchemeHostPath(host);
        openWebPage(mUrl, sizeGuideWebView, "", false);
    }

    private void setValuesCustomerReviews() {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.customer_reviews_recycle_view);

        recyclerView.setVisibility(View.VISIBLE);

        List<Review> reviewList = productDetails.getReviews();

        // The adapter also gets the details object and the presenter. It is kept in
        // customerReviewsAdapter so that filterReview can swap its contents later.
        customerReviewsAdapter = new CustomerReviewsAdapter(context, reviewList, productDetails, productExtraDetailPresenter);
        recyclerView.setAdapter(customerReviewsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    private void setViewShipping(String shipping) {
        WebView sizeGuideWebView = (WebView) view.findViewById(R.id.size_guide_webView);
        openWebPage(shipping, sizeGuideWebView, "", false);
    }

    private ProductDetails getProductDetails(String json) {
        ProductDetails productDetails = null;

        if (!TextUtils.isEmpty(json)) {
            // The anonymous TypeToken subclass captures the target type for Gson. An empty string
            // returns null without parsing, and malformed JSON makes Gson throw
            // JsonSyntaxException, which is not caught here.
            Type type = new TypeToken<ProductDetails>() {
            }.getType();
            productDetails = new Gson().fromJson(json, type);
        }

        return productDetails;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Balances the registration made in initializePresenter.
        productExtraDetailPresenter.unregisterEventBus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            productExtraDetailPresenter.unregisterEventBus();
        } else {
            productExtraDetailPresenter.registerEventBus();
            // When shown again, the reviews screen refetches product details if the activity's
            // reload flag is set, as ProductReviewFragment does after a review is closed or
            // confirmed. Other screens only re-register on the event bus.
            if (((RevolveActivity)context).isShouldReloadScreen() && visibleScreen == ProductExtraDetailsEnum.reviews) {
                productExtraDetailPresenter.getProductDetailsAsync(Utilities.getDeviceId(context),
                        productCode, setupGender());
            }
        }
    }

    @Override
    public void showBanner(ReviewConfirmationResponse response) {
        // The response's review message goes in as the title and its header message as the
        // message.
        showSnackBarFromTop(response.getReviewMessage(), response.getHeaderReviewMessage());
    }


    /**
     * Scrolls the banner down and back up
     */
    public void showSnackBarFromTop(final String title, final String message) {

        //scroll down banner
        Handler slideDownHandler = new Handler();
        // The slide-down starts 1000 ms after the call and lasts 1000 ms. The slide-up is posted
        // 5000 ms after the call, so the banner is fully shown from about 2 s to 5 s and has left
        // by about 6 s. new Handler() binds to the calling thread's Looper, so this must run on a
        // thread that has one, normally the main thread.
        slideDownHandler.postDelayed(new Runnable() {
            public void run() {
                slideDown(message, title);
            }
        }, 1000L);

        //scroll up banner
        Handler slideUpHandler = new Handler();
        slideUpHandler.postDelayed(new Runnable() {
            public void run() {
                slideUp();
            }
        }, 5000L);
    }

    public void slideUp() {
        // Moves the banner up by its own height from its resting place. setFillAfter keeps it at
        // that offset after the animation ends, while its visibility stays VISIBLE.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -snackBar.getHeight());
        animate.setDuration(1000);
        animate.setFillAfter(true);
        snackBar.startAnimation(animate);
    }

    public void slideDown(String message, String title) {
        // Made visible before its text and animation are set; the animation then starts one banner
        // height above the resting place and ends there.
        snackBar.setVisibility(View.VISIBLE);

        CustomTextView snackBarMsgtext = (CustomTextView) view.findViewById(R.id.message_id);

        // The message is upper-cased and bolded, then followed by a paragraph holding the title.
        // After HTML parsing, the first message.length() characters are the message, which gets
        // the bold face; everything from there to the end gets the second face.
        String htmFormatMsg = "<b>" + message.toUpperCase() + "</b><p>" + title;
        SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(htmFormatMsg));

        // Both typefaces are loaded from the asset paths named in string resources on every call,
        // with no caching.
        Typeface boldTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                context.getResources().getString(R.string.font_poppins_bold));
        Typeface SemiBoldTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                context.getResources().getString(R.string.font_karla_regular));

        ssb.setSpan(new CustomTypefaceSpan("", boldTypeface), 0, message.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new CustomTypefaceSpan("", SemiBoldTypeface), message.length(), ssb.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        snackBarMsgtext.setText(ssb);

        TranslateAnimation animate = new TranslateAnimation(0, 0, -snackBar.getHeight(), 0);
        animate.setDuration(1000);
        animate.setFillAfter(true);
        snackBar.startAnimation(animate);
    }
}
