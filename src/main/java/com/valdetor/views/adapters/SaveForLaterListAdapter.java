/*
 * Binds saved-for-later cart items to rows of a RecyclerView and turns each row's taps into calls
 * on the presenter. Each bind runs the same steps in order: early-access badge, product or
 * gift-certificate details with edit buttons, inventory and disclaimer messages, then the
 * out-of-stock notice. Each step sets every view it touches to VISIBLE or GONE, so a recycled row
 * keeps nothing from its last item. A row switches between an edit layout and an update layout.
 * The size and quantity dialogs write the user's choice onto the CartItem, and the update button
 * sends that item to the presenter. Bag-level message text comes from the shared MyBagResponse.
 */
package com.valdetor.views.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.Size;
import com.valdetor.domain.R;
import com.valdetor.domain.common.SizeScreenEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.presenters.Presenter;
import com.valdetor.presenters.SaveBagLaterPresenter;
import com.valdetor.views.viewholders.SaveForLaterItemListViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for responding to data requests for the Save for later
 * recyclerview and constructing the actual Views that will be displayed
 * within the RecyclerView's Viewholder
 */
public class SaveForLaterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type. getItemViewType returns it for every position, so onCreateViewHolder
     * reaches its exception only if some other type value is passed in.
     */
    private static final int SAVE_FOR_LTR_ITEM = 1;

    /**
     * Rows are read by index from this list, and getItemCount reports its size, so both follow any
     * change made to the list passed to the constructor.
     */
    private List<CartItem> items;
    private Context context;
    /**
     * Every row action is sent only when this is a SaveBagLaterPresenter; with any other presenter
     * the taps do nothing.
     */
    private Presenter presenter;
    /**
     * Supplies the out-of-stock and can't-ship-outside-US messages that all rows share.
     */
    private MyBagResponse myBagResponse;
    /**
     * Holds the last size picked in any row's size dialog; setSelectedSize writes it.
     */
    private Size selectedSize;
    @Override
    public int getItemViewType(int position) {
        return SAVE_FOR_LTR_ITEM;
    }
    public SaveForLaterListAdapter(Context context, MyBagResponse myBagResponse, Presenter presenter, List<CartItem> items) {
        this.context = context;
        this.myBagResponse = myBagResponse;
        this.presenter = presenter;
        this.items = items;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == SAVE_FOR_LTR_ITEM) {
            // attachToRoot is false because the RecyclerView attaches the row view itself once the
            // holder is returned.
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.save_for_later_item_listview, parent, false);
            return new SaveForLaterItemListViewHolder(itemView);
        }
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setBagItemsData(holder, position);
    }

    private void setBagItemsData(RecyclerView.ViewHolder holder, int position) {
        // Binding goes ahead only for the expected holder type and an index inside the list, so a
        // stale position cannot cause items.get to throw.
        if(Utilities.isInstanceOf( SaveForLaterItemListViewHolder.class,holder) &&  position < getItemCount()) {
            final CartItem cartItem = items.get(position);
            setEarlyAccess((SaveForLaterItemListViewHolder) holder, cartItem);
            // setProductData runs setEditLayoutButtons, so a recycled row that was left in update
            // mode goes back to the edit buttons here.
            setProductData((SaveForLaterItemListViewHolder) holder, position, cartItem);
            setInventoryMsgs((SaveForLaterItemListViewHolder) holder, position, cartItem);
            setOutOfStockCondition((SaveForLaterItemListViewHolder) holder,position, cartItem );
        }
    }

    /**
     * Shows the bag-level out-of-stock message for an out-of-stock item. If that message is empty
     * the notice is hidden, even though the item is out of stock.
     */
    private void setOutOfStockCondition(SaveForLaterItemListViewHolder holder, int position,final CartItem cartItem) {
        if(cartItem.isOutOfStock()) {
            holder.unAvailableMessage.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(myBagResponse.getOutOfStockMsg())) {
                // The message becomes a link only when the underline phrase is non-empty and
                // appears in it; otherwise it is shown as plain text.
                if(!TextUtils.isEmpty(myBagResponse.getOutOfStockUnderlineMsg()) && myBagResponse.getOutOfStockMsg().contains(myBagResponse.getOutOfStockUnderlineMsg())) {
                    SpannableString unavailableMsg = new SpannableString(myBagResponse.getOutOfStockMsg());
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View textView) {
                            // A tap on the linked part removes the item, the same as the remove
                            // button.
                            removeItemFromBag(cartItem);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // The super call keeps the default link styling, such as underline;
                            // only the colour is replaced with the sale colour.
                            super.updateDrawState(ds);
                            ds.setColor(ContextCompat.getColor(context,R.color.sale_color));
                        }
                    };
                    // The span starts at the first occurrence of the underline phrase and runs to
                    // the end of the message. For "Item unavailable. Remove" with phrase "Remove",
                    // it covers characters 18 to 24.
                    unavailableMsg.setSpan(clickableSpan,
                            myBagResponse.getOutOfStockMsg().indexOf(myBagResponse.getOutOfStockUnderlineMsg()),
                            myBagResponse.getOutOfStockMsg().length(), 0);
                    holder.unAvailableMessage.setText(unavailableMsg);
                    // Without LinkMovementMethod, a TextView does not pass taps to its
                    // ClickableSpans.
                    holder.unAvailableMessage.setMovementMethod(LinkMovementMethod.getInstance());
                }else
                    holder.unAvailableMessage.setText(myBagResponse.getOutOfStockMsg());
            } else {
                holder.unAvailableMessage.setVisibility(View.GONE);
            }
        } else {
            holder.unAvailableMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Sets three messages in turn: the low-inventory alert, the product disclaimer, and the
     * can't-ship-outside-US notice. Each one is hidden when it has no text.
     */
    private void setInventoryMsgs(SaveForLaterItemListViewHolder holder, int position, final CartItem cartItem) {
        if(!TextUtils.isEmpty(cartItem.getInventoryAlert())) {
            holder.oneLeftInStockMsg.setVisibility(View.VISIBLE);
            holder.oneLeftInStockMsg.setText(cartItem.getInventoryAlert());
        } else {
            holder.oneLeftInStockMsg.setVisibility(View.GONE);
        }

        // The short disclaimer is preferred. The full HTML disclaimer is used only when the short
        // one is empty.
        if(!TextUtils.isEmpty(cartItem.getConciseDisclaimer())) {
            holder.productDisclaimer.setVisibility(View.VISIBLE);
            // On-sale items take this branch too, but they get no prefix and no bold text, only
            // the disclaimer plus the optional beauty policy.
            if(cartItem.isPreOrder() || cartItem.isFinalSale() || cartItem.isOnSale()) {
                String message = "";
                // Preorder wins over final sale when both flags are set, so only one prefix line
                // is ever added.
                if(cartItem.isPreOrder()) {
                    message = "Preorder \n";
                } else if (cartItem.isFinalSale()) {
                    message = "Final Sale \n";
                }
                message = message.concat(cartItem.getConciseDisclaimer());
                // The policy disclaimer is added after a blank line, only for items whose category
                // name is "beauty" in any letter case.
                if(!TextUtils.isEmpty(cartItem.getProductPolicyDisclaimer()) && !TextUtils.isEmpty(cartItem.getCategoryName()) && cartItem.getCategoryName().equalsIgnoreCase("beauty")) {
                    message = message.concat("\n\n").concat(cartItem.getProductPolicyDisclaimer());
                }
                SpannableString disclaimerMsg =  new SpannableString(message);
                if(cartItem.isPreOrder()) {
                    // "Preorder \n" is 10 characters; the range 0 to 8 bolds only the word
                    // "Preorder", leaving out the space and newline.
                    disclaimerMsg.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (cartItem.isFinalSale()) {
                    // "Final Sale \n" is 12 characters; 0 to 10 bolds exactly "Final Sale".
                    disclaimerMsg.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.productDisclaimer.setText(disclaimerMsg);
            } else {
                holder.productDisclaimer.setText(cartItem.getConciseDisclaimer());
            }

        } else {
            if(!TextUtils.isEmpty(cartItem.getDisclaimer())) {
                holder.productDisclaimer.setVisibility(View.VISIBLE);
                // Html.fromHtml renders any markup in the full disclaimer instead of showing the
                // raw tags.
                holder.productDisclaimer.setText(Html.fromHtml(cartItem.getDisclaimer()));
            } else {
                holder.productDisclaimer.setVisibility(View.GONE);
            }

        }

        // The notice is shown only when the item's flag is set and the bag-level message is
        // non-empty. The text shown, however, is the item's own unshippable message.
        if (cartItem.isCantShipOutsideUS() && !TextUtils.isEmpty(myBagResponse.getCantShipOutsideUSMsg())) {
            holder.unshippableMessage.setVisibility(View.VISIBLE);

            // Same link pattern as the out-of-stock notice. The item's underline phrase must occur
            // in its message, and the span runs from there to the end.
            if(!TextUtils.isEmpty(cartItem.getUnShippableUnderlineMsg()) && cartItem.getUnShippableMsg().contains(cartItem.getUnShippableUnderlineMsg())) {

                SpannableString unavailableMsg = new SpannableString(cartItem.getUnShippableMsg());
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        removeItemFromBag(cartItem);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(context,R.color.sale_color));
                    }
                };


                unavailableMsg.setSpan(clickableSpan,
                        cartItem.getUnShippableMsg().indexOf(cartItem.getUnShippableUnderlineMsg()),
                        cartItem.getUnShippableMsg().length(), 0);
                holder.unshippableMessage.setText(unavailableMsg);
                holder.unshippableMessage.setMovementMethod(LinkMovementMethod.getInstance());


            } else {

                // With no usable underline phrase, the message is shown as HTML with no link.
                holder.unshippableMessage.setText(Html.fromHtml(cartItem.getUnShippableMsg()));
            }

        } else {
            holder.unshippableMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the image, sets up navigation from the image, fills in the gift-certificate or product
     * details, and wires the edit and remove buttons.
     */
    private void setProductData(SaveForLaterItemListViewHolder holder, int position, final CartItem cartItem) {
        // The URL is first passed through Utilities.getURLwithSchemeHostPath. The default bag
        // drawable is shown while loading and again if the load fails.
        Picasso.get()
                .load(Utilities.getURLwithSchemeHostPath(cartItem.getImageURL()))
                .placeholder(R.drawable.bag_default)
                .error(R.drawable.bag_default)
                .into(holder.productImage);

        holder.productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the image opens the gift-certificate screen for gift certificates and
                // the product detail screen for everything else.
                if (presenter instanceof SaveBagLaterPresenter) {
                    if(cartItem.isGiftCert()) {
                        ((SaveBagLaterPresenter) presenter).navigateToGiftCertificate(cartItem);
                    } else {
                        ((SaveBagLaterPresenter) presenter).navigateToPDP(cartItem);
                    }

                }
            }
        });
        holder.productName.setText(cartItem.getProductName());
        if(cartItem.isGiftCert()){
            showGiftCertificateValues(holder, position, cartItem);
        } else {
            showProductValues(holder, position, cartItem);
        }
        // Runs on every bind, which puts the row back in edit mode with the update layout hidden.
        setEditLayoutButtons(holder, cartItem, position);


        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItemFromBag(cartItem);
            }
        });


    }

    /**
     * Sets which action buttons show in edit mode. Out-of-stock items get notify-me; in-stock
     * items get move-to-bag, plus edit unless the item is a gift certificate.
     */
    private void setEditLayoutButtons(final SaveForLaterItemListViewHolder holder, final CartItem cartItem, final int position) {
        holder.editLayout.setVisibility(View.VISIBLE);
        holder.updateLayout.setVisibility(View.GONE);


        // Either stock flag counts. The non-short-circuit | evaluates both getters, but the result
        // is the same as ||.
        if(cartItem.isOOS()|cartItem.isOutOfStock() ) {
            holder.moveToBag.setVisibility(View.GONE);
            holder.edit.setVisibility(View.GONE);
            holder.notifyMe.setVisibility(View.VISIBLE);
            holder.outOfStock.setVisibility(View.VISIBLE);
            // The adapter position goes along with the item so the back-in-stock screen can refer
            // to this row.
            holder.notifyMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(presenter instanceof SaveBagLaterPresenter) {
                        ((SaveBagLaterPresenter) presenter).navigateToBackInStockScreen(cartItem, position);
                    }
                }
            });
        } else {
            holder.moveToBag.setVisibility(View.VISIBLE);
            // Gift certificates cannot be edited, so the edit button and all four editing panels
            // are hidden.
            if(cartItem.isGiftCert()) {
                holder.edit.setVisibility(View.GONE);
                holder.giftValueRL.setVisibility(View.GONE);
                holder.freeSizeFL.setVisibility(View.GONE);
                holder.quantityRL.setVisibility(View.GONE);
                holder.productSizeRL.setVisibility(View.GONE);
            } else {
                holder.edit.setVisibility(View.VISIBLE);
                holder.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setEditLayout(cartItem, holder, position);
                    }
                });
            }
            holder.notifyMe.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the label's space in the layout, so in-stock and
            // out-of-stock rows line up the same way.
            holder.outOfStock.setVisibility(View.INVISIBLE);
            // Moving to the bag sends the item with the device id from Utilities.
            holder.moveToBag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(presenter instanceof SaveBagLaterPresenter) {
                        ((SaveBagLaterPresenter) presenter).moveToBag(cartItem, Utilities.getDeviceId(context));
                    }
                }
            });
        }
    }

    /**
     * Switches the row to update mode, shows the size and quantity panels, fills them from the
     * item, and wires cancel and update.
     */
    private void setEditLayout(final CartItem cartItem, final SaveForLaterItemListViewHolder holder, final int position) {
        holder.editLayout.setVisibility(View.GONE);
        holder.updateLayout.setVisibility(View.VISIBLE);
        holder.giftValueRL.setVisibility(View.GONE);
        holder.freeSizeFL.setVisibility(View.VISIBLE);
        holder.quantityRL.setVisibility(View.VISIBLE);
        holder.productSizeRL.setVisibility(View.VISIBLE);

        setProductSizeData(holder, cartItem, position);
        setProductQuantityData(holder, cartItem, position);

        // Cancel only changes visibility and rebuilds the edit buttons. A size or quantity already
        // picked in the dialogs stays on cartItem.
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.giftValueRL.setVisibility(View.GONE);
                holder.freeSizeFL.setVisibility(View.GONE);
                holder.quantityRL.setVisibility(View.GONE);
                holder.productSizeRL.setVisibility(View.GONE);
                setEditLayoutButtons(holder, cartItem, position);
            }
        });

        // The update request uses the item's current quantity and its updatedSize, which is null
        // unless setSelectedSize stored a different size.
        holder.update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(presenter instanceof SaveBagLaterPresenter) {
                    ((SaveBagLaterPresenter) presenter).updateBagProduct(cartItem, cartItem.getUpdatedSize(), position, Utilities.getDeviceId(context));
                    // The size picked in this row's dialog is written to the item only after the
                    // update request has been made.
                    if (cartItem.getUpdatedSize() != null)
                        cartItem.setSize(cartItem.getUpdatedSize());
                }
            }
        });
    }

    /**
     * The early-access layout is shown or hidden on every bind, so a recycled row never keeps the
     * flag of a previous item.
     */
    private void setEarlyAccess(SaveForLaterItemListViewHolder holder, CartItem cartItem) {
        if(cartItem.isEarlyAccess()){
            holder.earlyAccessLayout.setVisibility(View.VISIBLE);
        } else {
            holder.earlyAccessLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the remove button and by both clickable message spans, so all three go through the
     * same presenter call.
     */
    private void removeItemFromBag(CartItem cartItem) {
        if (presenter instanceof SaveBagLaterPresenter) {
            ((SaveBagLaterPresenter) presenter).removeFromSaveForLater(cartItem, Utilities.getDeviceId(context));
        }
    }

    /**
     * Shows the non-gift-certificate details: brand, price, style number, colour, size and
     * quantity. It also hides every gift-certificate view and editing panel.
     */
    private void showProductValues(SaveForLaterItemListViewHolder holder, final int position, CartItem cartItem) {
        holder.giftMessage.setVisibility(View.GONE);
        holder.productColor.setVisibility(View.VISIBLE);
        // Made visible here, then setProductBadge decides its final state and hides it when the
        // item has no badge text.
        holder.bestSellerBadge.setVisibility(View.VISIBLE);
        holder.productSizeRL.setVisibility(View.GONE);
        holder.productBrandName.setText(cartItem.getBrandName());
        holder.productPrice.setVisibility(View.VISIBLE);
        holder.productPrice.setText(cartItem.getPrice());
        // Runs after the price text is set. It adds the struck-through retail price and the sale
        // colour for on-sale items.
        displayPrice(holder, cartItem);
        holder.view.setVisibility(View.VISIBLE);
        holder.freeSizeFL.setVisibility(View.GONE);
        holder.quantityRL.setVisibility(View.GONE);
        holder.giftValueRL.setVisibility(View.GONE);
        holder.giftVal.setVisibility(View.GONE);
        holder.giftRecepient.setVisibility(View.GONE);
        setProductBadge(holder, cartItem);
        holder.productCode.setVisibility(View.VISIBLE);
        holder.productCode.setText("Style No: " + cartItem.getCode());

        if (!TextUtils.isEmpty(cartItem.getColor())) {
            holder.productColor.setText(context.getString(R.string.string_color) + ": " + cartItem.getColor());
            holder.productColor.setVisibility(View.VISIBLE);
        } else {
            holder.productColor.setVisibility(View.GONE);
        }

        // An empty size hides the size line, which is normal for items sold without sizes.
        if (!TextUtils.isEmpty(cartItem.getSize())) {
            holder.productSize.setText(context.getString(R.string.string_size) + " " + cartItem.getSize());
            holder.productSize.setVisibility(View.VISIBLE);
        } else {
            holder.productSize.setVisibility(View.GONE);
        }

        // A quantity of 0 hides the quantity line instead of showing "0".
        if (cartItem.getQuantity() != 0) {
            holder.productQuant.setText(context.getString(R.string.string_quantity) + " " + cartItem.getQuantity());
            holder.productQuant.setVisibility(View.VISIBLE);
        } else {
            holder.productQuant.setVisibility(View.GONE);
        }


    }

    /**
     * Fills a row for a gift certificate: recipient, value and gift message. It hides all
     * product-only views and editing panels.
     */
    private void showGiftCertificateValues(SaveForLaterItemListViewHolder holder, final int position, final CartItem cartItem) {


        holder.productBrandName.setText(cartItem.getBrandName());

        // Only email gift certificates show a recipient line, prefixed with "To: ".
        if(cartItem.isEmailGiftCert()) {
            holder.giftRecepient.setVisibility(View.VISIBLE);
            holder.giftRecepient.setText("To: " + cartItem.getGiftRecipient());
        } else {
            holder.giftRecepient.setVisibility(View.GONE);
        }

        holder.giftVal.setText(cartItem.getPrice());
        holder.giftVal.setVisibility(View.VISIBLE);
        // Shown first and then hidden again below if there is no gift message, so the message view
        // always ends in a set state.
        holder.giftMessage.setVisibility(View.VISIBLE);

        if(!TextUtils.isEmpty(cartItem.getGiftMsg())) {
            holder.giftMessage.setText(String.format(context.getString(R.string.string_gift_message), cartItem.getGiftMsg()));
        } else {
            holder.giftMessage.setVisibility(View.GONE);
        }
        holder.productCode.setVisibility(View.GONE);
        holder.productRetailPrice.setVisibility(View.GONE);
        holder.productQuant.setVisibility(View.GONE);
        holder.productSize.setVisibility(View.GONE);
        holder.productPrice.setVisibility(View.GONE);
        holder.productColor.setVisibility(View.GONE);
        holder.bestSellerBadge.setVisibility(View.GONE);
        holder.freeSizeFL.setVisibility(View.GONE);
        holder.quantityRL.setVisibility(View.GONE);
        holder.giftValueRL.setVisibility(View.GONE);
        holder.productSizeRL.setVisibility(View.GONE);
        //update layout gift card
        holder.giftValue.setText(cartItem.getPrice());
        // Hidden for gift certificates; showProductValues makes it visible again for products.
        holder.view.setVisibility(View.GONE);
    }

    /**
     * Sizes "ALL" and "ONE SIZE" (any letter case) show the free-size label with no picker. Any
     * other size shows the current size and opens the size dialog when tapped.
     */
    private void setProductSizeData(final SaveForLaterItemListViewHolder holder, final CartItem cartItem, final int position) {
        // getSize is called directly here, unlike in showProductValues, so this path expects the
        // item to have a size string.
        if (cartItem.getSize().equalsIgnoreCase("ALL") || cartItem.getSize().equalsIgnoreCase("ONE SIZE")) {
            holder.sizeRL.setVisibility(View.GONE);
            holder.freeSizeFL.setVisibility(View.VISIBLE);
            holder.productFreeSize.setText(context.getResources().getString(R.string.string_free_size));
        } else {
            holder.freeSizeFL.setVisibility(View.GONE);
            holder.sizeRL.setVisibility(View.VISIBLE);
            holder.productSelectedSize.setText(cartItem.getSize());
            holder.sizeRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSizesDialog(cartItem, holder.productSelectedSize, position, holder.productSizeStockInfo);
                }
            });
        }
    }

    /**
     * Shows the current quantity and lets the user open the quantity picker.
     */
    private void setProductQuantityData(final SaveForLaterItemListViewHolder holder, final CartItem cartItem, final int position) {
        holder.productQuantity.setText(String.valueOf(cartItem.getQuantity()));
        holder.quantityRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks for the stock entry whose size matches the item's current size; the dialog
                // opens from a matching entry.
                for (Size size : cartItem.getSizeDetails()) {
                    if (TextUtils.equals(size.getSize(), cartItem.getSize())) {
                        // Picking a quantity is offered only for preorders or when the matching
                        // size has more than one unit in stock. For a stock of exactly 1, tapping
                        // does nothing.
                        if (cartItem.getIsPreOrder() || size.getQuantity() > 1) {
                            // The TextView passed here is the row's quantity field, which the
                            // dialog updates.
                            showQuantityDialog(cartItem, holder.productQuantity, position);
                        }
                    }
                }
            }
        });
    }

    /**
     * On sale, the retail price is shown struck through next to the price, and the price turns the
     * sale colour. Otherwise the retail price is hidden and the price is black.
     */
    private void displayPrice(final SaveForLaterItemListViewHolder viewHolder, final CartItem cartItem) {

        if (cartItem.getIsOnSale()) {
            viewHolder.productRetailPrice.setVisibility(View.VISIBLE);
            viewHolder.productRetailPrice.setText(cartItem.getRetailPrice());
            // The strike-through flag is ORed into the existing paint flags, so other flags
            // already on the view are kept.
            viewHolder.productRetailPrice.setPaintFlags(viewHolder.productRetailPrice.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.productPrice.setTextColor(context.getResources().getColor(R.color.sale_color));
        } else {
            viewHolder.productRetailPrice.setVisibility(View.GONE);
            viewHolder.productPrice.setTextColor(context.getResources().getColor(R.color.black));
        }
    }
    private void setProductBadge(final SaveForLaterItemListViewHolder viewHolder, final CartItem cartItem) {

        // Each step in the null check guards the next: item, then badge, then badge text. An item
        // without badge text gets no badge.
        if (cartItem != null && cartItem.getAppProductBadge() != null
                && !TextUtils.isEmpty(cartItem.getAppProductBadge().getText())) {
            viewHolder.bestSellerBadge.setVisibility(View.VISIBLE);
            viewHolder.bestSellerBadge.setText(cartItem.getAppProductBadge().getText().toUpperCase());
            // The colours go through Utilities.convertRGBAToARGB before Color.parseColor.
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            viewHolder.bestSellerBadge.setTextColor(Color.parseColor(Utilities.convertRGBAToARGB(cartItem.getAppProductBadge().getTextColor())));
            viewHolder.bestSellerBadge.setBackgroundColor(Color.parseColor(Utilities.convertRGBAToARGB(cartItem.getAppProductBadge().getBackgroundColor())));
        } else {
            viewHolder.bestSellerBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a size list for the item. A tap on an in-stock size sends the choice to
     * setSelectedSize, updates the row's size and stock labels, and closes the dialog.
     */
    private void showSizesDialog(final CartItem cartItem, final TextView selectedProductSize,
                                 final int selectedProductPosition, final TextView selectedProductSizeStockInfo) {

        final ProductSizeListAdapter productSizeListAdapter = new ProductSizeListAdapter(context, cartItem.getSizeDetails(), SizeScreenEnum.Default);
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_view);
        // Hides the dialog's close control; the dialog is dismissed by picking a size or by a back
        // or outside tap, since it is cancelable.
        dialog.findViewById(R.id.ll_close).setVisibility(View.GONE);
        final ListView list = (ListView) dialog.findViewById(R.id.list_view);
        list.setAdapter(productSizeListAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Size selectedSize = productSizeListAdapter.getItem(position);
                // Taps on out-of-stock sizes are ignored and the dialog stays open.
                if (!selectedSize.isOutOfStock()) {

                    setSelectedSize(selectedSize, selectedProductPosition, selectedProductSize, selectedProductSizeStockInfo, cartItem);
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The window width must be set after setContentView and applied with setAttributes before
        // show.
        params.width = context.getResources().getDimensionPixelSize(R.dimen.dp_300);
        // More than four sizes gets a fixed, scrollable height. Four or fewer, or a null list,
        // wraps the content.
        if (cartItem.getSizeDetails() != null && cartItem.getSizeDetails().size() > 4) {
            params.height = context.getResources().getDimensionPixelSize(R.dimen.custom_dp_200);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        }
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * Changes the row only when the picked size differs from the item's current size. Picking the
     * same size leaves the labels and updatedSize as they were.
     */
    private void setSelectedSize(Size selectedSize, int selectedProductPosition, TextView selectedProductSize, TextView selectedProductSizeStockInfo, CartItem cartItem) {
        this.selectedSize = selectedSize;
        // Compares against getItem(selectedProductPosition), the item at the position recorded
        // when the dialog opened, rather than the cartItem argument.
        if (!selectedSize.getSize().equalsIgnoreCase(getItem(selectedProductPosition).getSize())) {
            selectedProductSize.setText(selectedSize.getSizeLabel());
            if (!TextUtils.isEmpty(selectedSize.getQuantityStatus())) {
                // The stock note is shown for every status except the "more than five" text, which
                // is hidden as it adds nothing.
                if (!selectedSize.getQuantityStatus().equalsIgnoreCase(context.getString(R.string.string_more_than_five))) {
                    selectedProductSizeStockInfo.setVisibility(View.VISIBLE);
                    selectedProductSizeStockInfo.setText(selectedSize.getQuantityStatus());
                } else {
                    selectedProductSizeStockInfo.setVisibility(View.GONE);
                }
            } else {
                selectedProductSizeStockInfo.setVisibility(View.GONE);
            }
            // Stored as the pending size, which the update button sends to the presenter and then
            // copies into the item's size.
            cartItem.setUpdatedSize(selectedSize.getSize());
        }
    }

    /**
     * Opens a picker with quantities 1 to 10. A different choice is written to the quantity
     * TextView and to cartItem right away; it is sent only when update is tapped.
     */
    private void showQuantityDialog(final CartItem cartItem, final TextView selectedProductSize,
                                    final int selectedProductPosition) {
        List<Integer> quantityList = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            quantityList.add(i);
        }
        // Passed in as an empty list; the quantity adapter is given no size labels.
        List<String> sizeList = new ArrayList<>();

        final ProductQuantityListAdapter quantityListAdapter = new ProductQuantityListAdapter(context, quantityList, sizeList);
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_quantity);
        final ListView list = (ListView) dialog.findViewById(R.id.list_view);
        list.setAdapter(quantityListAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getItem returns an Integer that is unboxed for this comparison. Picking the
                // current quantity just closes the dialog.
                if (quantityListAdapter.getItem(position) != cartItem.getQuantity()) {
                    selectedProductSize.setText(String.valueOf(quantityListAdapter.getItem(position).intValue()));
                    cartItem.setQuantity(quantityListAdapter.getItem(position));
                }
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = context.getResources().getDimensionPixelSize(R.dimen.dp_200);
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }


    /**
     * Returns the item at the given index straight from the backing list, so an index outside 0 to
     * size minus 1 throws.
     */
    public CartItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }






}
