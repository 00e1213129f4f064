/*
 * Shows a size filter list that mixes header rows with option rows, picking the layout for each
 * item from its header flag. Header rows show the item's header text. Option rows show the option
 * name unformatted, either as a checkbox or, when disabled, as plain text with no divider. Both
 * kinds drop their divider margins to zero when the next row is disabled. Clicking a checkbox
 * stores the checked state in the shared item and reports the bind-time position, the state and
 * the category name to the listener.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.dto.RefineCategoryItems;
import com.valdetor.views.RefineSelectionListener;
import com.valdetor.views.viewholders.RefineListViewHolder;
import com.valdetor.views.viewholders.RefineSizeHeaderViewHolder;

import java.util.List;

public class RefineSizeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RefineCategoryItems> itemsList;
    private RefineSelectionListener refineSelectionListener;
    private String categoryName;
    private Context context;


    public RefineSizeListAdapter(List<RefineCategoryItems> itemsList, RefineSelectionListener refineSelectionListener,
                                 String categoryName, Context context) {
        this.itemsList = itemsList;
        this.refineSelectionListener = refineSelectionListener;
        this.categoryName = categoryName;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;
        // The view type comes from getItemViewType: 1 inflates an option row and 0 a header; any
        // other value throws.
        switch (viewType) {
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_refine, parent, false);
                holder = new RefineListViewHolder(itemView);
                break;
            case 0:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_refine_sizes_header, parent, false);
                holder = new RefineSizeHeaderViewHolder(itemView);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder's class, which onCreateViewHolder chose from the item's header
        // flag.
        if (viewHolder instanceof RefineListViewHolder) {
            setUpListItem((RefineListViewHolder) viewHolder, position);
        }
        if (viewHolder instanceof RefineSizeHeaderViewHolder) {
            setUpHeader((RefineSizeHeaderViewHolder) viewHolder, position);
        }

    }

    /**
     * No null checks here: the item and its filter option must both be non-null, or binding
     * throws.
     */
    private void setUpListItem(final RefineListViewHolder holder, final int position) {
        final RefineCategoryItems categoryItem = itemsList.get(position);
        // The checkbox text is set even for disabled rows, where the checkbox is then hidden and
        // the plain text view shows the same name.
        holder.checkBox.setText(categoryItem.getFilterMenuOption().getName());
        if (categoryItem.getFilterMenuOption().isDisabled()) {
            holder.checkBox.setVisibility(View.GONE);
            holder.checkboxText.setText(categoryItem.getFilterMenuOption().getName());
            holder.checkboxText.setVisibility(View.VISIBLE);
            holder.rowDivider.setVisibility(View.GONE);
        } else {
            holder.checkboxText.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.rowDivider.setVisibility(View.VISIBLE);
            // Setting the checked state during binding does not trigger the click listener, so
            // binding never reports a selection.
            if (categoryItem.isSelected()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // no divider padding when the next row is a disabled item
            if (position + 1 < itemsList.size() && itemsList.get(position + 1) != null
                    && itemsList.get(position + 1).getFilterMenuOption() != null
                    && (itemsList.get(position + 1).getFilterMenuOption().isDisabled())) {
                lp.setMargins(0, 0, 0, 0);
                holder.rowDivider.setLayoutParams(lp);
            } else {
                lp.setMargins((int) context.getResources().getDimension(R.dimen.divider_padding), 0,
                        (int) context.getResources().getDimension(R.dimen.divider_padding), 0);
                holder.rowDivider.setLayoutParams(lp);
            }
            // The captured position is the one from this bind, so the listener receives that value
            // even if the row has moved since.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled before onClick, so this stores the new
                    // state.
                    categoryItem.setSelected(holder.checkBox.isChecked());
                    holder.checkBox.setChecked(holder.checkBox.isChecked());
                    refineSelectionListener.updateSelectedDesignerFilter(position, categoryItem.isSelected(), categoryName);
                }
            });
        }
    }

    public void setUpHeader(RefineSizeHeaderViewHolder headerViewHolder, int position) {
        // Only the header text is read for a header item; its filter option is never used.
        headerViewHolder.sizeCategory.setText(itemsList.get(position).getHeaderText());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Same rule as option rows: a header directly above a disabled option gets a zero-margin
        // divider, otherwise divider_padding on both sides.
        if (position + 1 < itemsList.size() && itemsList.get(position + 1) != null
                && itemsList.get(position + 1).getFilterMenuOption() != null
                && (itemsList.get(position + 1).getFilterMenuOption().isDisabled())) {
            lp.setMargins(0, 0, 0, 0);
            headerViewHolder.rowDivider.setLayoutParams(lp);
        } else {
            lp.setMargins((int) context.getResources().getDimension(R.dimen.divider_padding), 0,
                    (int) context.getResources().getDimension(R.dimen.divider_padding), 0);
            headerViewHolder.rowDivider.setLayoutParams(lp);
        }
    }


    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    // 0 is a header row, 1 a list row
    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? 0 : 1;
    }

    private boolean isPositionHeader(int position) {
        // Throws if the entry at this position is null, because every position is checked here
        // before any binding.
        return itemsList.get(position).isHeader();
    }

}
