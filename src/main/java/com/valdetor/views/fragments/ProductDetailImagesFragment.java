/*
 * Shows a product's images in an InfiniteViewPager. The presenter is built from a JSON string in
 * the fragment arguments, and initialize asks it to set the images. showProductImages parses a
 * JSON array of strings and, if that yields at least one entry, fills the pager. The current page
 * is shared with ProductDetailFragment through its static selectedPosition: the pager opens at
 * that value and writes each newly selected page back to it. The navigation drawer is disabled
 * whenever this screen is shown.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.valdetor.domain.R;
import com.valdetor.domain.common.ViewPagerModeEnum;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.InfinitePagerAdapter;
import com.valdetor.domain.widgets.InfiniteViewPager;
import com.valdetor.presenters.ProductDetailImagesPresenter;
import com.valdetor.views.ProductDetailImagesView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.ViewPagerAdapter;

import java.lang.reflect.Type;
import java.util.List;

public class ProductDetailImagesFragment extends BaseFragment implements ProductDetailImagesView{
	 private ProductDetailImagesPresenter productDetailImagesPresenter;
	 private View view ;
	 @Override
	    public void onPause() {

	        super.onPause();
	    }
	 @Override
	    public void onCreate(Bundle savedInstanceState) {

	        super.onCreate(savedInstanceState);
	        setHasOptionsMenu(false);
	    }
	    @Override
	    void initializePresenter() {
	    	// The arguments must be set, since getArguments() is used without a null check; a
	    	// missing key gives the presenter a null string.
	    	productDetailImagesPresenter = new ProductDetailImagesPresenter(ProductDetailImagesFragment.this, getArguments().getString("PRODUCT_DETAILS_IMAGES_DATA"));
	    }

	    @Override
	    void initialize() {
	    	Crashlytics.log(ProductDetailImagesFragment.class.getName());
        	NewRelic.setInteractionName(ProductDetailImagesFragment.class.getName());
	    	new GoogleAnalyticsLogEvents().sendScreenViewsToGA("ProductDetailImageScreen");
            ((RevolveActivity)context).logUAEvent("Product_Detail_Image_Screen_View");
	    	productDetailImagesPresenter.setProductImages();
	    	((RevolveActivity)context).setDrawerState(false);
	    }

	    @Override
	    protected void showToastMessage(String message) {

	        super.showToastMessage(message);
	    }


	    @Override
	    public void manageFragment(Fragment fragment, String fragmentName, String previousFrag) {
	        super.manageFragment(fragment, fragmentName, previousFrag);


	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	    	super.onCreateView(inflater, container, savedInstanceState);
	    	// view is assigned before initialize so that later pager setup can find the pager
	    	// inside it.
	    	view = inflater.inflate(R.layout.product_detail_images_fragment, container, false);
	    	initialize();
	       return view;
	    }

	    @Override
	    public void showProductImages(String jsonData) {
	    	List<String> productImages = getProductDetails(jsonData);
	    	// A null, empty or "[]" JSON string leaves the pager without an adapter.
	    	if(productImages != null && !productImages.isEmpty()){
	    		InfiniteViewPager productViewPager = (InfiniteViewPager) view.findViewById(R.id.view_pager);
	    		PagerAdapter adapter = new ViewPagerAdapter(context, productImages, ViewPagerModeEnum.PRODUCT_DETAIL_IMAGES);
	    		PagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(adapter);
	    		// The pager is given the InfinitePagerAdapter wrapper, not the plain
	    		// ViewPagerAdapter.
	    		productViewPager.setAdapter(infinitePagerAdapter);
	    		// Opens at the shared page index, and the listener below writes each selected page
	    		// back so ProductDetailFragment can read the last page viewed.
	    		productViewPager.setCurrentItem(ProductDetailFragment.selectedPosition);
            	productViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            		 @Override
            		 public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            		 }
            		 @Override
            		 public void onPageSelected(int position) {
            			 ProductDetailFragment.selectedPosition =position;
            		 }
            		 @Override
            		 public void onPageScrollStateChanged(int state) {
            		 }
            		});
	    	}
	    	
	    }
	    private List<String>getProductDetails(String jsonData){
    		List<String> list = null;
    		// Parses a JSON array of strings with Gson through the New Relic wrapper; for example
    		// ["a.jpg","b.jpg"] gives a two-entry list, while an empty string skips parsing and
    		// returns null.
    		if (!TextUtils.isEmpty(jsonData)) {
    			Gson gson = new Gson();
    			Type type = new TypeToken<List<String>>() {}.getType();
    			list= GsonInstrumentation.fromJson(gson,jsonData, type);
    		}else {
    			list = null;
    		}
    		return list;
    	}

	    @Override
	    public void onDetach() {
	        super.onDetach();
	        // The null check covers a detach that happens before the presenter was created.
	        if(null != productDetailImagesPresenter){
	        	productDetailImagesPresenter.unregisterEventBus();
	        }

	    }

	    @Override
	    public void onHiddenChanged(boolean hidden)
	    {
	        super.onHiddenChanged(hidden);
	        // Showing the screen again disables the drawer and resubscribes the presenter; hiding
	        // it unsubscribes the presenter.
	        if (!hidden) {
	        	((RevolveActivity) context).setDrawerState(false);
	        	productDetailImagesPresenter.registerEventBus();
	        }
	        else {
	        	productDetailImagesPresenter.unregisterEventBus();
	        }
	    }

}
