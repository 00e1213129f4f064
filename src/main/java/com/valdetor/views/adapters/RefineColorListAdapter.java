/*
 * Shows a refine list of colour options mixed with header rows, choosing each row's type from the
 * item's isHeader flag. Colour rows display the option's name and a Picasso-loaded image, and draw
 * a border when the item is selected. A tap toggles the selection and reports the position, new
 * state and category name to the RefineSelectionListener. Disabled options are drawn greyed out
 * with no listener attached, and both row types inset or widen their divider depending on whether
 * the next item is a disabled option.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.dto.RefineCategoryItems;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.views.RefineSelectionListener;
import com.valdetor.views.viewholders.RefineColorViewHolder;
import com.valdetor.views.viewholders.RefineSizeHeaderViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressWarnings("all")
public class RefineColorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RefineCategoryItems> itemsList;
    private Context context;
    private RefineSelectionListener refineSelectionListener;
    /**
     * Passed back unchanged with every selection update so the listener knows which category the
     * change belongs to.
     */
    private String catName;

    public RefineColorListAdapter(Context context, List<RefineCategoryItems> itemsList, RefineSelectionListener refineSelectionListener, String catName) {
        this.context = context;
        this.itemsList = itemsList;
        this.catName = catName;
        this.refineSelectionListener = refineSelectionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.refine_color_row, parent, false);
            holder = new RefineColorViewHolder(v);
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.refine_size_category_header, parent, false);
            holder = new RefineSizeHeaderViewHolder(v);
        } else {
            // getItemViewType returns only the two constants below, so this branch is reached only
            // if that mapping changes.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof RefineColorViewHolder) {
            setUpListItem((RefineColorViewHolder) viewHolder, position);
        }
        if (viewHolder instanceof RefineSizeHeaderViewHolder) {
            setUpHeader((RefineSizeHeaderViewHolder) viewHolder, position);
        }
    }

    private void setUpListItem(final RefineColorViewHolder holder, final int position) {
        // Selection is stored on the item itself, so it survives row recycling and is redrawn from
        // the item on every bind.
        final RefineCategoryItems categoryItem = itemsList.get(position);
        holder.colorName.setText(categoryItem.getFilterMenuOption().getName());
        // With no image URL, any pending load is cancelled and the image view is cleared.
        if (categoryItem.getFilterMenuOption().getImageUrl() != null && !categoryItem.getFilterMenuOption().getImageUrl().isEmpty()) {
            // The URL is first passed through Utilities.getURLwithSchemeHostPath, and the spinner
            // drawable is shown both while loading and on failure.
            Picasso.get().load(Utilities.getURLwithSchemeHostPath(categoryItem.getFilterMenuOption().getImageUrl()))
                    .placeholder(R.drawable.ic_spinner)
                    .error(R.drawable.ic_spinner)
                    .into(holder.colorImage);
        } else {
            Picasso.get().cancelRequest(holder.colorImage);
            holder.colorImage.setImageDrawable(null);
        }
        setColorSelectorImage(holder, categoryItem);

        // Background, clickability, text colour and divider are set in both branches because a
        // recycled row may have been bound to an item in the other state.
        if(categoryItem.getFilterMenuOption().isDisabled()){
            holder.colorRow.setBackgroundColor(ContextCompat.getColor(context, R.color.disabled_background_grey));
            // Making the row unclickable stops taps here, and no listener is attached in this
            // branch.
            holder.colorRow.setClickable(false);
            holder.colorName.setTextColor(ContextCompat.getColor(context, R.color.hint_grey));
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.colorRow.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.colorRow.setClickable(true);
            holder.divider.setVisibility(View.VISIBLE);
            holder.colorName.setTextColor(ContextCompat.getColor(context, R.color.black));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // The divider runs edge to edge when the next item is a disabled option and is
            // otherwise inset on both sides by divider_margin_left. Example: with position 3
            // enabled and position 4 disabled, row 3 gets zero margins, while the last row has no
            // next item and gets the inset.
            if((position+1 < itemsList.size() && itemsList.get(position + 1)!= null && itemsList.get(position + 1).getFilterMenuOption() != null) && itemsList.get(position + 1).getFilterMenuOption().isDisabled()) {
                lp.setMargins(0, 0, 0, 0);
                holder.divider.setLayoutParams(lp);
            } else{
                lp.setMargins((int)context.getResources().getDimension(R.dimen.divider_margin_left), 0, (int)context.getResources().getDimension(R.dimen.divider_margin_left), 0);
                holder.divider.setLayoutParams(lp);
            }


            // Setting a listener also makes the view clickable, consistent with the
            // setClickable(true) above.
            holder.colorRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped first so the border and the listener both see the new
                    // state; a second tap restores the original state.
                    categoryItem.setSelected(!categoryItem.isSelected());
                    setColorSelectorImage(holder, categoryItem);
                    refineSelectionListener.updateSelectedDesignerFilter(position, categoryItem.isSelected(), catName);
                }
            });
        }
        }

    /**
     * Header rows use the same divider rule as colour rows, based on the item that follows.
     */
    private void setUpHeader(final RefineSizeHeaderViewHolder holder, int position) {
        holder.sizeCategory.setText(itemsList.get(position).getHeaderText());
        holder.sizeCategory.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            if((position+1 < itemsList.size() && itemsList.get(position + 1)!= null && itemsList.get(position + 1).getFilterMenuOption() != null) && itemsList.get(position + 1).getFilterMenuOption().isDisabled()) {
                lp.setMargins(0, 0, 0, 0);
                holder.rowDivider.setLayoutParams(lp);
            } else{
                lp.setMargins((int)context.getResources().getDimension(R.dimen.divider_margin_left), 0, (int)context.getResources().getDimension(R.dimen.divider_margin_left), 0);
                holder.rowDivider.setLayoutParams(lp);
            }

    }

    private void setColorSelectorImage(RefineColorViewHolder holder, RefineCategoryItems categoryItem) {
        if (categoryItem.isSelected()) {
            holder.colorBorder.setBackgroundResource(R.drawable.color_border);
        } else {
            // A resource id of 0 clears the background, which removes the border.
            holder.colorBorder.setBackgroundResource(0);
        }
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Reads the item at that position, so position must lie within itemsList.
     */
    private boolean isPositionHeader(int position) {
        return itemsList.get(position).isHeader();
    }

}
