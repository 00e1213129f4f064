/*
 * Backs a paged RecyclerView of previously ordered beauty items, with a load-progress footer after
 * the last item. Each item row reuses the items-on-hold layout. The row shows only the order date
 * and one button: add to bag, or notify me when the item is sold out. The adapter remembers the
 * most recently bound holder. hideFooter and getFooterVisibility act through that holder, so they
 * reach the footer only when the footer was the last row bound.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.model.BeautyReorderObject;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.presenters.BeautyReorderPresenter;
import com.valdetor.views.viewholders.ItemsOnHoldViewHolder;
import com.valdetor.views.viewholders.LoadProgressViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BeautyReorderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BeautyReorderPresenter presenter;
    private Context context;
    private List<BeautyReorderObject> beautyReorderList;
    /**
     * Last holder passed to onBindViewHolder, of either type. Its meaning changes with every bind.
     */
    private RecyclerView.ViewHolder holder;
    /**
     * Page number given at construction. Page 1 with an empty list changes which row is the
     * footer.
     */
    private int currentPage;


    public BeautyReorderAdapter(Context context, List<BeautyReorderObject> beautyReorderList, BeautyReorderPresenter presenter, int currentPage) {
        this.context = context;
        this.beautyReorderList = beautyReorderList;
        this.presenter = presenter;
        this.currentPage = currentPage;
    }

    // View types: 0 is a reorder item row, 1 is the load-progress footer
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 0 is an item row and 1 is the footer; getItemViewType returns only these.
        switch (viewType) {

            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_on_hold_row_layout, parent, false);
                return new ItemsOnHoldViewHolder(view);

            case 1:
                View loadProgressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_data_progress_layout, parent, false);
                return new LoadProgressViewHolder(loadProgressView);
            default:
                // Reached only if getItemViewType returns a value other than 0 or 1.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Stored before branching so the footer helpers can see the footer holder right after it
        // is bound.
        this.holder = holder;
        if (holder instanceof ItemsOnHoldViewHolder) {
            if (beautyReorderList.size() > 0) {
                setBeautyReorderItems((ItemsOnHoldViewHolder) holder, position);
            } else {
                hideFooter();
            }
        }
        if (holder instanceof LoadProgressViewHolder) {
            ((LoadProgressViewHolder) holder).loadData();
        }
    }

    private void setBeautyReorderItems(final ItemsOnHoldViewHolder holder, final int position) {
        if (beautyReorderList.size() > 0) {

            final BeautyReorderObject beautyReorderObject = beautyReorderList.get(position);

            if (beautyReorderObject != null) {

                Picasso.get().load(Utilities.getURLwithSchemeHostPath(beautyReorderObject.getImageURL())).placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder).into(holder.productImage);

                // The shared row layout also has cancel, remove, disclaimer and status views. They
                // are reset on each bind so a recycled row shows only the add button and order
                // date.
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.addToBag.setVisibility(View.VISIBLE);
                holder.cancelItem.setVisibility(View.GONE);
                holder.removeItem.setVisibility(View.GONE);
                holder.addToBagDisclaimer.setVisibility(View.GONE);
                holder.orderedOnDate.setText(context.getResources().getString(R.string.ordered_on)
                        + " " + beautyReorderObject.getOrderDate());
                holder.orderedOnDate.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.GONE);

                // Sold-out items change the button's text and style to notify-me, and its click
                // goes to the back-in-stock flow.
                if (beautyReorderObject.getIsSoldOut()) {
                    holder.addToBag.setText(context.getResources().getString(R.string.notifyMe));
                    holder.addToBag.setBackground(context.getResources().getDrawable(R.drawable.gray_rounded_corner));
                    holder.addToBag.setTextColor(ContextCompat.getColor(context, R.color.sale_color));
                } else {
                    holder.addToBag.setText(context.getResources().getString(R.string.addToBag));
                    holder.addToBag.setBackground(context.getResources().getDrawable(R.drawable.small_custom_button_black_bg));
                    holder.addToBag.setTextColor(ContextCompat.getColor(context, R.color.black));
                }

                holder.addToBag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beautyReorderObject.getIsSoldOut()) {
                            presenter.navigateToBackInStockScreen(beautyReorderObject);
                        } else {
                            // The current adapter position is read at click time because the bound
                            // position can be stale after inserts or removals. NO_POSITION, while
                            // the row is being removed or laid out, ignores the click.
                            int adapterPosition = holder.getAdapterPosition();
                            if (adapterPosition == RecyclerView.NO_POSITION) {
                                return;
                            }
                            // Uses the item at the current position rather than the one captured
                            // at bind time.
                            presenter.addProductToBag(Utilities.getDeviceId(context), beautyReorderList.get(adapterPosition), beautyReorderList.get(adapterPosition).getDepartment());

                        }
                    }
                });

                if (!TextUtils.isEmpty(beautyReorderObject.getProductName())) {
                    holder.productName.setText(beautyReorderObject.getProductName());
                } else {
                    holder.productName.setText("");
                }
                if (!TextUtils.isEmpty(beautyReorderObject.getBrandName())) {
                    holder.designerName.setText(beautyReorderObject.getBrandName());
                } else {
                    holder.designerName.setText("");
                }
                if (!TextUtils.isEmpty(beautyReorderObject.getProductCode())) {
                    // Shown as "<label>: <code>", and blank when there is no code. Colour follows
                    // the same pattern.
                    holder.productCode.setText(context.getResources().getString(R.string.productCodeP)
                            + ": " + beautyReorderObject.getProductCode());
                } else {
                    holder.productCode.setText("");
                }
                if (!TextUtils.isEmpty(beautyReorderObject.getColor())) {
                    holder.productColor.setText(context.getResources().getString(R.string.color)
                            + ": " + beautyReorderObject.getColor());
                } else {
                    holder.productColor.setText("");
                }

                if (!TextUtils.isEmpty(beautyReorderObject.getSize())) {
                    // Size uses a space instead of a colon after its label.
                    holder.size.setText(context.getString(R.string.size)
                            + " " + beautyReorderObject.getSize());
                } else {
                    holder.size.setText("");
                }
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(beautyReorderObject.getDisplayPrice());
                // On sale, the retail price is shown struck through and the current price turns
                // the sale colour. Otherwise the retail view is hidden and the price is reset to
                // black for recycled rows.
                if (beautyReorderObject.getIsOnSale()) {
                    holder.retailpriceDisplay.setVisibility(View.VISIBLE);
                    holder.retailpriceDisplay.setText(beautyReorderObject.getDisplayRetailPrice());
                    // OR-ing keeps the view's other paint flags while adding the strike-through.
                    holder.retailpriceDisplay.setPaintFlags(holder.retailpriceDisplay.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.price.setTextColor(ContextCompat.getColor(context, R.color.sale_color));
                } else {
                    holder.retailpriceDisplay.setVisibility(View.GONE);
                    holder.price.setTextColor(ContextCompat.getColor(context, R.color.black));
                }

            }
        }
    }


    @Override
    public int getItemCount() {
        // One extra row for the footer. For example, 5 items give 6 rows, with position 5 as the
        // footer.
        return beautyReorderList.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // On page 1 with no items, the only row (position 0) is typed as an item, not a footer, so
        // no loading footer appears. On later pages an empty list gives position 0 = size, which
        // is the footer. In all other cases only position == size is the footer.
        return currentPage == 1 && beautyReorderList.size() == 0 ? 0 : isPositionFooter(position) ? 1 : 0;

    }

    private boolean isPositionFooter(int position) {
        return position == beautyReorderList.size();
    }

    /**
     * Acts only if the last bound holder is the footer. Otherwise nothing changes.
     */
    public void hideFooter() {
        if (holder instanceof LoadProgressViewHolder) {
            ((LoadProgressViewHolder) holder).setFooterVisibility();
        }
    }

    /**
     * Returns the footer's visibility, or -1 when the last bound holder is an item row.
     */
    public int getFooterVisibility() {
        if (holder instanceof LoadProgressViewHolder) {
            return ((LoadProgressViewHolder) holder).getFooterVisibility();
        }
        return -1;
    }
}
