/*
 * Lists the sort options as rows, ticks the one whose value equals the stored selection, and
 * reacts to a tap on an option's name. A tap in favourites mode hands only the value to the
 * presenter's favourites navigation. Otherwise the value is first saved as the current sort option
 * in PreferencesManager, and then the whole option is passed to the presenter.
 */
package com.valdetor.views.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.model.FilterMenuOption;
import com.valdetor.domain.R;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.presenters.ProductSortByListPresenter;
import com.valdetor.views.viewholders.ProductSortByListViewHolder;

import java.util.List;

public class ProductSortByListAdapter extends RecyclerView.Adapter<ProductSortByListViewHolder> {


    private List<FilterMenuOption> productSortByList;
    private ProductSortByListPresenter productSortByListPresenter;
    private boolean fromFavorite;
    /**
     * Compared against each option's value. TextUtils.equals treats two nulls as equal, so a null
     * selection ticks an option whose value is also null.
     */
    private String selectedSortByJson;


    public ProductSortByListAdapter(List<FilterMenuOption> productSortByList, ProductSortByListPresenter productSortByListPresenter, boolean fromFavorite, String selectedSortByJson) {
        this.productSortByList = productSortByList;
        this.productSortByListPresenter = productSortByListPresenter;
        this.fromFavorite = fromFavorite;
        this.selectedSortByJson = selectedSortByJson;
    }

    @Override
    public ProductSortByListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_sortby_item, parent, false);
        return new ProductSortByListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProductSortByListViewHolder holder, int position) {
        final FilterMenuOption sortByData = productSortByList.get(position);
        holder.sortByName.setText(sortByData.getName());
        if(TextUtils.equals(selectedSortByJson, sortByData.getValue())){
            holder.selectedImageView.setVisibility(View.VISIBLE);
        }
        else{
            holder.selectedImageView.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on every bind, so a recycled holder acts on the
        // option it now shows.
        holder.sortByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromFavorite) {
                    productSortByListPresenter.navigateFavoriteToFragment(sortByData.getValue());
                } else {
                    // The preference is written before navigateToFragment runs; the favourites
                    // path writes nothing.
                    PreferencesManager.getInstance().setCurrentSortByOption(sortByData.getValue());
                    productSortByListPresenter.navigateToFragment(sortByData);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return productSortByList.size();
    }
}
