/*
 * Supplies a pager of designer fragments, girls at position 0 and boys at position 1, with page
 * titles taken from the kids array.
 */
package com.valdetor.views.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valdetor.views.fragments.BoysDesignerFragment;
import com.valdetor.views.fragments.GirlsDesignerFragment;

public class KidsDesignerAdapter extends FragmentStatePagerAdapter {

    private String[] kids;

    public KidsDesignerAdapter(final FragmentManager fm, final String[] kids) {
        super(fm);
        this.kids = kids;
    }

    @Override
    public Fragment getItem(final int position) {

        Fragment fragment = null;

        // Only positions 0 and 1 build a fragment; any other position returns null, so kids must
        // hold at most two titles.
        switch (position) {
            case 0: {
                fragment = GirlsDesignerFragment.newInstance();
                break;
            }

            case 1: {
                fragment = BoysDesignerFragment.newInstance();
                break;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return kids.length;
    }

    @Override
    public CharSequence getPageTitle(final int position) {

        String kid = null;

        switch (position) {
            case 0: {
                kid = kids[position];
                break;
            }

            case 1: {
                kid = kids[position];
                break;
            }
        }
        return kid;
    }

    @Override
    public int getItemPosition(final Object object) {
        // POSITION_NONE makes the pager treat every page as changed, so all fragments are
        // recreated on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
