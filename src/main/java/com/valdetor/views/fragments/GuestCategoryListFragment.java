package com.valdetor.views.fragments;

import androidx.fragment.app.Fragment;

import com.valdetor.data.model.WeddingShopListData;
import com.valdetor.presenters.WeddingShopPresenter;

import java.util.List;

/**
 * Guest tab of the wedding shop: the twin of BrideCategoryListFragment with the guest categories.
 */
public class GuestCategoryListFragment extends BrideCategoryListFragment {

    public static Fragment newInstance() {
        return new GuestCategoryListFragment();
    }

    @Override
    List<WeddingShopListData> getCategoryList(WeddingShopPresenter weddingShopPresenter) {
        return weddingShopPresenter.getGuestCategoryList();
    }

    @Override
    boolean isBride() {
        return false;
    }
}
