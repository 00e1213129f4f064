/*
 * Lists refine categories for the favorites screen below a header that shows the selected category
 * name. Tapping a row either opens its subcategories or records the department and category in
 * PreferencesManager and asks the FavoriteRefineListPresenter to navigate. Opening subcategories
 * is limited to one level by the shared static Constants.catLevel. Ticks and the selected-category
 * label are decided from the passed selection string and from values stored in PreferencesManager.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.model.CategoryMenus;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.presenters.FavoriteRefineListPresenter;
import com.valdetor.views.viewholders.FavoriteItemSortListViewHolder;
import com.valdetor.views.viewholders.ProductSortByListHeaderViewHolder;

import java.util.List;

public class FavoriteRefineListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Category rows; the header takes row 0, so the row at position p shows index p - 1.
     */
    private List<CategoryMenus> refineList;
    private FavoriteRefineListPresenter favoriteRefineListPresenter;
    /**
     * Compared with each row's category to decide whether the row is ticked.
     */
    private String selectedRefineJson;
    private String selectedCategoryName;
    private Context context;
    private boolean shouldShowTick;

    public FavoriteRefineListAdapter(List<CategoryMenus> refineList,
                                                FavoriteRefineListPresenter refineListPresenter, String json,
                                                String selectedCatName, Context context, boolean shouldShowTick) {
        this.refineList = refineList;
        this.favoriteRefineListPresenter = refineListPresenter;
        this.selectedRefineJson = json;
        this.selectedCategoryName = selectedCatName;
        this.context = context;
        this.shouldShowTick = shouldShowTick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder;
        // Top-level and child category rows share one layout; child rows differ only in the text
        // style applied at bind time.
        if (viewType == 0 || viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.row_favorite_refine_item, parent, false);
            holder = new FavoriteItemSortListViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.row_favorite_refine_header, parent, false);
            holder = new ProductSortByListHeaderViewHolder(itemView);
        } else {
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    /**
     * @return the no of rows, including the header
     */
    @Override
    public int getItemCount() {
        // Example: 4 categories give 5 rows, with the header at 0.
        return refineList.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {

        if (holder instanceof FavoriteItemSortListViewHolder) {
            if (position < refineList.size() + 1) {
                final CategoryMenus sortByData = refineList.get(position - 1);
                ((FavoriteItemSortListViewHolder) holder).sortByName
                        .setText(sortByData.getCatName());

                // Rows with a parent id are children and get the child text style.
                if (!TextUtils.isEmpty(sortByData.getParentId())) {
                    setStyleToCategory(((FavoriteItemSortListViewHolder) holder),
                            R.style.RefineChildCategoryText);
                }

                if (shouldShowTick) {
                    if (!TextUtils.isEmpty(sortByData.getParentId())) {
                        setTickIcon(((FavoriteItemSortListViewHolder) holder), sortByData,true);
                    } else {
                        setTickIcon(((FavoriteItemSortListViewHolder) holder), sortByData,false);
                    }
                }

                // The expand arrow appears only when there are subcategories and catLevel is still
                // below 1, the same rule the click handler uses.
                if(sortByData.getSubCategoryList()!=null && sortByData.getSubCategoryList().size()>0  && Constants.catLevel<1){
                    ((FavoriteItemSortListViewHolder) holder).expandIcon.setVisibility(View.VISIBLE);
                } else {
                    ((FavoriteItemSortListViewHolder) holder).expandIcon.setVisibility(View.GONE);
                }
                setFavSelectedCategory(((FavoriteItemSortListViewHolder) holder),sortByData);
                ((FavoriteItemSortListViewHolder) holder).favCatList
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(sortByData.getSubCategoryList()!=null &&
                                        sortByData.getSubCategoryList().size()>0 && Constants.catLevel<1){
                                    favoriteRefineListPresenter.refreshData
                                            (sortByData.getSubCategoryList(),sortByData.getCatName());
                                    // Incremented after refreshData, so a tap inside the child
                                    // list no longer opens further subcategories.
                                    Constants.catLevel++;
                                } else if(!TextUtils.isEmpty(sortByData.getDept())){
                                    navigateToFavorite(sortByData);
                                } else{
                                    // Without a department, only the row whose category equals the
                                    // not-applicable string navigates. Every tap in this branch
                                    // then clears the stored selected department, including after
                                    // that navigation.
                                    if(TextUtils.equals(sortByData.getCategory(),context.getResources().getString(R.string.size_label_not_applicable))) {
                                        navigateToFavorite(sortByData);
                                    }
                                    PreferencesManager.getInstance().setSelectedDept("");
                                }
                            }
                        });
            }
        }

        if (holder instanceof ProductSortByListHeaderViewHolder) {
            // With no selected category name the header is left as inflated.
            if(!TextUtils.isEmpty(selectedCategoryName)){
                ((ProductSortByListHeaderViewHolder) holder).
                        favCatList.setVisibility(View.VISIBLE);
                ((ProductSortByListHeaderViewHolder) holder).sortByName
                        .setText(selectedCategoryName);
            }

        }
    }



    /**
     * Stores the department and category name before navigating, and resets catLevel so the next
     * list starts at the top level again.
     */
    void navigateToFavorite(CategoryMenus sortByData) {
        PreferencesManager.getInstance().setSelectedDept(sortByData.getDept());
        PreferencesManager.getInstance().setSelectedCategory(sortByData.getCatName());
        favoriteRefineListPresenter.navigateFavoriteToFragment
                (sortByData.getDept(),sortByData.getCategory());
        Constants.catLevel = 0;
    }

    void setFavSelectedCategory(FavoriteItemSortListViewHolder holder, CategoryMenus sortByData ){
        // The label shows the stored favorite category only on the row whose name equals the
        // stored favorite department, and only when both stored values are non-empty.
        if(!TextUtils.isEmpty(PreferencesManager.getInstance().getFavSelectedDept()) &&
                TextUtils.equals(sortByData.getCatName(),PreferencesManager.getInstance().getFavSelectedDept()) &&
                !TextUtils.isEmpty(PreferencesManager.getInstance().getFavSelectedCategory())){
            holder.selectedCategory.setVisibility(View.VISIBLE);
            holder.selectedCategory.setText(PreferencesManager.getInstance().getFavSelectedCategory());
        } else {
            holder.selectedCategory.setVisibility(View.GONE);
        }
    }

    private void setTickIcon(FavoriteItemSortListViewHolder holder, CategoryMenus sortByData, boolean
            isSetChildCategoryTick) {

        // Ticks a row whose category matches the selection string and whose non-empty department
        // equals the stored favorite department; child rows also get the selected style.
        if (TextUtils.equals(selectedRefineJson, sortByData.getCategory()) && !TextUtils.isEmpty(sortByData.getDept()) &&
                TextUtils.equals(PreferencesManager.getInstance().getFavSelectedDept(), sortByData.getDept()))
        {
            holder.selectedImageView.setVisibility(View.VISIBLE);
            if(isSetChildCategoryTick)
                setStyleToCategory(holder,
                        R.style.RefineChildCategorySelectedText);
        }
        else if(TextUtils.equals(sortByData.getCategory(),context.getResources().getString(R.string.size_label_not_applicable)) &&
                TextUtils.isEmpty(sortByData.getParentId()) &&
                TextUtils.isEmpty(PreferencesManager.getInstance().getFavSelectedDept())){
            holder.selectedImageView.setVisibility(View.VISIBLE);
        }
        else {
            holder.selectedImageView.setVisibility(View.GONE);
        }
    }

    private void setStyleToCategory(FavoriteItemSortListViewHolder holder, int FontId) {
        // Below API 23 (M) the Context-taking setTextAppearance is used, and from M on the
        // single-argument form; both turn off all caps.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            holder.sortByName.setTextAppearance(context, FontId);
            holder.sortByName.setAllCaps(false);
        } else {
            holder.sortByName.setTextAppearance(FontId);
            holder.sortByName.setAllCaps(false);
        }

    }

    // 1 = header, 0 = top-level category item, 2 = child category item
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return 1;
        // A row with a parent id is type 2; the header check comes first, so position - 1 is never
        // -1 here.
        if (!TextUtils.isEmpty(refineList.get(position - 1).getParentId()))
            return 2;
        return 0;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
