/*
 * Backs a two-tab fragment pager for a product whose size cannot be found. Position 0 builds a
 * BackINStockFragment and position 1 builds a SpecialOrderFragment. Each fragment gets a fresh
 * Bundle made from the values given to the constructor. The page count and tab titles come from
 * refineOptionsTitle. getItemPosition marks every page as changed, so a data-set change rebuilds
 * the pages.
 */
package com.valdetor.views.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.valdetor.views.fragments.BackINStockFragment;
import com.valdetor.views.fragments.SpecialOrderFragment;

import java.util.List;

public class CanNotFindSizePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Its size sets the page count, and entries 0 and 1 are used as the tab titles.
     */
    private List<String> refineOptionsTitle;
    private String productCode;
    private String sizeOrigin;
    private String productBrand;
    private String productName;
    private String backInStockMessages;
    private String specialOrderMessages;
    private String sizeListJsonString;
    private boolean shouldShowDutyMsg;
    private String estimatedDeliveryDate;
    private String productDetailString;
    private boolean isFromFav;
    private String dutyMessage,department;

    public CanNotFindSizePagerAdapter(FragmentManager fm, List<String> refineOptionsTitle,
                                      String productCode, String productName, String productBrand,
                                      String backInStockMessages, String specialOrderMessages,
                                      String sizeListJsonString, String productDetailString,
                                      boolean isFromFav, String estimatedDeliveryDate,
                                      String sizeOrigin, boolean shouldShowDutyMsg,
                                      String dutyMessage, String department) {
        super(fm);
        this.refineOptionsTitle = refineOptionsTitle;
        this.productCode = productCode;
        this.productBrand = productBrand;
        this.productName = productName;
        this.backInStockMessages = backInStockMessages;
        this.specialOrderMessages = specialOrderMessages;
        this.sizeListJsonString = sizeListJsonString;
        this.productDetailString = productDetailString;
        this.isFromFav = isFromFav;
        this.estimatedDeliveryDate = estimatedDeliveryDate;
        this.sizeOrigin =  sizeOrigin;
        this.shouldShowDutyMsg = shouldShowDutyMsg;
        this.dutyMessage = dutyMessage;
        this.department = department;
    }

    @Override
    public Fragment getItem(int position) {
        // Both tabs receive their own Bundle with identical contents, built anew on each call.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = BackINStockFragment.newInstance();
                fragment.setArguments(getBackInStockSpecialOrderBundle());
                break;
            case 1:
                fragment = SpecialOrderFragment.newInstance();
                fragment.setArguments(getBackInStockSpecialOrderBundle());
                break;
        }
        return fragment;
    }

    /**
     * The receiving fragments can only find these values under these exact key strings.
     * IS_FROM_BEAUTY_REORDER is always false and PRODUCT_DETAILS_HIDE_HEADER is always true.
     */
    private Bundle getBackInStockSpecialOrderBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_FROM_BEAUTY_REORDER", false);
        bundle.putString("productCode", productCode);
        bundle.putString("productName", productName);
        bundle.putString("productBrand", productBrand);
        bundle.putString("BACK_IN_STOCK_MESSAGES", backInStockMessages);
        bundle.putString("SPECIAL_ORDER_MESSAGES", specialOrderMessages);
        bundle.putBoolean("PRODUCT_DETAILS_HIDE_HEADER", true);
        bundle.putString("PRODUCT_DETAILS_SIZE_DATA", sizeListJsonString);
        bundle.putString("DETIALS", productDetailString);
        bundle.putString("estimatedDeliveryDate", estimatedDeliveryDate);
        // isFromFav is stored under the key string "false".
        bundle.putBoolean("false", isFromFav);
        bundle.putString("SIZE_ORIGIN", sizeOrigin);
        bundle.putBoolean("DUTY MESSAGE", shouldShowDutyMsg);
        bundle.putString("DUTY MESSAGE TEXT", dutyMessage);
        bundle.putString("department", department);
        return bundle;
    }

    @Override
    public int getCount () {
        // For example, a list of two titles gives two pages.
        return refineOptionsTitle.size ();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions other than 0 and 1 match no case and return null.
        CharSequence toReturn = null;
        switch (position) {
            case 0:
                toReturn = refineOptionsTitle.get(0);
                break;
            case 1:
                toReturn = refineOptionsTitle.get(1);
                break;
        }
        return toReturn;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that every page is stale. On notifyDataSetChanged the
        // existing fragments are removed and getItem is called again, which rebuilds their
        // arguments from the current fields.
        return PagerAdapter.POSITION_NONE;
    }
}
