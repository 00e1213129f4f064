/*
 * Presents the wedding shop screen: a header image above a tab strip and pager, whose tabs lead to
 * product lists. initializePresenter creates WeddingShopPresenter and registers it on the event
 * bus. initialize then requests the shop data with the device id. The presenter answers through
 * setDisplayImage with the two image URLs and setViewPagerData with the tab names. Selecting a tab
 * swaps the header image, and navigateToPLPFragment opens a product list for a chosen category.
 * Event bus registration is released on detach and hide and restored when the fragment is shown
 * again.
 */
package com.valdetor.views.fragments;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.RevolveApplication;
import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.data.model.WeddingShopListData;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomViewPager;
import com.valdetor.domain.widgets.SlidingTabLayout;
import com.valdetor.presenters.WeddingShopPresenter;
import com.valdetor.views.WeddingShopView;
import com.valdetor.views.adapters.WeddingShopViewPagerAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WeddingShopFragment extends BaseFragment implements WeddingShopView {

    public WeddingShopPresenter weddingShopPresenter;
    private CustomViewPager weddingShopViewPager;
    private ImageView weddingShopImageView;
    private View view;
    /**
     * The two header image URLs are kept so that changing tabs can reload the image without asking
     * the presenter again.
     */
    private String bridesImageUrl, guestsImageUrl;

    @Override
    void initializePresenter() {
        weddingShopPresenter = new WeddingShopPresenter(this, new ProductManager());
        weddingShopPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        Crashlytics.log(WeddingShopFragment.class.getName());
        NewRelic.setInteractionName(WeddingShopFragment.class.getName());
        ((TextView) (view.findViewById(R.id.toolbar_title))).setText(R.string.wedding_shop_title);
        weddingShopImageView = ( (ImageView) view.findViewById(R.id.wedding_shop_iv));
        weddingShopViewPager = (CustomViewPager) view.findViewById(R.id.wedding_view_pager);
        weddingShopPresenter.getWeddingShopData(Utilities.getDeviceId(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.wedding_shop_fragment, container, false);
        initialize();
        return view;
    }

    @Override
    public void setDisplayImage(String bridesImageUrl, String guestsImageUrl) {
        this.bridesImageUrl = bridesImageUrl;
        this.guestsImageUrl = guestsImageUrl;
        // Shows the first tab's image right away, so the header matches the tab selected by
        // default.
        changeDisplayImage(0);
    }

    private void changeDisplayImage(int position) {
        // Position 0 selects the brides image and any other position the guests image. For
        // example, position 1 loads guestsImageUrl.
        String displayUrl = position == 0 ? bridesImageUrl : guestsImageUrl;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The target size is the full screen width in pixels by a fixed dimension height. With
        // onlyScaleDown, Picasso shrinks larger images to fit but never enlarges smaller ones.
        int width = size.x;
        int height = getResources().getDimensionPixelSize(R.dimen.wedding_shop_image_height);
        // A null or empty URL skips the network load and shows empty_photo. A load that fails
        // shows the error drawable instead.
        if (!TextUtils.isEmpty(displayUrl)) {
            Picasso.get()
                    .load(Utilities.getURLwithSchemeHostPath(displayUrl))
                    .placeholder(R.drawable.default_placeholder_image)
                    .error(R.drawable.wedding_shop_image_error)
                    .resize(width, height)
                    .onlyScaleDown()
                    .into(weddingShopImageView);
        } else {
            weddingShopImageView.setImageResource(R.drawable.empty_photo);
        }
    }

    @Override
    public void setViewPagerData(List<String> viewPagerTabs) {
        SlidingTabLayout indicator = (SlidingTabLayout) view.findViewById(
                R.id.sliding_tabs);
        indicator.setTextPadding(5);
        indicator.setDividerColors(Color.WHITE);
        indicator.setBackgroundColor(Color.WHITE);
        indicator.setSelectedIndicatorColors(Color.BLACK);
        indicator.setFont(getString(R.string.helvetica_bold));
        WeddingShopViewPagerAdapter weddingShopViewPagerAdapter = null;
        // Nested fragments need the child fragment manager, which exists from API 17. Older
        // versions fall back to the parent manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            weddingShopViewPagerAdapter = new WeddingShopViewPagerAdapter(getChildFragmentManager(), viewPagerTabs);
        } else {
            weddingShopViewPagerAdapter = new WeddingShopViewPagerAdapter(getFragmentManager(), viewPagerTabs);
        }
        // Keeps one page on each side of the current page alive.
        weddingShopViewPager.setOffscreenPageLimit(1);
        weddingShopViewPager.setEnabled(false);
        weddingShopViewPager.setAdapter(weddingShopViewPagerAdapter);
        indicator.setViewPager(weddingShopViewPager);
        // The listener is set on the tab layout, not on the pager. Only onPageSelected does
        // anything: it switches the header image.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeDisplayImage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void navigateToPLPFragment(WeddingShopListData weddingShopListData, boolean isBridesCategory) {
        // Null data or an empty URL does nothing, so the user stays on this screen.
        if(weddingShopListData != null && !TextUtils.isEmpty(weddingShopListData.url)) {
            CategoryItem categoryItem = new CategoryItem(weddingShopListData.name, weddingShopListData.url, weddingShopListData.id, "", false);
            ((RevolveApplication) context.getApplicationContext()).setCurrentSelectedCategory(categoryItem);
            ProductListDTO productListDTO = new ProductListDTO();
            productListDTO.setCatId(weddingShopListData.id);
            productListDTO.setHref(weddingShopListData.url);
            // The list title is a localized prefix, a space and the category name. For example, a
            // brides category named "Dresses" gets the brides prefix followed by " Dresses".
            productListDTO.setCatName(isBridesCategory?
                    getString(R.string.wedding_shop_brides)+" "+weddingShopListData.name :
                    getString(R.string.wedding_shop_party_hosts)+" "+weddingShopListData.name);
            // Sort order, refine selections and parent id start as empty strings, so the list
            // opens unsorted and unfiltered.
            productListDTO.setSortBy("");
            productListDTO.setSelectedRefineItemsJson("");
            productListDTO.setParentCatId("");
            manageFragment(ProductListFragment.newInstance(productListDTO, false, true, false),
                    ProductListFragment.class.getName(),
                    WeddingShopFragment.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Null-checked here because detach can happen before initializePresenter has run.
        if(weddingShopPresenter != null) {
            weddingShopPresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter is not null-checked here, unlike in onDetach, so it must already exist
        // when visibility changes.
        if (hidden) {
            weddingShopPresenter.unregisterEventBus();
        } else {
            weddingShopPresenter.registerEventBus();
        }
    }
}
