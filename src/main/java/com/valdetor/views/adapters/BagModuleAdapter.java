/*
 * Supplies the pages of the bag screen's pager. Page 0 is the shopping bag, built from the user
 * mode, checkout-login flag, bag data and favourites flag passed in. Page 1 is the save-for-later
 * list. The page count and tab titles come from the title list. Returning POSITION_NONE makes
 * every page be recreated whenever the data set changes.
 */
package com.valdetor.views.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valdetor.views.fragments.MyBagFragment;
import com.valdetor.views.fragments.SaveForLaterFragment;

import java.util.List;

public class BagModuleAdapter extends FragmentStatePagerAdapter {
    /**
     * Tab titles. Their count sets how many pages the pager has.
     */
    private List<String> bagOptionsTitle;
    private String userMode;
    private boolean isFromCheckoutLogin;
    private String myBagData;
    private boolean isFromFav;

    public BagModuleAdapter(FragmentManager childFragmentManager, List<String> bagOptionsTitle, String userMode, boolean isFromCheckoutLogin, String myBagData, boolean isFromFav) {
        super(childFragmentManager);
        this.bagOptionsTitle = bagOptionsTitle;
        this.userMode = userMode;
        this.isFromCheckoutLogin = isFromCheckoutLogin;
        this.myBagData = myBagData;
        this.isFromFav = isFromFav;
    }

    /**
     * Position 0 creates the bag fragment and position 1 the save-for-later fragment. Any other
     * position returns null.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = MyBagFragment.newInstance(userMode, isFromCheckoutLogin, myBagData, isFromFav);
                break;
            case 1:
                fragment = SaveForLaterFragment.newInstance();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return bagOptionsTitle.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        // Positions 0 to 2 read a title; anything outside gives a null title. A title list shorter
        // than the position would still throw from get.
        if (position <= 2 && position >= 0) {
            title = bagOptionsTitle.get(position);
        }
        return title;
    }

    /**
     * POSITION_NONE tells the pager that no existing fragment keeps its place. On
     * notifyDataSetChanged each page is rebuilt through getItem with the current constructor
     * values.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
