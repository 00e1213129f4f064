/*
 * Caches every view of the bag list's footer row: price lines, checkout and save buttons, card
 * logos, help and payment messages and a horizontally scrolling recommendations strip. All lookups
 * happen once in the constructor, and binding code then fills or toggles the public fields
 * directly. Several ids are the same ones the header holder uses, which works because each lookup
 * searches only this holder's own itemView.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.domain.R;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomHorizontalScrollView;
import com.valdetor.domain.widgets.CustomTextView;

/**
 * View Holder with information needed for My Bag Fragment Footer.
 *
 */
public class MyBagFooterViewHolder extends RecyclerView.ViewHolder {
  /**
   * Label views are paired with value views, such as the subtotal text with the subtotal amount
   * and the preorder text with its price.
   */
  public TextView subtotalText;

  public TextView subtotal;

  public TextView preorders;

  public TextView preordersPrice;

  public TextView shippingPrice;

  public TextView estimatedTotalPrice;

  public TextView preorderMessage;

  public TextView viewOptions;

  public TextView estimatedTotalDollarPrice;

  public TextView currencyMessage;

  public TextView unshippableMessage;

  public CustomButton proceedToCheckout;

  public CustomButton saveBagForLater;

  public CustomButton payPalCheckout;

  public CustomTextView dutyMsg;

  /**
   * A single comma-separated declaration, so all five logo fields share the ImageView type while
   * each still needs its own lookup below.
   */
  public ImageView jcbImageView, discoverImageView, visaImageView, masterCardImageView,
      americanExpImageView;

  public LinearLayout paymentImages;

  /**
   * All three fields here share the CustomTextView type, and the two below likewise share one
   * declaration.
   */
  public CustomTextView shippingMsg, needHelpNo, alipayMsg;

  public ImageView alipayLogo;

  public RelativeLayout alipayMsgLayout;

  public CustomHorizontalScrollView scrollView;

  public LinearLayout beautyRecommendations;

  public CustomTextView signInMsg, headerMsg;

  public MyBagFooterViewHolder(View itemView) {
    super(itemView);
    subtotalText = (TextView) itemView.findViewById(R.id.my_bag_sub_total_text);
    subtotal = (TextView) itemView.findViewById(R.id.my_bag_sub_total_value);
    preorders = (TextView) itemView.findViewById(R.id.my_bag_preorder_text);
    preordersPrice = (TextView) itemView.findViewById(R.id.my_bag_preorder_price);
    shippingPrice = (TextView) itemView.findViewById(R.id.my_bag_shipping_price);
    estimatedTotalPrice = (TextView) itemView.findViewById(R.id.myBag_estimate_totalPrice);
    preorderMessage = (TextView) itemView.findViewById(R.id.my_bag_preorder_message);
    viewOptions = (TextView) itemView.findViewById(R.id.myBag_view_options);
    // Wrapped only for length; this id differs from the plain estimated-total id above by its
    // dollar suffix.
    estimatedTotalDollarPrice =
        (TextView) itemView.findViewById(R.id.myBag_estimate_totalDollarPrice);
    currencyMessage = (TextView) itemView.findViewById(R.id.myBag_currecy_message);
    unshippableMessage = (TextView) itemView.findViewById(R.id.my_bag_unsihpple_message);
    proceedToCheckout = (CustomButton) itemView.findViewById(R.id.my_bag_proceed_checkout);
    saveBagForLater = (CustomButton) itemView.findViewById(R.id.my_bag_save_for_later);
    payPalCheckout = (CustomButton) itemView.findViewById(R.id.my_bag_paypal_checkout);
    // Same duty-message id as in the header holder; each holder finds its own copy inside its own
    // row.
    dutyMsg = (CustomTextView)itemView.findViewById(R.id.myBag_duty_message);

    // Each logo has its own id, so a layout lacking one leaves that field null and any call on it
    // throws NullPointerException.
    jcbImageView = (ImageView) itemView.findViewById(R.id.my_bag_jcb_img);
    discoverImageView = (ImageView) itemView.findViewById(R.id.my_bag_discover_img);
    visaImageView = (ImageView) itemView.findViewById(R.id.my_bag_visa_img);
    masterCardImageView = (ImageView) itemView.findViewById(R.id.my_bag_mc_img);
    americanExpImageView = (ImageView) itemView.findViewById(R.id.my_bag_ae_img);
    paymentImages = (LinearLayout) itemView.findViewById(R.id.payment_images);


    // The payment message's RelativeLayout is held apart from its text and logo, so the whole
    // group can be toggled as one view.
    shippingMsg = (CustomTextView) itemView.findViewById(R.id.my_bag_shipping_msg);
    needHelpNo = (CustomTextView) itemView.findViewById(R.id.need_help_no);
    alipayLogo = (ImageView) itemView.findViewById(R.id.myrv_alipay_logo);
    alipayMsg = (CustomTextView) itemView.findViewById(R.id.myrv_alipay_msg);
    alipayMsgLayout = (RelativeLayout) itemView.findViewById(R.id.alipay_msg_layout);

    // The scroll view and the recommendation layout are found in the footer's own view tree, like
    // every other field here.
    scrollView=(CustomHorizontalScrollView) itemView.findViewById(R.id.productsScrollView);
    beautyRecommendations=(LinearLayout) itemView.findViewById(R.id.myBag_beautyLayout);
    headerMsg=(CustomTextView) itemView.findViewById(R.id.myBag_beauty_message);
    signInMsg=(CustomTextView) itemView.findViewById(R.id.myBag_loginMessage);
  }
}
