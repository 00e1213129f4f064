/*
 * Binds the shopping bag screen as one list: position 0 is a header with the subtotal and a
 * checkout button, positions 1 to n are the cart items, and position n+1 is a footer with totals,
 * shipping and currency notes, payment logos, a sign-in prompt, a help number, checkout buttons
 * and beauty recommendations. Row data comes from the response and item list given to the
 * constructor, and the bag count comes from PreferencesManager. Each user action (remove, save for
 * later, move to favorites, change size, quantity or gift value, checkout) reaches the presenter
 * only when it is a MyBagPresenter, and most also log analytics events. An item's list index is
 * always its adapter position minus one.
 */
package com.valdetor.views.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.valdetor.data.model.BeautyRecommendationResponse;
import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.GiftCertificate;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.ShoppingBagBeautyRecObject;
import com.valdetor.data.model.Size;
import com.valdetor.domain.R;
import com.valdetor.domain.common.ProductExtraDetailsEnum;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.SizeScreenEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomHorizontalScrollView;
import com.valdetor.presenters.MyBagPresenter;
import com.valdetor.presenters.Presenter;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.BagSectionFragment;
import com.valdetor.views.viewholders.MyBagFooterViewHolder;
import com.valdetor.views.viewholders.MyBagHeaderViewHolder;
import com.valdetor.views.viewholders.MyBagItemListViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyBagItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view type values. TYPE_HEADER is also the header's position, because isPositionHeader
     * compares the position itself against this 0.
     */
    private static final int TYPE_BAG_ITEM = 1;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 2;

    /**
     * Cart rows in display order, one per middle position. The reference is kept as passed, so the
     * adapter reads whatever that list holds at bind time.
     */
    private List<CartItem> items;
    /**
     * Totals, messages and flags for the whole bag. The header checks it for null, but the footer
     * and item rows read it without a check, so those need it set.
     */
    private MyBagResponse myBagResponse;
    private Presenter presenter;
    /**
     * Besides loading resources, click handlers cast this to RevolveActivity for fragment lookup
     * and event logging, so it must be that activity.
     */
    private Context context;
    /**
     * Only passed on to navigateToCheckout from both checkout buttons.
     */
    private boolean isFromFav;
    /**
     * May be null or have no recommendations, in which case the footer hides its beauty section.
     */
    private BeautyRecommendationResponse beautyRecommendationResponse;

    public MyBagItemListAdapter(Context context, MyBagResponse response, Presenter presenter, boolean isFromFav, BeautyRecommendationResponse beautyRecommendationResponse, List<CartItem> cartItems) {
        this.context = context;
        this.myBagResponse = response;
        this.presenter = presenter;
        this.isFromFav = isFromFav;
        this.beautyRecommendationResponse = beautyRecommendationResponse;
        this.items = cartItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder myViewHolder;
        // Inflates the layout that matches the type from getItemViewType and wraps it in the
        // matching holder class.
        if (viewType == TYPE_BAG_ITEM) {
            // here Inflating your recyclerview item layout
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shopping_bag_items, parent, false);

            // here we are now passing the view to its Holder
            myViewHolder = new MyBagItemListViewHolder(itemView);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shopping_bag_header, parent, false);
            myViewHolder = new MyBagHeaderViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shopping_bag_footer, parent, false);
            myViewHolder = new MyBagFooterViewHolder(view);

        }   else {
            // getItemViewType only returns the three known types, so this branch is reached only
            // if a type value is added there without a layout here.
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // All three setters run for every position. Each first checks the holder's class, so only
        // the one matching this row's type changes any views.
        setBagHeaderData(holder, isFromFav);
        setBagItemsData(holder, position);
        setBagFooterData(holder, isFromFav);
    }

    private void setBagHeaderData(RecyclerView.ViewHolder holder, boolean isFromFav) {
        // Header binding also requires a non-null response; otherwise the header keeps whatever
        // its layout shows.
        if (Utilities.isInstanceOf(MyBagHeaderViewHolder.class, holder) && myBagResponse != null) {
            // The duty note is shown for duty-inclusive countries, with HTML text from the
            // response when there is some, and hidden otherwise.
            if(myBagResponse.isDutyInclusivePricingCountry()) {
                ((MyBagHeaderViewHolder) holder).dutyMsg.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(myBagResponse.getDutyInclusiveMessaging())) {
                    ((MyBagHeaderViewHolder) holder).dutyMsg.setText(Html.fromHtml(myBagResponse.getDutyInclusiveMessaging()));
                }
            }else {
                ((MyBagHeaderViewHolder) holder).dutyMsg.setVisibility(View.GONE);
            }

            // The preorder line and price appear only when the bag holds preorders; the count is
            // filled into the str_preorders format string.
            if(myBagResponse.getPreorderCount()>0){
                ((MyBagHeaderViewHolder) holder).preorders.setVisibility(View.VISIBLE);
                ((MyBagHeaderViewHolder) holder).preordersPrice.setVisibility(View.VISIBLE);
                ((MyBagHeaderViewHolder) holder).preorders.setText(String.format(context.getResources().getString(R.string.str_preorders),myBagResponse.getPreorderCount()));

                ((MyBagHeaderViewHolder) holder).preordersPrice.setText(myBagResponse.getPreorderTotal());
            }

            // Uses the bag count minus preorders. For example, a stored count of 5 with 2
            // preorders gives the label "Subtotal (3)"; a result of 0 or less shows the label
            // without brackets.
            int count = getCount(myBagResponse);
            if( count > 0) {
                ((MyBagHeaderViewHolder) holder).subTotalText.setText(context.getString(R.string.str_subtotal) + " (" + count + ")" );
            }else {
                ((MyBagHeaderViewHolder) holder).subTotalText.setText(context.getString(R.string.str_subtotal));
            }
            ((MyBagHeaderViewHolder) holder).subTotalValue.setText(myBagResponse.getSubtotal());

            ((MyBagHeaderViewHolder) holder).proceedToCheckout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checkout is wired only for a MyBagPresenter, and the event is logged only
                    // after navigation is requested. A null item sends the event with no product
                    // parameters.
                    if (presenter instanceof MyBagPresenter) {
                        ((MyBagPresenter) presenter).navigateToCheckout(myBagResponse,isFromFav);
                        logFBSDKEvent("click_proceed_to_checkout", null);
                    }
                }
            });
        }
    }

    /**
     * Takes the bag count saved in preferences and subtracts the response's preorder count, so
     * subtotal labels count only regular items. A stored count of 0 or less is returned unchanged.
     */
    private int getCount(MyBagResponse myBagResponse) {
        int count = PreferencesManager.getInstance().getMyBagCount();
        if (count > 0 && myBagResponse != null) {
            // The subtraction is skipped for an empty bag or a missing response.
            count = count - myBagResponse.getPreorderCount();
        }
        return count;
    }

    private void setBagFooterData(final RecyclerView.ViewHolder holder, boolean isFromFav) {
        // Fills the footer and wires all of its buttons. Unlike the header, this uses
        // myBagResponse without a null check.
        if(Utilities.isInstanceOf(MyBagFooterViewHolder.class,holder)) {
            ((MyBagFooterViewHolder) holder).subtotal.setText(myBagResponse.getSubtotal());
            if(myBagResponse.getPreorderCount()>0){
                ((MyBagFooterViewHolder) holder).preorders.setVisibility(View.VISIBLE);
                ((MyBagFooterViewHolder) holder).preordersPrice.setVisibility(View.VISIBLE);
                ((MyBagFooterViewHolder) holder).preorders.setText(String.format(context.getResources().getString(R.string.str_preorders),myBagResponse.getPreorderCount()));

                ((MyBagFooterViewHolder) holder).preordersPrice.setText(myBagResponse.getPreorderTotal());
            }
            int count = getCount(myBagResponse);
            if( count > 0) {
                ((MyBagFooterViewHolder) holder).subtotalText.setText(context.getString(R.string.str_subtotal) + " (" + count + ")");
            }else {
                ((MyBagFooterViewHolder) holder).subtotalText.setText(context.getString(R.string.str_subtotal));
            }
            ((MyBagFooterViewHolder) holder).shippingPrice.setText(myBagResponse.getShippingCost());
            ((MyBagFooterViewHolder) holder).estimatedTotalPrice.setText(myBagResponse.getTotal());
            // The converted USD total and the currency note are considered only when the chosen
            // currency is not USD (case ignored) and the response has a USD total.
            if(!PreferencesManager.getInstance().getCurrencyValue().equalsIgnoreCase("USD") && !TextUtils.isEmpty(myBagResponse.getTotalUSD())){
                // The USD line is hidden when it would repeat the displayed total. For example,
                // equal strings for total and USD total show nothing extra.
                if(!TextUtils.equals(myBagResponse.getTotal(),myBagResponse.getTotalUSD())) {
                    ((MyBagFooterViewHolder) holder).estimatedTotalDollarPrice.setVisibility(View.VISIBLE);
                    ((MyBagFooterViewHolder) holder).estimatedTotalDollarPrice.setText(String.format(context.getResources().getString(R.string.usd), myBagResponse.getTotalUSD()));
                }else {
                    ((MyBagFooterViewHolder) holder).estimatedTotalDollarPrice.setVisibility(View.GONE);
                }
                // The currency note is HTML from the response and is hidden when empty.
                if(!TextUtils.isEmpty(myBagResponse.getCurrencyMsg())){
                    ((MyBagFooterViewHolder) holder).currencyMessage.setVisibility(View.VISIBLE);
                    ((MyBagFooterViewHolder) holder).currencyMessage.setText(Html.fromHtml(myBagResponse.getCurrencyMsg()));
                }else {
                    ((MyBagFooterViewHolder) holder).currencyMessage.setVisibility(View.GONE);
                }
            }else {
                ((MyBagFooterViewHolder) holder).estimatedTotalDollarPrice.setVisibility(View.GONE);
            }
            // Same duty rule as in the header, so both rows show the same note.
            if(myBagResponse.isDutyInclusivePricingCountry()) {
                ((MyBagFooterViewHolder) holder).dutyMsg.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(myBagResponse.getDutyInclusiveMessaging())) {
                    ((MyBagFooterViewHolder) holder).dutyMsg.setText(Html.fromHtml(myBagResponse.getDutyInclusiveMessaging()));
                }
            }else {
                ((MyBagFooterViewHolder) holder).dutyMsg.setVisibility(View.GONE);
            }

            // The preorder total message is shown only when the response has one.
            if(!TextUtils.isEmpty(myBagResponse.getPreorderTotalMessage())){
                ((MyBagFooterViewHolder) holder).preorderMessage.setVisibility(View.VISIBLE);
                ((MyBagFooterViewHolder) holder).preorderMessage.setText(myBagResponse.getPreorderTotalMessage());
            }

            ((MyBagFooterViewHolder) holder).viewOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the fragment now in the root frame. Only a BagSectionFragment can open
                    // the shipping options page, so the click does nothing on other screens.
                    Fragment currentFragment = ((RevolveActivity) context).getSupportFragmentManager().findFragmentById(R.id.root_frame);
                    if (currentFragment instanceof BagSectionFragment) {
                        // Needs a shipping options URL, which is passed with the viewOption
                        // ordinal as the detail type.
                        if (myBagResponse != null && !TextUtils.isEmpty(myBagResponse.getShippingOptionsURL())) {
                            ((BagSectionFragment) currentFragment).navigateProductExtraDetail(ProductExtraDetailsEnum.viewOption.ordinal(), myBagResponse.getShippingOptionsURL());
                        }
                    }
                }
            });

            // The shipping message is rendered as HTML and hidden when empty.
            if(!TextUtils.isEmpty(myBagResponse.getShippingMsg())) {
                ((MyBagFooterViewHolder) holder).shippingMsg.setVisibility(View.VISIBLE);
                String shippingMsg = myBagResponse.getShippingMsg();
                // Html.fromHtml treats raw newlines as plain whitespace, so each "\n" becomes a
                // <br> to keep the line breaks. For example, "Free\nover 100" renders on two
                // lines.
                if(myBagResponse.getShippingMsg().contains("\n")){
                    shippingMsg = myBagResponse.getShippingMsg().replace("\n" ," <br>");
                }
                ((MyBagFooterViewHolder) holder).shippingMsg.setText(Html.fromHtml(shippingMsg));
            }else {
                ((MyBagFooterViewHolder) holder).shippingMsg.setVisibility(View.GONE);
            }

            // The payment note block appears only with logo text; the logo image is loaded only
            // when a logo URL is also given.
            if(!TextUtils.isEmpty(myBagResponse.getAlipayLogoText())){
                ((MyBagFooterViewHolder) holder).alipayMsgLayout.setVisibility(View.VISIBLE);
                ((MyBagFooterViewHolder) holder).alipayMsg.setText(myBagResponse.getAlipayLogoText());
                if(!TextUtils.isEmpty(myBagResponse.getAlipayLogo())) {
                    // Shows a placeholder while loading and a bundled icon if the download fails.
                    Picasso.get().load(Utilities.getURLwithSchemeHostPath(myBagResponse.getAlipayLogo())).placeholder(R.drawable.placeholder_payment_alipay).error(R.drawable.ic_alipay).into(((MyBagFooterViewHolder) holder).alipayLogo);
                }
            }else{
                ((MyBagFooterViewHolder) holder).alipayMsgLayout.setVisibility(View.GONE);
            }

            //payment
            if(myBagResponse.getPaymentOption() != null && myBagResponse.getPaymentOption().size() > 0) {
                ((MyBagFooterViewHolder) holder).paymentImages.removeAllViews();
                // Earlier icons are removed first, so rebinding the footer does not stack
                // duplicate logos. One ImageView is built per URL, all with the same size.
                for (String imageUrl : myBagResponse.getPaymentOption()) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.shape_x), (int)context.getResources().getDimension(R.dimen.card_image_height));
                    // These margins are raw pixels, not dp, so the gap between logos varies with
                    // screen density.
                    lp.setMargins(6, 0, 6, 0);
                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(lp);
                    // An empty URL gets no image and its view is not added, so the row holds only
                    // real logos.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        Picasso.get().load(Utilities.getURLwithSchemeHostPath(imageUrl)).into(imageView);
                        ((MyBagFooterViewHolder) holder).paymentImages.addView(imageView);
                    }
                }
                ((MyBagFooterViewHolder) holder).paymentImages.setVisibility(View.VISIBLE);
            }else {
                ((MyBagFooterViewHolder) holder).paymentImages.setVisibility(View.GONE);
            }

            // Logged-in users see no sign-in prompt; guests get a text with a tappable span that
            // opens the sign-in popup.
            if (PreferencesManager.getInstance().isUserLoggedIn()) {
                ((MyBagFooterViewHolder) holder).signInMsg.setVisibility(View.GONE);
            } else {
                SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.str_sign_in));

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        if (presenter instanceof MyBagPresenter) {
                            ((MyBagPresenter) presenter).showSignInPopup();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Keeps the link black instead of the default link color; super still
                        // applies the underline.
                        ds.setColor(ContextCompat.getColor(context, R.color.black));
                    }
                };
                // The link covers characters 1 through 7 of the str_sign_in string (start
                // inclusive, end exclusive), so that text must keep the link word at those
                // offsets.
                spannableString.setSpan(clickableSpan, 1, 8, 0);

                ((MyBagFooterViewHolder) holder).signInMsg.setMovementMethod(LinkMovementMethod.getInstance());
                ((MyBagFooterViewHolder) holder).signInMsg.setText(spannableString);
                ((MyBagFooterViewHolder) holder).signInMsg.setVisibility(View.VISIBLE);
            }

            ((MyBagFooterViewHolder) holder).needHelpNo.setText(Html.fromHtml("<u>" + PreferencesManager.getInstance().getCustomerCareContactNumber() + "</u>"));
            ((MyBagFooterViewHolder) holder).needHelpNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The visible text is passed to the dialer. Html.fromHtml has already removed
                    // the <u> tags, so this is only the number.
                    Utilities.displayDialer(context, ((MyBagFooterViewHolder) holder).needHelpNo.getText().toString());
                }
            });

            ((MyBagFooterViewHolder) holder).proceedToCheckout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same action as the header's checkout button, so both lead to the same
                    // navigation and event.
                    if (presenter instanceof MyBagPresenter) {
                        ((MyBagPresenter) presenter).navigateToCheckout(myBagResponse,isFromFav);
                        logFBSDKEvent("click_proceed_to_checkout", null);
                    }
                }
            });

            ((MyBagFooterViewHolder)holder).payPalCheckout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PayPal checkout takes no bag data here; the presenter handles it on its own.
                    if (presenter instanceof MyBagPresenter) {
                        ((MyBagPresenter) presenter).proceedWithPaypal();
                    }
                }
            });

            // The beauty recommendations live in the footer, so they are bound only when the
            // footer is bound.
            setUpRevolveBeauty(holder);
        }
    }

    private void setUpRevolveBeauty(RecyclerView.ViewHolder holder) {
        // The section shows only when the response exists and holds at least one recommendation;
        // the header text is set only when present, otherwise the layout's text stays.
        if(beautyRecommendationResponse != null && !beautyRecommendationResponse.recommendations.isEmpty()){
            ((MyBagFooterViewHolder) holder).beautyRecommendations.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(beautyRecommendationResponse.headerText)) {
                ((MyBagFooterViewHolder) holder).headerMsg.setText(beautyRecommendationResponse.headerText);
            }
            ((MyBagFooterViewHolder) holder).scrollView.setVisibility(View.VISIBLE);
            setValues(((MyBagFooterViewHolder) holder).scrollView, beautyRecommendationResponse.recommendations);
        }else{
            ((MyBagFooterViewHolder) holder).beautyRecommendations.setVisibility(View.GONE);
        }
    }

    /**
     * Each bind creates a new BeautyRecommendationsAdapter for the horizontal scroller and
     * replaces any earlier adapter and listener.
     */
    private void setValues(CustomHorizontalScrollView scrollView, final List<ShoppingBagBeautyRecObject> beautyRec) {
        BeautyRecommendationsAdapter scrollViewAdapter = new BeautyRecommendationsAdapter(context,beautyRec, presenter);
        scrollView.setAdapter(scrollViewAdapter);
        scrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped position indexes straight into the recommendations list, the same
                // list the scroller's adapter was built from.
                if (presenter instanceof MyBagPresenter) {
                    ((MyBagPresenter) presenter).navigateToPDPToaster(beautyRec.get(position));
                }
            }
        });
    }

    /**
     * Binds one cart row. The cart item is looked up as position - 1, since position 0 is the
     * header.
     */
    private void setBagItemsData(final RecyclerView.ViewHolder holder, final int position) {
        if(Utilities.isInstanceOf(MyBagItemListViewHolder.class,holder) && position < getItemCount()) {
            // For example, with 3 items the positions run 0 to 4, and position 1 reads items[0].
            final CartItem cartItem = items.get(position-1);
            // The product image uses the same placeholder while loading and on error.
            Picasso.get().load(Utilities.getURLwithSchemeHostPath(cartItem.getImageURL())).placeholder(R.drawable.placeholder_508).error(R.drawable.placeholder_508).into(((MyBagItemListViewHolder) holder).productImage);
            if(cartItem.isEarlyAccess()){
                ((MyBagItemListViewHolder) holder).earlyAccessLayout.setVisibility(View.VISIBLE);
            }else {
                ((MyBagItemListViewHolder) holder).earlyAccessLayout.setVisibility(View.GONE);
            }
            ((MyBagItemListViewHolder) holder).productName.setText(cartItem.getProductName());

            // Gift certificates and products share one layout; each branch shows its own views and
            // hides the other's.
            if (cartItem.isGiftCert()) {
                showGiftCertificateValues((MyBagItemListViewHolder) holder, position, cartItem);
            } else {
                showProductValues((MyBagItemListViewHolder) holder, position, cartItem);
            }
            // The inventory alert text, such as low stock, is shown only when the item has one.
            if (!TextUtils.isEmpty(cartItem.getInventoryAlert())) {
                ((MyBagItemListViewHolder) holder).oneLeftInStockMsg.setVisibility(View.VISIBLE);
                ((MyBagItemListViewHolder) holder).oneLeftInStockMsg.setText(cartItem.getInventoryAlert());
            } else {
                ((MyBagItemListViewHolder) holder).oneLeftInStockMsg.setVisibility(View.GONE);
            }

            // Disclaimer order: the concise disclaimer first, otherwise the HTML disclaimer,
            // otherwise hidden.
            if(!TextUtils.isEmpty(cartItem.getConciseDisclaimer())) {
                ((MyBagItemListViewHolder) holder).productDisclaimer.setVisibility(View.VISIBLE);
                // Only preorder, final sale or on-sale items get the built message; other items
                // show the concise disclaimer as plain text.
                if (cartItem.isPreOrder() || cartItem.isFinalSale() || cartItem.isOnSale()) {
                    // An item that is only on sale keeps an empty prefix, so its message starts
                    // with the disclaimer and nothing is bold.
                    String message = "";
                    if (cartItem.isPreOrder()) {
                        message = "Preorder" +" \n";
                    } else if (cartItem.isFinalSale()) {
                        message = "Final Sale" +" \n";
                    }
                    message = message.concat(cartItem.getConciseDisclaimer());
                    // The product policy text is appended after a blank line only for items in the
                    // "beauty" category (case ignored).
                    if (!TextUtils.isEmpty(cartItem.getProductPolicyDisclaimer()) && !TextUtils.isEmpty(cartItem.getCategoryName()) && cartItem.getCategoryName().equalsIgnoreCase("beauty")){
                        message = message.concat("\n\n").concat(cartItem.getProductPolicyDisclaimer());
                    }
                    SpannableString str = new SpannableString(message);
                    if (cartItem.isPreOrder()){
                        // Bolds characters 0 to 7, exactly the 8 letters of "Preorder"; the prefix
                        // and these bounds must change together.
                        str.setSpan(new StyleSpan(Typeface.BOLD), 0, 8,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else if (cartItem.isFinalSale()){
                        // Bolds the 10 characters of "Final Sale", the prefix set above for items
                        // that are not preorders.
                        str.setSpan(new StyleSpan(Typeface.BOLD), 0, 10,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    ((MyBagItemListViewHolder) holder).productDisclaimer.setText(str);
                } else {
                    ((MyBagItemListViewHolder) holder).productDisclaimer.setText(cartItem.getConciseDisclaimer());
                }
            }else if(!TextUtils.isEmpty(cartItem.getDisclaimer())) {
                ((MyBagItemListViewHolder) holder).productDisclaimer.setVisibility(View.VISIBLE);
                ((MyBagItemListViewHolder) holder).productDisclaimer.setText(Html.fromHtml(cartItem.getDisclaimer()));
            }else {
                ((MyBagItemListViewHolder) holder).productDisclaimer.setVisibility(View.GONE);
            }

            // The unshippable note needs both the item flag and the response's message, though the
            // text shown comes from the item's own unshippable message.
            if(cartItem.isCantShipOutsideUS() && !TextUtils.isEmpty(myBagResponse.getCantShipOutsideUSMsg())) {
                ((MyBagItemListViewHolder) holder).unshippableMessage.setVisibility(View.VISIBLE);
                // The contains check ensures indexOf below is never -1 before a span is placed.
                if(!TextUtils.isEmpty(cartItem.getUnShippableUnderlineMsg()) && cartItem.getUnShippableMsg().contains(cartItem.getUnShippableUnderlineMsg())) {
                    SpannableString unavailableMsg = new SpannableString(cartItem.getUnShippableMsg());
                    ClickableSpan removeItem = new ClickableSpan() {
                        @Override
                        public void onClick(View textView) {
                            removeItemFromBag(cartItem,position);
                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {// override updateDrawState
                            super.updateDrawState(ds);
                            // Draws the removal link in the sale color.
                            ds.setColor(ContextCompat.getColor(context, R.color.sale_color));
                        }
                    };
                    // The span runs from the start of the underline text to the end of the whole
                    // message. For example, in "Cannot ship. Remove" with underline "Remove", it
                    // covers 13 to 19.
                    unavailableMsg.setSpan(removeItem, (cartItem.getUnShippableMsg().indexOf(cartItem.getUnShippableUnderlineMsg())), cartItem.getUnShippableMsg().length(), 0);
                    ((MyBagItemListViewHolder) holder).unshippableMessage.setText(unavailableMsg);
                    ((MyBagItemListViewHolder) holder).unshippableMessage.setMovementMethod(LinkMovementMethod.getInstance());
                }else {
                    ((MyBagItemListViewHolder) holder).unshippableMessage.setText((Html.fromHtml(cartItem.getUnShippableMsg())));
                }
            } else {
                ((MyBagItemListViewHolder) holder).unshippableMessage.setVisibility(View.GONE);
            }

            // Move to favorites is hidden when favorites are turned off or for gift certificates,
            // and disabled while the bag response is flagged as favorite.
            if(myBagResponse.isMyFavDisabled() || (cartItem != null && cartItem.isGiftCert())) {
                ((MyBagItemListViewHolder) holder).moveToFavorites.setVisibility(View.GONE);
            } else {
                ((MyBagItemListViewHolder) holder).moveToFavorites.setVisibility(View.VISIBLE);
                if (myBagResponse.isFavorite()) {
                    ((MyBagItemListViewHolder) holder).moveToFavorites.setEnabled(false);
                } else {
                    ((MyBagItemListViewHolder) holder).moveToFavorites.setEnabled(true);
                    ((MyBagItemListViewHolder) holder).moveToFavorites.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moving to favorites also counts as a cart removal, so a GA remove,
                            // an app event remove and both activity events are logged.
                            if (presenter instanceof MyBagPresenter) {
                                ((MyBagPresenter) presenter).moveProductToFavorites(cartItem,position);
                                logGAEvent("remove", cartItem);
                                logFBSDKEvent("remove_from_cart", cartItem);
                                ((RevolveActivity)context).logUAEvent("added_to_favorites");
                                ((RevolveActivity)context).logUAEvent("removed_from_cart");
                            }
                        }
                    });
                }
            }

            ((MyBagItemListViewHolder) holder).saveBagLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save for later only calls the presenter; no events are logged.
                    if(presenter instanceof MyBagPresenter){
                        ((MyBagPresenter)presenter).saveForLater(cartItem,position);
                    }
                }
            });

            // The out-of-stock note appears only for items out of stock whose response gives a
            // message; the remove link uses the same span rule as the unshippable note.
            if (cartItem.isOutOfStock()) {
                ((MyBagItemListViewHolder) holder).unAvailableMessage.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(myBagResponse.getOutOfStockMsg())) {
                    // Checking contains before indexOf keeps the span start valid.
                    if (!TextUtils.isEmpty(myBagResponse.getOutOfStockUnderlineMsg()) && myBagResponse.getOutOfStockMsg().contains(myBagResponse.getOutOfStockUnderlineMsg())) {
                        SpannableString unavailableMsg = new SpannableString(myBagResponse.getOutOfStockMsg());
                        ClickableSpan removeItem = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                removeItemFromBag(cartItem,position);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {// override updateDrawState
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(context, R.color.sale_color));
                            }
                        };
                        // The clickable part starts at the underline text and runs to the end of
                        // the message.
                        unavailableMsg.setSpan(removeItem, (myBagResponse.getOutOfStockMsg().indexOf(myBagResponse.getOutOfStockUnderlineMsg())), myBagResponse.getOutOfStockMsg().length(), 0);
                        ((MyBagItemListViewHolder) holder).unAvailableMessage.setText(unavailableMsg);
                        ((MyBagItemListViewHolder) holder).unAvailableMessage.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        ((MyBagItemListViewHolder) holder).unAvailableMessage.setText(myBagResponse.getOutOfStockMsg());
                    }
                } else {
                    ((MyBagItemListViewHolder) holder).unAvailableMessage.setVisibility(View.GONE);
                }
            } else {
                ((MyBagItemListViewHolder) holder).unAvailableMessage.setVisibility(View.GONE);
            }

            ((MyBagItemListViewHolder) holder).removeFromBag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The remove button, the unshippable link and the out-of-stock link all go
                    // through the same removal path.
                    removeItemFromBag(cartItem,position);
                }
            });

            (((MyBagItemListViewHolder) holder).productImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image opens the gift certificate screen for gift certificates
                    // and the product page for everything else.
                    if (presenter instanceof MyBagPresenter) {
                        if (cartItem.isGiftCert()) {
                            ((MyBagPresenter) presenter).navigateToGiftCertificate(cartItem);
                        } else {
                            ((MyBagPresenter) presenter).navigateToPDP(cartItem);
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the presenter to remove the item at this adapter position, then logs the same removal
     * events as moving to favorites, except the favorites event.
     */
    private void removeItemFromBag(CartItem cartItem, int position) {
        // With any other presenter nothing is removed or logged.
        if(presenter instanceof MyBagPresenter){
            ((MyBagPresenter)presenter).removeShoppingBagItem(cartItem,position,false);
            logGAEvent("remove", cartItem);
            logFBSDKEvent("remove_from_cart", cartItem);
            ((RevolveActivity)context).logUAEvent("removed_from_cart");
        }
    }

    /**
     * Sends a named app event through the Facebook SDK logger. Product fields are added only when
     * an item is given, so checkout events go out with an empty bundle.
     */
    private void logFBSDKEvent(String eventName, CartItem cartItem) {
        Bundle parameters = new Bundle();

        if (cartItem != null) {
            // Parameter keys come from string resources, and every value is the item's text as is,
            // including the price string.
            parameters.putString(context.getString(R.string.facebook_prop_product_id), cartItem.getCode());
            parameters.putString(context.getString(R.string.facebook_prop_product_name), cartItem.getProductName());
            parameters.putString(context.getString(R.string.facebook_prop_product_brand), cartItem.getBrandName());
            parameters.putString(context.getString(R.string.facebook_prop_product_color), cartItem.getColor());

            parameters.putString(context.getString(R.string.facebook_prop_product_price), cartItem.getPrice());

        }

        // A new logger is made for each event from the stored context.
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(eventName, parameters);
    }

    /**
     * Sets up a regular product row: it shows the product views, hides the gift certificate views,
     * then fills price, badge, code, color, size and quantity.
     */
    private void showProductValues(final MyBagItemListViewHolder holder, final int position, final CartItem cartItem) {
        holder.giftMessage.setVisibility(View.GONE);
        holder.productColor.setVisibility(View.VISIBLE);
        // The badge is made visible here, but setProductBadge below hides it again when the item
        // has no badge text.
        holder.bestSellerBadge.setVisibility(View.VISIBLE);
        holder.productSizeRL.setVisibility(View.VISIBLE);
        holder.productBrandName.setText(cartItem.getBrandName());
        holder.productPrice.setVisibility(View.VISIBLE);
        holder.productPrice.setText(cartItem.getPrice());
        // Sets the sale styling after the price text; displayPrice may hide the retail price
        // again.
        displayPrice(holder, cartItem);
        holder.view.setVisibility(View.VISIBLE);
        holder.productSizeRL.setVisibility(View.VISIBLE);
        holder.freeSizeFL.setVisibility(View.VISIBLE);
        holder.quantityRL.setVisibility(View.VISIBLE);
        holder.giftValueRL.setVisibility(View.GONE);
        holder.giftVal.setVisibility(View.GONE);
        holder.giftRecepient.setVisibility(View.GONE);
        setProductBadge(holder, cartItem);

        holder.productCode.setVisibility(View.VISIBLE);
        holder.productCode.setText("Style No: " + cartItem.getCode());
        if (!TextUtils.isEmpty(cartItem.getColor())) {
            // The color line reads "<Color label>: <value>" and is hidden when the item has no
            // color.
            holder.productColor.setText(context.getString(R.string.str_color) + ": " + cartItem.getColor());
            holder.productColor.setVisibility(View.VISIBLE);
        } else {
            holder.productColor.setVisibility(View.GONE);
        }
        // Size setup comes before quantity, and the quantity dialog later checks stock using the
        // item's current size.
        setProductSizeData(holder, cartItem, position);
        setProductQuantityData(holder, cartItem, position);
    }

    /**
     * Sends the item to Google Analytics as a product with quantity 1 and the price read as a
     * double.
     */
    private void logGAEvent(String eventName, CartItem cartItem) {
        // Any exception from building or sending the event is caught and printed, so a logging
        // failure never stops the click that triggered it.
        try {
            GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
            googleAnalyticsLogEvents.sendProductDetailViewToGA(GoogleAnalyticsLogEvents.getProductForGA(cartItem.getCode() ,cartItem.getProductName(), cartItem.getBrandName(), cartItem.getColor(), Utilities.getValueInDouble(cartItem.getPrice()), 1), eventName, "Product Detail View");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up a gift certificate row: the recipient line appears only for emailed certificates,
     * and the value is shown in the tappable gift value box.
     */
    private void showGiftCertificateValues(final MyBagItemListViewHolder holder, final int position, final CartItem cartItem) {
        holder.productBrandName.setText(cartItem.getBrandName());
        if(cartItem.isEmailGiftCert()){
            holder.giftRecepient.setText("To: " + cartItem.getGiftRecipient());
            holder.giftRecepient.setVisibility(View.VISIBLE);
        }else {
            holder.giftRecepient.setVisibility(View.GONE);
        }
        holder.giftVal.setText(cartItem.getPrice());
        holder.giftVal.setVisibility(View.VISIBLE);
        holder.giftMessage.setVisibility(View.VISIBLE);
        // The gift message uses the gift_message format string and is hidden when empty, even
        // though it was just made visible.
        if(!TextUtils.isEmpty(cartItem.getGiftMsg())) {
            holder.giftMessage.setText(String.format(context.getString(R.string.gift_message), cartItem.getGiftMsg()));
        }else {
            holder.giftMessage.setVisibility(View.GONE);
        }

        // Hides every product view that a recycled row might still show from an earlier product
        // binding.
        holder.productCode.setVisibility(View.GONE);
        holder.productRetailPrice.setVisibility(View.GONE);
        holder.productPrice.setVisibility(View.GONE);
        holder.productColor.setVisibility(View.GONE);
        holder.bestSellerBadge.setVisibility(View.GONE);
        holder.freeSizeFL.setVisibility(View.GONE);
        holder.quantityRL.setVisibility(View.GONE);
        holder.giftValueRL.setVisibility(View.VISIBLE);
        holder.productSizeRL.setVisibility(View.GONE);
        holder.giftValue.setText(cartItem.getPrice());
        holder.view.setVisibility(View.GONE);
        // Only wires the tap on the value box; the text was set just above.
        setGiftCertificateValues(holder.giftValueRL, holder.giftValue, position, cartItem);
    }

    /**
     * The position and layout are kept only for the listener; a tap opens the value picker that
     * writes into certificateValues.
     */
    private void setGiftCertificateValues(final RelativeLayout giftLayout, final TextView certificateValues, final int position, final CartItem cartItem) {
        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftOptionsDialog(certificateValues, cartItem);
            }
        });
    }

    /**
     * Shows a list of the item's certificate values in a titleless dialog of fixed width. Picking
     * one updates the label, the item's code and the presenter, then closes the dialog.
     */
    private void showGiftOptionsDialog(final TextView giftOptions, final CartItem cartItem) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_listview_layout);
        TextView title = (TextView) dialog.findViewById(R.id.popup_title);
        ListView listView = (ListView) dialog.findViewById(R.id.listview);
        title.setText(R.string.choose_certificate);
        GiftValuesListAdapter giftValuesListAdapter = new GiftValuesListAdapter(context,cartItem.getGiftCertificateList());
        listView.setAdapter(giftValuesListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                giftOptions.setText(((GiftCertificate)parent.getItemAtPosition(position)).getDisplayValue());
                // The item's code changes before the presenter is called, so the presenter
                // receives the item already carrying the new code.
                cartItem.setCode(((GiftCertificate)parent.getItemAtPosition(position)).getCode());
                if(presenter instanceof MyBagPresenter){
                    // Emailed certificates send the entry's email code and others send its plain
                    // code.
                    if(cartItem.isEmailGiftCert()) {
                        ((MyBagPresenter)presenter).updateGiftCertificate(((GiftCertificate) parent.getItemAtPosition(position)).getEmailCode(), cartItem);
                    }else {
                        ((MyBagPresenter) presenter).updateGiftCertificate(((GiftCertificate) parent.getItemAtPosition(position)).getCode(), cartItem);
                    }
                }
                // The dialog closes after any pick, even when the presenter is not a
                // MyBagPresenter.
                dialog.dismiss();
            }
        });
        // The width is applied through the window's layout params after the content is set.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = context.getResources().getDimensionPixelSize(R.dimen.custom_dialog_width);
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * Sizes "ALL" and "ONE SIZE" (case ignored) show a fixed one-size label with no picker; any
     * other size shows the current size and opens the size dialog on tap.
     */
    private void setProductSizeData(final MyBagItemListViewHolder holder, final CartItem cartItem, final int position) {
        if (!cartItem.getSize().equalsIgnoreCase("ALL") && !cartItem.getSize().equalsIgnoreCase("ONE SIZE")) {
            holder.freeSizeFL.setVisibility(View.GONE);
            holder.sizeRL.setVisibility(View.VISIBLE);
            holder.productSelectedSize.setText(cartItem.getSize());
            holder.sizeRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSizesDialog(cartItem, holder.productSelectedSize, position, holder.productSizeStockInfo);
                }
            });
        } else {
            holder.sizeRL.setVisibility(View.GONE);
            holder.freeSizeFL.setVisibility(View.VISIBLE);
            holder.productFreeSize.setText(context.getResources().getString(R.string.one_size));
        }
    }

    /**
     * Shows the current quantity; a tap opens the quantity picker only when a change is allowed
     * for the chosen size.
     */
    private void setProductQuantityData(final MyBagItemListViewHolder holder, final CartItem cartItem, final int position) {
        holder.productQuantity.setText(String.valueOf(cartItem.getQuantity()));
        holder.quantityRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans the item's size list for the entry equal to its current size.
                for (Size size: cartItem.getSizeDetails()) {
                    if(TextUtils.equals(size.getSize(),cartItem.getSize())) {
                        // A preorder can always change quantity; otherwise the size must have more
                        // than 1 in stock. For example, a size with quantity 1 ignores the tap.
                        if (cartItem.getIsPreOrder() || size.getQuantity() > 1) {
                            showQuantityDialog(cartItem, holder.productQuantity, position);
                        }
                    }
                }
            }
        });
    }

    /**
     * On sale: the retail price shows struck through and the current price turns the sale color;
     * otherwise the retail price is hidden and the price is black.
     */
    private void displayPrice(final MyBagItemListViewHolder viewHolder, CartItem savedForLaterProduct) {
        if (savedForLaterProduct.getIsOnSale()) {
            viewHolder.productRetailPrice.setVisibility(View.VISIBLE);
            viewHolder.productRetailPrice.setText(savedForLaterProduct.getRetailPrice());
            // OR-ing the flag keeps the view's existing paint flags.
            viewHolder.productRetailPrice.setPaintFlags(viewHolder.productRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.productPrice.setTextColor(context.getResources().getColor(R.color.sale_color));
        } else {
            viewHolder.productRetailPrice.setVisibility(View.GONE);
            viewHolder.productPrice.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    /**
     * The badge shows upper-cased text with the item's own colors, and is hidden when the badge or
     * its text is missing.
     */
    private void setProductBadge(final MyBagItemListViewHolder viewHolder, CartItem cartItem) {
        if(cartItem != null && cartItem.getAppProductBadge() != null && !TextUtils.isEmpty(cartItem.getAppProductBadge().getText())){
            viewHolder.bestSellerBadge.setVisibility(View.VISIBLE);
            viewHolder.bestSellerBadge.setText(cartItem.getAppProductBadge().getText().toUpperCase());
            // The colors are converted from RGBA order to the ARGB order that Color.parseColor
            // reads; a string it cannot parse throws.
            viewHolder.bestSellerBadge.setTextColor(Color.parseColor(Utilities.convertRGBAToARGB(cartItem.getAppProductBadge().getTextColor())));
            viewHolder.bestSellerBadge.setBackgroundColor(Color.parseColor(Utilities.convertRGBAToARGB(cartItem.getAppProductBadge().getBackgroundColor())));
        }else{
            viewHolder.bestSellerBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Lists the item's sizes in a cancelable dialog with no size chart label. Tapping an in-stock
     * size applies it and closes the dialog; tapping an out-of-stock size does nothing and leaves
     * the dialog open.
     */
    private void showSizesDialog(final CartItem cartItem, final TextView selectedProductSize, final int selectedProductPosition, final TextView selectedProductSizeStockInfo) {
        final ProductSizeListAdapter productSizeListAdapter = new ProductSizeListAdapter(context, cartItem.getSizeDetails(), SizeScreenEnum.Default);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.produt_size_dialog_layout);
        (dialog.findViewById(R.id.size_chart_label)).setVisibility(View.GONE);
        ListView list = (ListView) dialog.findViewById(R.id.listview);
        list.setAdapter(productSizeListAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Size selectedSize = productSizeListAdapter.getItem(position);
                if (!selectedSize.isOutOfStock()) {
                    setSelectedSize(selectedSize,selectedProductPosition, selectedProductSize, selectedProductSizeStockInfo, cartItem);
                    dialog.dismiss();
                }
            }
        });

        dialog.setCancelable(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = context.getResources().getDimensionPixelSize(R.dimen.recently_viewed_product_item_width);
        // More than 4 sizes caps the dialog at a fixed height so the list scrolls; 4 or fewer let
        // it wrap its content.
        if (cartItem.getSizeDetails() != null && cartItem.getSizeDetails().size() > 4) {
            params.height = context.getResources().getDimensionPixelSize(R.dimen.list_view_half_height);
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * Applies a new size only when it differs (case ignored) from the item's current size at that
     * adapter position, using getItem's position - 1 lookup.
     */
    private void setSelectedSize(final Size selectedSize,int selectedProductPosition, final TextView selectedProductSize, final TextView selectedProductSizeStockInfo,CartItem cartItem) {
        if (!selectedSize.getSize().equalsIgnoreCase(getItem(selectedProductPosition).getSize())) {
            // The label shows the size's display label, while the item stores the raw size value.
            selectedProductSize.setText(selectedSize.getSizeLabel());
            if (!TextUtils.isEmpty(selectedSize.getQuantityStatus())) {
                // Stock info appears only for a status other than the in_stock string; it is
                // hidden for an empty status or in stock.
                if (!selectedSize.getQuantityStatus().equalsIgnoreCase(context.getString(R.string.in_stock))) {
                    selectedProductSizeStockInfo.setVisibility(View.VISIBLE);
                    selectedProductSizeStockInfo.setText(selectedSize.getQuantityStatus());
                } else {
                    selectedProductSizeStockInfo.setVisibility(View.GONE);
                }
            } else {
                selectedProductSizeStockInfo.setVisibility(View.GONE);
            }
            // The new size goes into updatedSize before the presenter call and into size only
            // after it, so the presenter sees both the old and the new size.
            cartItem.setUpdatedSize(selectedSize.getSize());
            if (presenter instanceof MyBagPresenter) {
                ((MyBagPresenter)presenter).updateBagProduct(cartItem, selectedProductPosition, ShoppingBagActionEnum.updateSize.name());
                cartItem.setSize(selectedSize.getSize());
            }
        }
    }

    /**
     * Offers quantities 1 to 10 in a cancelable dialog. Picking a different number updates the
     * label and the item and asks the presenter to update the bag; picking the current number only
     * closes the dialog.
     */
    private void showQuantityDialog(final CartItem cartItem, final TextView selectedProductSize, final int selectedProductPosition) {
        final List<Integer> quantityList = new ArrayList<Integer>();
        for (int loop = 1; loop <= 10; loop++) {
            quantityList.add(loop);
        }
        // The size list given to the adapter is always empty here.
        List<String> sizeList = new ArrayList<>();
        final ProductQuantityListAdapter quantityListAdapter = new ProductQuantityListAdapter(context, quantityList, sizeList);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_listview_layout);
        ListView list = (ListView) dialog.findViewById(R.id.listview);
        list.setAdapter(quantityListAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (presenter instanceof MyBagPresenter) {
                    // Changes only when the picked quantity differs from the item's current one.
                    if(quantityListAdapter.getItem(position) != cartItem.getQuantity()) {
                        selectedProductSize.setText(String.valueOf(quantityListAdapter.getItem(position).intValue()));
                        cartItem.setQuantity(quantityListAdapter.getItem(position));
                        ((MyBagPresenter) presenter).updateBagProduct(cartItem, selectedProductPosition, ShoppingBagActionEnum.updateQuantity.name());
                    }
                }
                // The dialog closes on any pick, whether or not anything changed.
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = context.getResources().getDimensionPixelSize(R.dimen.custom_dialog_width);
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * Maps an adapter position to its cart item. For example, position 1 returns items[0]; the
     * header and footer positions have no item.
     */
    public CartItem getItem(int position) {
        return items.get(position - 1);
    }

    private boolean isPositionHeader(int position) {
        return position == TYPE_HEADER;
    }

    /**
     * The footer is always last. For example, with 3 items it is at position 4.
     */
    private boolean isPositionFooter(int position) {
        int size = items.size();
        return (position == size + 1);
    }

    @Override
    public int getItemCount() {
        // Two rows more than the items, for the header and footer, so an empty bag still shows
        // both at positions 0 and 1.
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, position items.size() + 1 is the footer, and every position
        // between is a bag item.
        return isPositionHeader(position) ? TYPE_HEADER : isPositionFooter(position) ? TYPE_FOOTER : TYPE_BAG_ITEM;
    }
}
