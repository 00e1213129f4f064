/*
 * Binds category entries to RecyclerView rows that reuse the sort-by list item layout. Each row
 * shows the entry's name, adds a count when the screen was opened from search, and marks the entry
 * whose link matches the current category. Taps are sent to the presenter as a position only, and
 * the adapter keeps no selection state of its own.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.model.CategoryItem;
import com.valdetor.domain.R;
import com.valdetor.presenters.SubCategoryListPresenter;
import com.valdetor.views.viewholders.ProductSortByListViewHolder;

import java.util.List;

public class SubCategoryListAdapter extends RecyclerView.Adapter<ProductSortByListViewHolder> {
    private List<CategoryItem> categoryItems;
    private SubCategoryListPresenter subCategoryListPresenter;
    private String currentCategoryHref;
    private boolean isFromSearch;
    private Context context;

    public SubCategoryListAdapter(List<CategoryItem> categoryItems, SubCategoryListPresenter
            subCategoryListPresenter, String currentCategoryHref, boolean isFromSearch, Context context) {
        this.categoryItems = categoryItems;
        this.subCategoryListPresenter = subCategoryListPresenter;
        this.currentCategoryHref = currentCategoryHref;
        this.isFromSearch = isFromSearch;
        this.context=context;
    }

    @NonNull
    @Override
    public ProductSortByListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sortby_list_item, parent, false);

        return new ProductSortByListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ProductSortByListViewHolder holder, int position) {

        final CategoryItem categoryItem = categoryItems.get(position);
        // A count is added only for search results and only when it is nonzero: a count of 5
        // appends folder_count formatted with 5 to the name, while a count of 0 leaves the bare
        // name.
        if (isFromSearch) {
            if (categoryItem.getCount() != 0)
                holder.sortByName.setText(categoryItem.getMenuItem() +
                        String.format(context.getString(R.string.folder_count), categoryItem.getCount()));
            else holder.sortByName.setText(categoryItem.getMenuItem());
        } else holder.sortByName.setText(categoryItem.getMenuItem());

        // Selection is a substring test, so an item href of "/women" marks the row when the
        // current href is "/women/shoes". The emptiness check stops an item with no link from
        // matching, since contains accepts an empty string.
        if (!TextUtils.isEmpty(categoryItem.getHrefLink()) && currentCategoryHref.contains(categoryItem
                .getHrefLink()))
            holder.selectedImageView.setVisibility(View.VISIBLE);
        else holder.selectedImageView.setVisibility(View.GONE);

        holder.sortByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time rather than captured at bind time, so
                // the index stays correct if rows move after binding.
                subCategoryListPresenter.itemClickListener(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryItems.size();
    }
}
