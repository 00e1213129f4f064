/*
 * Shows a list of wedding shop categories in a RecyclerView, reusing the sort-by menu row layout
 * and its ProductSortByListViewHolder. Each bound row shows the item's name in a font loaded from
 * assets, with the selection image hidden. A tap on the name hands that row's item and the
 * adapter-wide bride flag to the WeddingShopPresenter.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.model.WeddingShopListData;
import com.valdetor.domain.R;
import com.valdetor.presenters.WeddingShopPresenter;
import com.valdetor.views.viewholders.ProductSortByListViewHolder;

import java.util.List;

public class WeddingShopListAdapter extends RecyclerView.Adapter<ProductSortByListViewHolder> {

    private List<WeddingShopListData> categoryList;
    private WeddingShopPresenter weddingShopPresenter;
    private Context context;
    /**
     * One flag for the whole list, not per item: it is passed unchanged with every click.
     */
    private boolean isBrideCategory;


    /**
     * This constructor used to get the values from fragment class.
     */
    public WeddingShopListAdapter(List<WeddingShopListData> pCategoryList, WeddingShopPresenter pWeddingShopPresenter, Context pContext, boolean pIsBrideCategory) {
        // The list is kept by reference, so later changes to it show on screen only after the
        // adapter is notified.
        this.categoryList = pCategoryList;
        this.weddingShopPresenter = pWeddingShopPresenter;
        this.context = pContext;
        this.isBrideCategory = pIsBrideCategory;
    }


    @Override
    public ProductSortByListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_product_details_menu, viewGroup, false);
        ProductSortByListViewHolder productSortByListViewHolder = new ProductSortByListViewHolder(itemView);
        return productSortByListViewHolder;
    }

    /**
     * Binds the category row and handles its click event.
     */
    @Override
    public void onBindViewHolder(ProductSortByListViewHolder pViewHolder, int position) {

        // The item is captured as a final local so the click listener created below reports the
        // item bound now, even though the holder is later reused for other positions.
        final WeddingShopListData weddingShopListData = categoryList.get(position);
        //Set the values to the row items of the list
        pViewHolder.sortByName.setText(weddingShopListData.name);
        // The font's asset path comes from a string resource, so that resource must name a font
        // file that exists in the assets.
        pViewHolder.sortByName.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_karla_regular)));
        pViewHolder.sortByName.setAllCaps(false);
        // Hidden on every bind because holders are recycled and this list never marks a row as
        // selected.
        pViewHolder.selectedImageView.setVisibility(View.GONE);
        pViewHolder.sortByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // To handle the item click of the selected list
                weddingShopPresenter.handleItemClick(weddingShopListData, isBrideCategory);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return categoryList.size();
    }


}
