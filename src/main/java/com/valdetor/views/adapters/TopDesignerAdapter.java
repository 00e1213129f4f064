/*
 * Supplies one pager page per title, each a new DesignersListFragment that receives only the
 * beauty-screen flag, so every page is built the same way whatever its position. Titles are
 * returned only for positions 0 to 2.
 */
package com.valdetor.views.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valdetor.views.fragments.DesignersListFragment;

import java.util.List;

public class TopDesignerAdapter extends FragmentStatePagerAdapter {

    private List<String> designerOptionsTitle;
    private boolean isFromBeautyScreen;

    public TopDesignerAdapter(FragmentManager fm, List<String> refineOptionsTitle, boolean isFromBeuatyScreen) {
        super(fm);
        this.designerOptionsTitle = refineOptionsTitle;
        this.isFromBeautyScreen = isFromBeuatyScreen;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        return DesignersListFragment.newInstance(isFromBeautyScreen);

    }

    @Override
    public int getCount() {
        return designerOptionsTitle.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position <= 2 && position >= 0)
            return designerOptionsTitle.get(position);
        else return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and recreate its fragments whenever
        // notifyDataSetChanged is called.
        return POSITION_NONE;
    }
}
