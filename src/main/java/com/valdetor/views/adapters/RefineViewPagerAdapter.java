/*
 * Supplies one RefineDataFragment per title, each built from its title, and uses the same titles
 * as the page labels.
 */
package com.valdetor.views.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valdetor.views.fragments.RefineDataFragment;

import java.util.List;

public class RefineViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<String> refineOptionsTitle;

    public RefineViewPagerAdapter(FragmentManager fm, List<String> refineOptionsTitle) {
        super(fm);
        this.refineOptionsTitle = refineOptionsTitle;
    }

    @Override
    public Fragment getItem(int position) {
        return RefineDataFragment.newInstance(refineOptionsTitle.get(position));
    }

    @Override
    public int getCount() {
        return refineOptionsTitle.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are given only for positions 0 through 8; later pages get a null label even when
        // the list has more titles.
        if (position > 8 || position < 0)
            return null;

        return refineOptionsTitle.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so a data change makes the pager
        // recreate all its fragments.
        return POSITION_NONE;
    }
}
