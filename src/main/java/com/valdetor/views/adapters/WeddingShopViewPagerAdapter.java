package com.valdetor.views.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valdetor.views.fragments.BrideCategoryListFragment;
import com.valdetor.views.fragments.GuestCategoryListFragment;

import java.util.List;

/**
 * Adapter Class which returns the fragment associated with the position
 */
public class WeddingShopViewPagerAdapter extends FragmentStatePagerAdapter {

    //Initializing the List of titles for tabs
    private List<String> viewPagerTitle;

    /*
     * This constructor takes the fragment manager and the tab titles
     */
    public WeddingShopViewPagerAdapter(FragmentManager fm, List<String> pViewPagerTile) {
        super(fm);
        this.viewPagerTitle = pViewPagerTile;
    }

    /*
     * Get the respective fragment based on our current position of ViewPager
     */
    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 map to a fragment; any other position returns null, so getCount
        // must not exceed two.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = BrideCategoryListFragment.newInstance();
                break;
            case 1:
                fragment = GuestCategoryListFragment.newInstance();
                break;
        }
        return fragment;
    }

    /*
     * Get the number of tabs
     */
    @Override
    public int getCount() {
        // The tab count follows the title list, so the list must hold two titles to show both
        // fragments; one title shows only the bride tab.
        return viewPagerTitle.size();
    }

    /*
     * Get the title of the tab based on position
     */
    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        switch (position) {
            case 0:
                title = viewPagerTitle.get(0);
                break;
            case 1:
                title = viewPagerTitle.get(1);
                break;
        }
        return title;
    }

    /**
     * This method will reload the fragment based on the updation.
     */
    @Override
    public int getItemPosition(final Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page fragment
        // instead of keeping the current ones.
        return POSITION_NONE;
    }
}
