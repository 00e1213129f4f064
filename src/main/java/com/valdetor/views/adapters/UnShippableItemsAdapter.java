/*
 * Lists products that cannot be shipped in a RecyclerView, with a message header and, when
 * products exist, a footer of actions. getItemViewType maps position 0 to type 0, the position
 * just past the last product to type 2, and all others to type 1. onCreateViewHolder turns those
 * types into holders, and onBindViewHolder dispatches on the holder's class. Product rows read the
 * list at position minus one, and the footer buttons ask the presenter to remove all items or
 * change the address.
 */
package com.valdetor.views.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.model.ProductDetails;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.presenters.UnshippableItemsPresenter;
import com.valdetor.views.viewholders.UnShippableHeaderViewHolder;
import com.valdetor.views.viewholders.UnShippableItemViewHolder;
import com.valdetor.views.viewholders.UnshippableFooterViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UnShippableItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String unshippableMessage;
    private List<ProductDetails> productDetailsList;
    private UnshippableItemsPresenter unshippableItemsPresenter;
    private Context context;


    public UnShippableItemsAdapter(Context context, String unshippableMessage,
                                   List<ProductDetails> productDetailsList,
                                   UnshippableItemsPresenter unshippableItemsPresenter) {
        this.context = context;
        this.unshippableMessage = unshippableMessage;
        this.productDetailsList = productDetailsList;
        this.unshippableItemsPresenter = unshippableItemsPresenter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Types 0, 1 and 2 come only from getItemViewType and any other value throws, so a new
        // kind of row needs a branch here and a mapping there.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unshippable_items_row, parent, false);
            holder = new UnShippableItemViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.unshippable_message_header, parent, false);
            holder = new UnShippableHeaderViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.unshippable_footer, parent, false);
            holder = new UnshippableFooterViewHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType
                    + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding is chosen by holder class rather than by position; only product rows use the
        // position.
        if (holder instanceof UnShippableHeaderViewHolder) {
            setHeaderData(holder);
        }
        if (holder instanceof UnshippableFooterViewHolder) {
            setFooterData(holder);
        }
        if (holder instanceof UnShippableItemViewHolder) {
            setUnshippableItemsData(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // With at least one product the count includes the footer, so 3 products give 5 rows and
        // one product gives 3 rows (header, product and footer).
        // An empty list gives only the header.
        return productDetailsList.size() > 0 ? productDetailsList.size() + 2 : productDetailsList.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // With 3 products, position 0 is type 0, positions 1 to 3 are type 1 and position 4 is
        // type 2. With no products only position 0 exists, so the footer check never matches.
        return isPositionHeader(position) ? 0 : isPositionFooter(position) ? 2 : 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        return position == productDetailsList.size() + 1;
    }

    private void setHeaderData(RecyclerView.ViewHolder holder) {
        if (Utilities.isInstanceOf(UnShippableHeaderViewHolder.class, holder)) {

            ((UnShippableHeaderViewHolder) holder).unshippableMessage.setText(unshippableMessage);

        }
    }

    /**
     * The suppression covers toUpperCase on the brand, which uses the default locale.
     */
    @SuppressLint("DefaultLocale")
    private void setUnshippableItemsData(RecyclerView.ViewHolder holder, int position) {
        if (Utilities.isInstanceOf(UnShippableItemViewHolder.class, holder)) {

            // The position is shifted by one for the header. Only the first image is loaded, and
            // only when the product has one; otherwise the placeholder shows.
            if (!productDetailsList.get(position - 1).getImages().isEmpty())
                Picasso.get().load(Utilities.getURLwithSchemeHostPath(productDetailsList.get(position - 1)
                        .getImages().get(0)))
                        .placeholder(R.drawable.ic_launcher_gray).error(R.drawable.ic_launcher_gray).
                        into(((UnShippableItemViewHolder) holder).productImage);
            else {
                // Cancelling any pending load for this reused view keeps an earlier product's
                // image from arriving after the placeholder is set.
                Picasso.get().cancelRequest(((UnShippableItemViewHolder) holder).productImage);
                ((UnShippableItemViewHolder) holder).productImage.setImageResource(R.drawable.ic_launcher_gray);
            }

            ((UnShippableItemViewHolder) holder).productBrandName.setText(productDetailsList
                    .get(position - 1).getBrand().toUpperCase());
            ((UnShippableItemViewHolder) holder).productName.setText(productDetailsList
                    .get(position - 1).getName());
            ((UnShippableItemViewHolder) holder).giftMsg.setVisibility(View.GONE);
            ((UnShippableItemViewHolder) holder).giftRecp.setVisibility(View.GONE);
            ((UnShippableItemViewHolder) holder).giftVal.setVisibility(View.GONE);

            // A selected size of "ALL", in any letter case, shows the bundle-size string instead
            // of the raw value.
            if (productDetailsList.get(position - 1).getSelectedSize().equalsIgnoreCase("ALL")) {
                ((UnShippableItemViewHolder) holder).productSize.setText(context
                        .getResources().getString(R.string.sizreBundle));
            } else {
                ((UnShippableItemViewHolder) holder).productSize
                        .setText(productDetailsList.get(position - 1).getSelectedSize());
            }

            // Prices are filled in only when the layout's price view is visible; otherwise the
            // price views keep whatever they already hold.
            if (((UnShippableItemViewHolder) holder).priceDisplay.getVisibility() == View.VISIBLE) {
                displayPrice(holder, productDetailsList.get(position - 1));
            }
        }
    }

    /**
     * Both branches set the retail view's visibility and the price color, so a reused row does not
     * keep an earlier product's sale styling. On sale, the retail price shows struck through and
     * the current price takes the sale color; otherwise the retail price is hidden and the price
     * is black.
     */
    public void displayPrice(RecyclerView.ViewHolder holder, ProductDetails productDetails) {
        ((UnShippableItemViewHolder) holder).priceDisplay.setText(productDetails.getPriceDisplay());

        if (productDetails.isOnSale()) {
            ((UnShippableItemViewHolder) holder).retailpriceDisplay.setVisibility(View.VISIBLE);
            ((UnShippableItemViewHolder) holder).retailpriceDisplay.setText(productDetails
                    .getRetailPriceDisplay());
            ((UnShippableItemViewHolder) holder).retailpriceDisplay.setPaintFlags(
                    ((UnShippableItemViewHolder) holder).retailpriceDisplay.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ((UnShippableItemViewHolder) holder).priceDisplay.setTextColor(
                    context.getResources().getColor(R.color.sale_color));
        } else {
            ((UnShippableItemViewHolder) holder).retailpriceDisplay.setVisibility(View.GONE);
            ((UnShippableItemViewHolder) holder).priceDisplay.setTextColor(
                    context.getResources().getColor(R.color.black));
        }
    }

    /**
     * The button label comes from the removeItems plurals resource chosen by product count, so 1
     * product and 3 products can read differently. The listeners are set on every bind and replace
     * any earlier ones.
     */
    private void setFooterData(RecyclerView.ViewHolder holder) {
        ((UnshippableFooterViewHolder) holder).removeItemsButton.
                setText(context.getResources().getQuantityString(R.plurals.removeItems, productDetailsList.size()));

        ((UnshippableFooterViewHolder) holder).removeItemsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal itself is left to the presenter; the adapter's list is not changed
                // here.
                unshippableItemsPresenter.removeAllItems();
            }
        });
        ((UnshippableFooterViewHolder) holder).changeAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unshippableItemsPresenter.changeAddress();
            }
        });
    }
}
