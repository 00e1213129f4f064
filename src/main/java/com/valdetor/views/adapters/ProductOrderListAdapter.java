/*
 * Binds cart items into checkout review rows, one row per list entry. getView reuses rows through
 * a ViewHolder stored in the view tag. It hands each item to setCartItem together with the
 * application context. setCartItem picks between a gift-certificate layout and a regular product
 * layout, then fills in the disclaimer, inventory and coupon notices. displayPrice and
 * setProductBadge each handle one part of the row. Because rows are recycled, most steps set
 * visibility explicitly so that an earlier item's views do not show through.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdetor.data.model.CartItem;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductOrderListAdapter extends ArrayAdapter<CartItem> {
    private final Context context;
    private final List<CartItem> cartItems;

    public ProductOrderListAdapter(Context context, List<CartItem> cartItems) {
        // The superclass gets cartItems, so its getCount reports that list's size.
        super(context, R.layout.checkout_review_item, cartItems);
        this.context = context;
        this.cartItems = cartItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;
        // Inflates the layout and looks up child views only when no recycled row is passed in; a
        // reused row gets its holder back from the tag.
        if (rowView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = layoutInflater.inflate(R.layout.checkout_review_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.productImage = rowView.findViewById(R.id.product_image_square);
            viewHolder.productBrandName = rowView.findViewById(R.id.product_brand);
            viewHolder.productName = rowView.findViewById(R.id.product_name);
            viewHolder.productPrice = rowView.findViewById(R.id.txt_sale_price);
            viewHolder.productRetailPrice = rowView.findViewById(R.id.product_price);
            viewHolder.productColor = rowView.findViewById(R.id.item_detail_color);
            viewHolder.productDisclaimer = rowView.findViewById(R.id.product_disclaimer);
            viewHolder.productPromoCodeDisclaimer = rowView.findViewById(R.id.product_promo_code_disclaimer);
            viewHolder.productSelectedSize = rowView.findViewById(R.id.item_detail_size);
            viewHolder.productQuantity = rowView.findViewById(R.id.item_detail_quantity);
            viewHolder.giftMsg = rowView.findViewById(R.id.item_detail_msg);
            viewHolder.productBadge = rowView.findViewById(R.id.product_badge_txt);
            viewHolder.proWarningLayout = rowView.findViewById(R.id.pro_warning_layout);
            viewHolder.giftVal = rowView.findViewById(R.id.gift_certificate_val);
            viewHolder.giftRecepient = rowView.findViewById(R.id.gift_certificate_recipient);
            viewHolder.productCode = rowView.findViewById(R.id.txt_style_no);
            viewHolder.inventoryDisclaimer = rowView.findViewById(R.id.inventory_disclaimer);
            viewHolder.divider = rowView.findViewById(R.id.divider);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // setCartItem receives the application context, not the adapter's own context, for its
        // string and color lookups.
        setCartItem(cartItems.get(position), context.getApplicationContext(), viewHolder);

        return rowView;
    }

    private void setCartItem(CartItem cartItem, final Context context, ViewHolder viewHolder) {
        // A null entry leaves the row untouched, so a recycled view keeps showing the previous
        // item's content.
        if (cartItem != null) {
            Picasso.get().
                    load(Utilities.getURLwithSchemeHostPath(cartItem.getImageURL())).placeholder(R.drawable.product_image_placeholder).error(R.drawable.product_image_placeholder).into(viewHolder.productImage);
            // The divider is hidden for every non-null item.
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.productName.setText(cartItem.getProductName());
            setProductBadge(cartItem, viewHolder);
            viewHolder.productBrandName.setText(cartItem.getBrandName());
            viewHolder.productCode.setText("Style No: " + cartItem.getCode());
            // A gift certificate shows its value, an optional recipient and an optional message,
            // and hides the style number, prices, color, size, quantity and inventory alert. The
            // shared steps after this branch can still show an inventory alert again.
            if (cartItem.isGiftCert()) {
                viewHolder.giftVal.setText(cartItem.getPrice());
                viewHolder.giftVal.setVisibility(View.VISIBLE);
                // Only emailed certificates name a recipient, shown after a To: prefix.
                if (cartItem.isEmailGiftCert()) {
                    viewHolder.giftRecepient.setText("To: " + cartItem.getGiftRecipient());
                    viewHolder.giftRecepient.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.giftRecepient.setVisibility(View.GONE);
                }
                viewHolder.productCode.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(cartItem.getGiftMsg())) {
                    // gift_message_format receives the message as its format argument.
                    viewHolder.giftMsg.setText(String.format(context.getString(R.string.gift_message_format), cartItem.getGiftMsg()));
                    viewHolder.giftMsg.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.giftMsg.setVisibility(View.GONE);
                }
                viewHolder.productPrice.setVisibility(View.GONE);
                viewHolder.productRetailPrice.setVisibility(View.GONE);
                viewHolder.productColor.setVisibility(View.GONE);
                viewHolder.productSelectedSize.setVisibility(View.GONE);
                viewHolder.productQuantity.setVisibility(View.GONE);
                viewHolder.inventoryDisclaimer.setVisibility(View.GONE);
            } else {
                // Regular product: shows again the views that the gift branch hides, then fills
                // them in.
                viewHolder.productCode.setVisibility(View.VISIBLE);
                viewHolder.giftMsg.setVisibility(View.GONE);
                viewHolder.giftVal.setVisibility(View.GONE);
                viewHolder.giftRecepient.setVisibility(View.GONE);
                viewHolder.productBrandName.setVisibility(View.VISIBLE);
                viewHolder.productRetailPrice.setVisibility(View.VISIBLE);
                viewHolder.productPrice.setVisibility(View.VISIBLE);
                viewHolder.productColor.setVisibility(View.VISIBLE);
                viewHolder.productSelectedSize.setVisibility(View.VISIBLE);
                viewHolder.productQuantity.setVisibility(View.VISIBLE);
                viewHolder.productName.setText(cartItem.getProductName());
                viewHolder.productBrandName.setText(cartItem.getBrandName());
                // productPrice holds getPrice; displayPrice then sets its color and decides
                // whether to show the struck-through retail price.
                viewHolder.productPrice.setText(cartItem.getPrice());
                displayPrice(cartItem, context, viewHolder);

                // An empty color hides the color line, overriding the visibility set just above.
                if (!TextUtils.isEmpty(cartItem.getColor())) {
                    viewHolder.productColor.setText(context.getString(R.string.color_label) + ": " + cartItem.getColor());
                    viewHolder.productColor.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.productColor.setVisibility(View.GONE);
                }

                // A size equal to the cart_size_one_size_code string is shown as the readable
                // cart_size_one_size label; any other size is shown as it is after the size label.
                if (TextUtils.equals(cartItem.getSize(), context.getString(R.string.cart_size_one_size_code))) {
                    viewHolder.productSelectedSize.setText(context.getString(R.string.cart_size_label) + " " + context.getString(R.string.cart_size_one_size));
                } else {
                    viewHolder.productSelectedSize.setText(context.getString(R.string.cart_size_label) + " " + cartItem.getSize());
                }

                viewHolder.productQuantity.setText(context.getString(R.string.quantity_label) + ": " + cartItem.getQuantity());
            }

            // Precedence: the concise disclaimer first, then the HTML disclaimer, otherwise the
            // disclaimer is hidden.
            if (!TextUtils.isEmpty(cartItem.getConciseDisclaimer())) {
                viewHolder.productDisclaimer.setVisibility(View.VISIBLE);

                // An on-sale item enters this branch but gets no prefix, so its text is the
                // concise disclaimer, plus the beauty policy when that applies.
                if (cartItem.isPreOrder() || cartItem.isFinalSale() || cartItem.isOnSale()) {

                    String disclaimer = "";

                    if (cartItem.isPreOrder()) {
                        disclaimer = "Preorder \n";
                    } else if (cartItem.isFinalSale()) {
                        disclaimer = "Final Sale \n";
                    }

                    disclaimer = disclaimer.concat(cartItem.getConciseDisclaimer());

                    // The policy disclaimer is appended after a blank line only for the category
                    // named beauty, compared without regard to case.
                    if (!TextUtils.isEmpty(cartItem.getProductPolicyDisclaimer())
                            && !TextUtils.isEmpty(cartItem.getCategoryName())
                            && cartItem.getCategoryName().equalsIgnoreCase("beauty")) {
                        disclaimer = disclaimer.concat("\n\n").concat(cartItem.getProductPolicyDisclaimer());
                    }

                    SpannableString str = new SpannableString(disclaimer);

                    // The bold ranges cover just the prefix words: Preorder is 8 characters and
                    // Final Sale is 10, so the trailing space and newline stay regular. Changing
                    // the prefix text requires changing these numbers.
                    if (cartItem.isPreOrder()) {
                        str.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (cartItem.isFinalSale()) {
                        str.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    viewHolder.productDisclaimer.setText(str);
                } else {
                    viewHolder.productDisclaimer.setText(cartItem.getConciseDisclaimer());
                }
            } else if (!TextUtils.isEmpty(cartItem.getDisclaimer())) {
                // Unlike the concise disclaimer, this fallback is parsed as HTML.
                viewHolder.productDisclaimer.setText(Html.fromHtml(cartItem.getDisclaimer()));
                viewHolder.productDisclaimer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.productDisclaimer.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(cartItem.getInventoryAlert())) {
                viewHolder.inventoryDisclaimer.setText(cartItem.getInventoryAlert());
                viewHolder.inventoryDisclaimer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.inventoryDisclaimer.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(cartItem.getCouponNotification())) {
                viewHolder.productPromoCodeDisclaimer.setText(cartItem.getCouponNotification());
                viewHolder.productPromoCodeDisclaimer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.productPromoCodeDisclaimer.setVisibility(View.GONE);
            }
            // The pro warning layout is hidden for every non-null item.
            viewHolder.proWarningLayout.setVisibility(View.GONE);
        }
    }

    private void displayPrice(CartItem item, Context ctx, ViewHolder viewHolder) {
        // getIsOnSale drives the price display, not isOnSale, which the disclaimer logic uses. The
        // strike-through flag is added with a bitwise OR; the non-sale branch hides the view
        // rather than removing the flag.
        if (item.getIsOnSale()) {
            viewHolder.productRetailPrice.setVisibility(View.VISIBLE);
            viewHolder.productRetailPrice.setText(item.getRetailPrice());
            viewHolder.productRetailPrice.setPaintFlags(viewHolder.productRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.productPrice.setTextColor(ctx.getResources().getColor(R.color.sale_color));
        } else {
            viewHolder.productRetailPrice.setVisibility(View.GONE);
            viewHolder.productPrice.setTextColor(ctx.getResources().getColor(R.color.black));
        }
    }

    private void setProductBadge(CartItem item, ViewHolder viewHolder) {
        // The badge appears only when it has non-empty text. Its colors arrive as RGBA strings,
        // and convertRGBAToARGB turns them into the input for Color.parseColor, which throws
        // IllegalArgumentException on a string it cannot parse.
        if (item != null && item.getAppProductBadge() != null && !TextUtils.isEmpty(item.getAppProductBadge().getText())) {
            viewHolder.productBadge.setVisibility(View.VISIBLE);
            viewHolder.productBadge.setText(item.getAppProductBadge().getText().toUpperCase());
            viewHolder.productBadge.setTextColor(Color.parseColor(Utilities.convertRGBAToARGB(item.getAppProductBadge().getTextColor())));
            viewHolder.productBadge.setBackgroundColor(Color.parseColor(Utilities.convertRGBAToARGB(item.getAppProductBadge().getBackgroundColor())));
        } else {
            viewHolder.productBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the row's child views so they are looked up only when the row is inflated.
     */
    private class ViewHolder {
        TextView productBrandName;
        public TextView productName;
        public ImageView productImage;
        public TextView productPrice;
        TextView productRetailPrice;
        TextView productColor;
        TextView productDisclaimer;
        TextView productPromoCodeDisclaimer;
        public TextView productSelectedSize;
        TextView productQuantity;
        TextView giftMsg;
        TextView productBadge;
        LinearLayout proWarningLayout;
        TextView giftVal;
        TextView giftRecepient;
        public TextView productCode;
        TextView inventoryDisclaimer;
        View divider;
    }
}
