/*
 * Binds one cart line item into a checkout review row. The constructor looks up the child views
 * once, and setCartItem then fills them on each bind. It loads the image and sets the name, badge
 * and style number. It then takes either the gift-certificate path or the regular-product path,
 * and finally fills the disclaimer, inventory alert, coupon note and warning link. Helpers handle
 * sale pricing, badge colors, and a clickable span that asks a CheckoutReviewPresenter to show a
 * dialog. Because RecyclerView reuses holders, each optional view is shown or hidden on every
 * non-null bind so an earlier item's state does not carry over.
 */
package com.valdetor.views.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.WarningResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.presenters.CheckoutReviewPresenter;
import com.valdetor.presenters.Presenter;
import com.squareup.picasso.Picasso;

public class CheckoutReviewListViewHolder extends RecyclerView.ViewHolder {

    public ImageView productImage;
    public TextView productName;
    public TextView productBrandName;
    public TextView productPrice;
    public TextView productColor;
    public TextView productSelectedSize;
    public TextView productQuantity;
    public TextView productDisclaimer;
    public TextView productPromoCodeDisclaimer;
    private TextView inventoryDisclaimer;
    public TextView productRetailPrice;
    public TextView giftMsg;
    public TextView productBadge;

    private TextView giftVal;
    private TextView giftRecepient;
    private TextView productCode;
    private LinearLayout proWarningLayout;
    private TextView proWarningText;

    /**
     * Shown only when isTriplePointsEligible() is true for the bound item.
     */
    private RelativeLayout triplePointsLayout;

    /**
     * Resolves all child views up front so setCartItem only writes to cached references.
     */
    public CheckoutReviewListViewHolder(View view) {
        super(view);
        initializeCartView(view);

    }

    private void initializeCartView(View view) {
        productImage = (ImageView) view.findViewById(R.id.cart_item_image);
        productBrandName = (TextView) view.findViewById(R.id.cart_item_brand_name);
        productName = (TextView) view.findViewById(R.id.cart_item_name);
        productPrice = (TextView) view.findViewById(R.id.cart_item_price);
        productRetailPrice = (TextView) view.findViewById(R.id.cart_item_retail_price);
        productColor = (TextView) view.findViewById(R.id.cart_item_color);
        productDisclaimer = (TextView) view.findViewById(R.id.cart_item_disclaimer);
        productPromoCodeDisclaimer = (TextView) view.findViewById(R.id.cart_item_promo_message_disclaimer);
        productSelectedSize = (TextView) view.findViewById(R.id.cart_item_size);
        productQuantity = (TextView) view.findViewById(R.id.cart_item_quantity);
        giftMsg = (TextView) view.findViewById(R.id.cart_tv_gift_msg);
        productBadge=view.findViewById(R.id.cart_item_badge);
        proWarningLayout = (LinearLayout) view.findViewById(R.id.lo_pro_warning);
        proWarningText = (TextView) view.findViewById(R.id.tv_proWarning_text);
        giftVal = (TextView) view.findViewById(R.id.cart_tv_gift_price);
        giftRecepient = (TextView) view.findViewById(R.id.cart_tv_gift_recipient);
        productCode = (TextView) view.findViewById(R.id.cart_item_code);
        inventoryDisclaimer = (TextView) view.findViewById(R.id.cart_item_disclaimer_msg);
        triplePointsLayout = (RelativeLayout) view.findViewById(R.id.rl_LR_checkout_review_item);

    }

    /**
     * A null cartItem does nothing and leaves the row as the previous bind left it. The presenter
     * matters only for the warning link, which can appear only when it is a
     * CheckoutReviewPresenter.
     */
    public void setCartItem(CartItem cartItem, Context context, Presenter presenter) {
        if (cartItem != null) {

            // Picasso shows the placeholder drawable while loading and the same drawable if the
            // load fails, so a recycled row shows the placeholder rather than the prior item's
            // picture during the load.
            Picasso.get().load(Utilities.getURLwithSchemeHostPath(cartItem.getImageURL())).placeholder(R.drawable.revolve_logo)
                    .error(R.drawable.revolve_logo).into(productImage);

            productName.setText(cartItem.getProductName());
            setProductBadge(cartItem);
            productBrandName.setText(cartItem.getBrandName());
            // The label prefix is a hard-coded string, not a resource; the gift-certificate path
            // hides this view later.
            productCode.setText("Style No: " + cartItem.getCode());

            if (cartItem.isTriplePointsEligible()) {
                triplePointsLayout.setVisibility(View.VISIBLE);
            } else {
                triplePointsLayout.setVisibility(View.GONE);
            }

            // Gift certificates show the amount and an optional recipient and message, and hide
            // the style number, price, color, size, quantity and inventory views used by physical
            // products.
            if (cartItem.isGiftCert()) {
                giftVal.setText(cartItem.getPrice());
                giftVal.setVisibility(View.VISIBLE);
                // A recipient line appears only for emailed certificates; other certificates hide
                // it.
                if (cartItem.isEmailGiftCert()){
                    giftRecepient.setText("To: " + cartItem.getGiftRecipient());
                    giftRecepient.setVisibility(View.VISIBLE);
                } else {
                    giftRecepient.setVisibility(View.GONE);
                }
                productCode.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(cartItem.getGiftMsg())) {
                    // gift_msg_content is a format string whose placeholder receives the gift
                    // message.
                    giftMsg.setText(String.format(context.getString(R.string.gift_msg_content), cartItem.getGiftMsg()));
                    giftMsg.setVisibility(View.VISIBLE);
                } else
                    giftMsg.setVisibility(View.GONE);
                productPrice.setVisibility(View.GONE);
                productRetailPrice.setVisibility(View.GONE);
                productColor.setVisibility(View.GONE);
                productSelectedSize.setVisibility(View.GONE);
                productQuantity.setVisibility(View.GONE);
                inventoryDisclaimer.setVisibility(View.GONE);
            } else {
                // Regular products restore every view the gift path may have hidden on a recycled
                // row.
                productCode.setVisibility(View.VISIBLE);
                giftMsg.setVisibility(View.GONE);
                giftVal.setVisibility(View.GONE);
                giftRecepient.setVisibility(View.GONE);
                productBrandName.setVisibility(View.VISIBLE);
                productRetailPrice.setVisibility(View.VISIBLE);
                productPrice.setVisibility(View.VISIBLE);
                productColor.setVisibility(View.VISIBLE);
                productSelectedSize.setVisibility(View.VISIBLE);
                productQuantity.setVisibility(View.VISIBLE);
                productName.setText(cartItem.getProductName());
                productBrandName.setText(cartItem.getBrandName());
                productPrice.setText(cartItem.getPrice());
                // Runs after the visibility resets above, so it has the final say on the retail
                // price view and on the current price color.
                displayPrice(cartItem, context);
                if (!TextUtils.isEmpty(cartItem.getColor())) {
                    productColor.setText(context.getString(R.string.colour) + ": " + cartItem.getColor());
                    productColor.setVisibility(View.VISIBLE);
                } else {
                    productColor.setVisibility(View.GONE);
                }

                // A size equal to the one-size marker string shows the no_size label instead of
                // the raw size value.
                if (TextUtils.equals(cartItem.getSize(), context.getString(R.string.one_size_mode_size))) {
                    productSelectedSize.setText(context.getString(R.string.size) + " " + context.getString(R.string.no_size));
                } else {
                    productSelectedSize.setText(context.getString(R.string.size) + " " + cartItem.getSize());
                }
                productQuantity.setText(context.getString(R.string.qty) + ": " + cartItem.getQuantity());

            }

            // Disclaimer priority is the concise text first, then the HTML disclaimer; with
            // neither, the view is hidden.
            if (!TextUtils.isEmpty(cartItem.getConciseDisclaimer())) {
                productDisclaimer.setVisibility(View.VISIBLE);
                // Plain concise text is used only when the item is not preorder, not final sale
                // and not on sale.
                if (!cartItem.isPreOrder() && !cartItem.isFinalSale() && !cartItem.isOnSale()) {
                    productDisclaimer.setText(cartItem.getConciseDisclaimer());
                } else {
                    // An on-sale item that is neither preorder nor final sale keeps an empty
                    // prefix, so it reaches the spannable path with no bold span.
                    String message = "";
                    if (cartItem.isPreOrder()) {
                        message = "Preorder \n";
                    } else if (cartItem.isFinalSale()) {
                        message = "Final Sale \n";
                    }
                    message = message.concat(cartItem.getConciseDisclaimer());

                    //For Beauty Products
                    if (!TextUtils.isEmpty(cartItem.getProductPolicyDisclaimer()) &&
                            !TextUtils.isEmpty(cartItem.getCategoryName()) &&
                            cartItem.getCategoryName().equalsIgnoreCase("beauty")) {
                        // Reached only when the policy disclaimer is non-empty and the category
                        // name equals beauty, ignoring case. A blank line separates the policy
                        // text from the concise text.
                        message = message.concat("\n\n").concat(cartItem.getProductPolicyDisclaimer());
                    }
                    Spannable spannable = new SpannableString(message);
                    if (cartItem.isPreOrder()) {
                        // Bolds characters 0 to 8, which is exactly the word Preorder; the
                        // trailing newline stays regular.
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (cartItem.isFinalSale()) {
                        // End index 10 covers Final Sale, which is 10 characters including its
                        // space.
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    productDisclaimer.setText(spannable);
                }

            } else if (!TextUtils.isEmpty(cartItem.getDisclaimer())) {
                // Html.fromHtml turns the disclaimer's markup into styled text before display.
                productDisclaimer.setText(Html.fromHtml(cartItem.getDisclaimer()));
                productDisclaimer.setVisibility(View.VISIBLE);
            } else {
                productDisclaimer.setVisibility(View.GONE);
            }
            // Runs after both branches, so a non-empty alert is shown even for a gift certificate
            // whose branch hid this view.
            if (!TextUtils.isEmpty(cartItem.getInventoryAlert())) {
                inventoryDisclaimer.setText(cartItem.getInventoryAlert());
                inventoryDisclaimer.setVisibility(View.VISIBLE);
            } else
                inventoryDisclaimer.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(cartItem.getCouponNotification())) {
                productPromoCodeDisclaimer.setText(cartItem.getCouponNotification());
                productPromoCodeDisclaimer.setVisibility(View.VISIBLE);
            } else {
                productPromoCodeDisclaimer.setVisibility(View.GONE);
            }
            // The warning link is built only for a CheckoutReviewPresenter with a non-null
            // warning; in every other case the whole warning layout is hidden.
            if (presenter instanceof CheckoutReviewPresenter) {
                if (cartItem.getCancerWarning() != null) {
                    setClickforProWarning(proWarningText, cartItem.getCancerWarning(), context, presenter);
                } else
                    proWarningLayout.setVisibility(View.GONE);
            } else
                proWarningLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Shows the warning layout only when the bullet text is non-empty, and hides it otherwise. The
     * first occurrence of the underline phrase becomes a clickable span that opens a presenter
     * dialog with the warning's alert title and message.
     */
    private void setClickforProWarning(TextView proWarningText, final WarningResponse prop65, final Context context, final Presenter presenter) {
        if (!TextUtils.isEmpty(prop65.getBulletpoint())) {
            proWarningLayout.setVisibility(View.VISIBLE);

            String bulletPoint;
            // Only the U+26A0 character followed by a space is removed. A bare U+26A0 with no
            // trailing space passes this check but stays in the text.
            if (prop65.getBulletpoint().contains("\u26A0")) {
                bulletPoint = prop65.getBulletpoint().replace("\u26A0 ", "");
            } else {
                bulletPoint = prop65.getBulletpoint();
            }

            SpannableString warning = new SpannableString(bulletPoint);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // A null presenter, or one that is not a CheckoutReviewPresenter, makes the
                    // click do nothing.
                    if (presenter != null && presenter instanceof CheckoutReviewPresenter) {
                        ((CheckoutReviewPresenter) presenter).showDialog(prop65.getAlertTitle(), prop65.getAlertMessage(), true);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // super applies the default link styling, including the underline; the color
                    // is then forced to black.
                    ds.setColor(ContextCompat.getColor(context, R.color.black));
                }
            };

            // Only the first match is made clickable. Example: bullet Read the warning here with
            // phrase here gives indexOf 17, so the span covers 17 to 21. An empty or absent phrase
            // leaves the text without a link.
            if (!TextUtils.isEmpty(prop65.getBulletpointUnderline()) && bulletPoint.contains(prop65.getBulletpointUnderline())) {
                int underlineStartNo = bulletPoint.indexOf(prop65.getBulletpointUnderline());
                warning.setSpan(clickableSpan, underlineStartNo, underlineStartNo + prop65.getBulletpointUnderline().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            proWarningText.setText(warning);
            // LinkMovementMethod routes touches to the ClickableSpan; without it the span would
            // draw but never receive clicks.
            proWarningText.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            proWarningLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For sale items, shows the retail price struck through by OR-ing the strike-through paint
     * flag, and colors the current price with sale_color. Otherwise it hides the retail price and
     * colors the current price black.
     */
    private void displayPrice(CartItem cartItem, Context context) {

        if (cartItem.getIsOnSale()) {
            productRetailPrice.setVisibility(View.VISIBLE);
            productRetailPrice.setText(cartItem.getRetailPrice());
            productRetailPrice.setPaintFlags(productRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            productPrice.setTextColor(context.getResources().getColor(R.color.sale_color));
        } else {
            productRetailPrice.setVisibility(View.GONE);
            productPrice.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    /**
     * Hides the badge when the item, its badge or the badge text is missing. Otherwise it shows
     * the text in upper case, and Utilities converts the text and background colors from RGBA to
     * ARGB strings before Color.parseColor. Color.parseColor throws IllegalArgumentException for a
     * string it cannot parse.
     */
    private void setProductBadge(CartItem cartItem) {
        if (cartItem == null || cartItem.getAppProductBadge() == null || TextUtils.isEmpty(cartItem.getAppProductBadge().getText())) {
            productBadge.setVisibility(View.GONE);
        } else {
            productBadge.setVisibility(View.VISIBLE);
            productBadge.setText(cartItem.getAppProductBadge().getText().toUpperCase());
            productBadge.setTextColor(Color.parseColor(Utilities.convertRGBAToARGB(cartItem.getAppProductBadge().getTextColor())));
            productBadge.setBackgroundColor(Color.parseColor(Utilities.convertRGBAToARGB(cartItem.getAppProductBadge().getBackgroundColor())));
        }

    }

}
