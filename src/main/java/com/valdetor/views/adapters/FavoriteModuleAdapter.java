/*
 * Feeds a fragment pager: position 0 shows the favourites fragment with the given ProductListDTO,
 * and position 1 shows a product list loaded from the favourite designer URL. Page count and
 * titles come from the titles list. POSITION_NONE makes the pager rebuild every page whenever it
 * is notified of a change.
 */
package com.valdetor.views.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.domain.common.Constants;
import com.valdetor.views.fragments.MyFavoriteFragment;
import com.valdetor.views.fragments.ProductListFragment;

import java.util.List;

public class FavoriteModuleAdapter extends FragmentStatePagerAdapter {

    private List<String> favoriteOptionsTitle;
    private ProductListDTO productListDTO;

    public FavoriteModuleAdapter(FragmentManager fm, List<String> favoriteOptionsTitle, ProductListDTO productListDTO) {
        super(fm);
        this.favoriteOptionsTitle = favoriteOptionsTitle;
        this.productListDTO=productListDTO;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // A null DTO is swapped for a new empty one, so the favourites fragment always
                // gets an argument.
                if (productListDTO != null) {
                    fragment = MyFavoriteFragment.newInstance(productListDTO);
                }else {
                    fragment = MyFavoriteFragment.newInstance(new ProductListDTO());
                }
                break;
            case 1:
                // This local shadows the field, so the second page never reads or changes the DTO
                // passed in.
                ProductListDTO productListDTO = new ProductListDTO();
                productListDTO.setCatId("");
                productListDTO.setHref(Constants.FAV_DESIGNER_URL);
                productListDTO.setCatName("");
                productListDTO.setSortBy("");
                productListDTO.setSelectedRefineItemsJson("");
                productListDTO.setParentCatId("");
                fragment = ProductListFragment.newInstance(productListDTO, false, true, true);
                break;
        }
        // Positions other than 0 and 1 leave fragment null.
        return fragment;
    }

    @Override
    public int getCount() {
        return favoriteOptionsTitle.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 2 return null before the list is indexed.
        if (position > 2 || position < 0) return null;
        return favoriteOptionsTitle.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every fragment is reported as moved, so notifyDataSetChanged recreates all pages instead
        // of keeping them.
        return POSITION_NONE;
    }

}
