/*
 * Binds a list of refine filter options into RecyclerView rows. Each row is either a checkbox or,
 * when its option is disabled, plain text with no divider. The label comes from the option's name
 * for the Price category and from its value for any other category. It is lowercased and then
 * capitalized word by word. Clicking a checkbox writes the new state into the item, which lives in
 * the list passed in, and reports it to the selection listener. In the Category category, checking
 * one item first clears all the others and redraws the list.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.dto.RefineCategoryItems;
import com.valdetor.domain.common.RefineEnum;
import com.valdetor.views.RefineSelectionListener;
import com.valdetor.views.viewholders.RefineListViewHolder;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class RefineListAdapter extends RecyclerView.Adapter<RefineListViewHolder> {
    /**
     * Held by reference, so the selection flags set in the click handler change the caller's list
     * objects directly.
     */
    private List<RefineCategoryItems> itemsList;
    private RefineSelectionListener refineSelectionListener;
    /**
     * Compared case-insensitively against the names of the Price and Category enum constants, so
     * it must be non-null.
     */
    private String categoryName;
    private Context context;


    public RefineListAdapter(List<RefineCategoryItems> itemsList, RefineSelectionListener refineSelectionListener,
                             String categoryName, Context context) {
        this.itemsList = itemsList;
        this.refineSelectionListener = refineSelectionListener;
        this.categoryName = categoryName;
        this.context = context;
    }

    @Override
    public RefineListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's layout params resolve while
        // RecyclerView does the attaching itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_refine, parent, false);
        return new RefineListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RefineListViewHolder holder, final int position) {
        final RefineCategoryItems categoryItem = itemsList.get(position);
        // Rows whose item or option is null, or whose option has an empty value or name, get no
        // binding at all and keep the layout's default view state.
        if (categoryItem != null && categoryItem.getFilterMenuOption() != null) {
            if (!TextUtils.isEmpty(categoryItem.getFilterMenuOption().getValue()) && !TextUtils.isEmpty(categoryItem.getFilterMenuOption().getName())) {
                if (categoryItem.getFilterMenuOption().isDisabled()) {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.checkboxText.setVisibility(View.VISIBLE);
                    holder.rowDivider.setVisibility(View.GONE);
                    // For example, a Price name "UNDER $50" is lowercased to "under $50" and
                    // capitalized to "Under $50"; other categories format the value the same way.
                    if (categoryName.equalsIgnoreCase(RefineEnum.Price.name())) {
                        holder.checkboxText.setText(WordUtils.capitalize(categoryItem.getFilterMenuOption().getName().toLowerCase()));
                    } else {
                        holder.checkboxText.setText(WordUtils.capitalize(categoryItem.getFilterMenuOption().getValue().toLowerCase()));
                    }
                } else {
                    if (categoryName.equalsIgnoreCase(RefineEnum.Price.name())) {
                        holder.checkBox.setText(WordUtils.capitalize(categoryItem.getFilterMenuOption().getName().toLowerCase()));
                    } else {
                        holder.checkBox.setText(WordUtils.capitalize(categoryItem.getFilterMenuOption().getValue().toLowerCase()));
                    }
                    holder.checkboxText.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.rowDivider.setVisibility(View.VISIBLE);

                    // New params are built on every bind, so a margin set on an earlier bind never
                    // carries over.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    // no divider padding when the next row is a disabled item
                    if (position + 1 < itemsList.size() && itemsList.get(position + 1) != null
                            && itemsList.get(position + 1).getFilterMenuOption() != null
                            && (itemsList.get(position + 1).getFilterMenuOption().isDisabled())) {
                        lp.setMargins(0, 0, 0, 0);
                        holder.rowDivider.setLayoutParams(lp);
                    } else {
                        // When the next row is enabled, is null or does not exist, both sides get
                        // divider_padding, converted from a float pixel size to int by truncation.
                        lp.setMargins((int) context.getResources().getDimension(R.dimen.divider_padding), 0,
                                (int) context.getResources().getDimension(R.dimen.divider_padding), 0);
                        holder.rowDivider.setLayoutParams(lp);
                    }

                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the holder's position at click time rather than the bind-time
                            // position; this shadowing value is what the listener receives.
                            int position = holder.getAdapterPosition();
                            // category allows only a single selection
                            if (categoryName.equalsIgnoreCase(RefineEnum.Category.name()) && holder.checkBox.isChecked()) {
                                // Clears the flag on every other non-null item; the whole-list
                                // refresh then rebinds each row so its checkbox matches the flags.
                                // For example, with item 1 selected and item 3 clicked on, items 0
                                // to 2 are cleared and item 3 is set just below.
                                for (int pos = 0; pos < itemsList.size(); pos++) {
                                    if (holder.getAdapterPosition() != pos && itemsList.get(pos) != null) {
                                        itemsList.get(pos).setSelected(false);
                                    }
                                }
                                notifyDataSetChanged();
                            }
                            // A CheckBox flips its checked state before its click listener runs,
                            // so isChecked already holds the new value here.
                            categoryItem.setSelected(holder.checkBox.isChecked());
                            holder.checkBox.setChecked(holder.checkBox.isChecked());
                            // The listener gets the click-time position, the item's new flag and
                            // the category name.
                            refineSelectionListener.updateSelectedDesignerFilter(position, categoryItem.isSelected(), categoryName);

                        }
                    });
                    // Restoring the checked state after the listener is attached does not fire it,
                    // because setChecked does not invoke an OnClickListener.
                    if (categoryItem.isSelected()) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // Null entries still count as rows; they are just left unbound.
        return itemsList.size();
    }

    // every row gets its own view type, so rows are never recycled across positions
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
