package com.valdetor.views.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.data.model.DesignerResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.domain.widgets.CustomViewPager;
import com.valdetor.domain.widgets.SlidingTabLayout;
import com.valdetor.presenters.TopDesignerSectionPresenter;
import com.valdetor.views.TopDesignerView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.TopDesignerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The class shows the Brands associated with the selected brands
 */
public class TopDesignerSectionsFragment extends BaseFragment implements TopDesignerView {

    /**
     * isUpdated turns true once the adapter is attached to the pager; after that, new data only
     * notifies the adapter. isFromSignIn is set when sign-in opens and cleared after the next
     * showCategoryList.
     */
    TopDesignerSectionPresenter topDesignerSectionPresenter;
    View view;
    TopDesignerAdapter topDesignerAdapter;
    private RelativeLayout designerHeader;
    SlidingTabLayout slidingTabLayout;
    String hrefLink;
    boolean isUpdated;
    public CustomViewPager viewPager;
    private boolean isFromBeautyScreen;
    private boolean isFromSignIn;
    boolean isFromBeauty;
    private String designerString;

    /**
     * Creating the object for the class
     *
     * @param hrefLink     href to call the apis
     * @param isFromBeauty whether the screen is opened from beauty
     * @return TopDesignerFragment object to view it
     */
    public static TopDesignerSectionsFragment newInstance(String hrefLink, boolean isFromBeauty) {
        TopDesignerSectionsFragment topDesignerFragment = new TopDesignerSectionsFragment();
        Bundle args = new Bundle();
        args.putString("href", hrefLink);
        args.putBoolean("isFromBeauty", isFromBeauty);
        topDesignerFragment.setArguments(args);
        return topDesignerFragment;
    }

    /**
     * Called when fragment is created
     *
     * @param savedInstanceState savedInstanceState of the Bundle object
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The href defaults to "" so the isEmpty checks choose the designer list path when no
            // href was passed.
            hrefLink = getArguments().getString("href", "");
            isFromBeauty = getArguments().getBoolean("isFromBeauty", false);
        }
    }

    /**
     * initializing the presenter
     */
    @SuppressWarnings("Deprecated")
    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        topDesignerSectionPresenter = new TopDesignerSectionPresenter(this, productManager, context);
        // Registration starts here. onHiddenChanged and onDetach unregister and re-register
        // against this same presenter.
        topDesignerSectionPresenter.registerEventBus();
    }

    /**
     * Ensures TopDesignerSectionsFragment is successfully created
     */
    @Override
    void initialize() {
        //NewRelic
        Crashlytics.log(TopDesignerSectionsFragment.class.getName());
        NewRelic.setInteractionName(TopDesignerSectionsFragment.class.getName());
        setUpSliderData();
    }

    /**
     * setting up the  UI components
     */
    private void setUpSliderData() {
        designerHeader = (RelativeLayout) view.findViewById(R.id.rl_designer_header);
        viewPager = (CustomViewPager) view.findViewById(R.id.custom_view_pager);
        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setTextPadding(5);
        slidingTabLayout.setDividerColors(Color.BLACK);
        slidingTabLayout.setBackgroundColor(Color.BLACK);
        slidingTabLayout.setSelectedIndicatorColors(Color.WHITE);
        slidingTabLayout.setFontColor(context.getResources().getColor(R.color.white));
        slidingTabLayout.setSelectedFontColor(context.getResources().getColor(R.color.white));
        slidingTabLayout.setFont(getString(R.string.opensanslight));
        //the beauty variant of the screen is used whenever an href was passed in
        isFromBeautyScreen = !TextUtils.isEmpty(hrefLink);
        loadData(false);

    }

    /**
     * load data acc based on the dataflow
     * @param updateFlag true for update and false for dont update
     */
    private void loadData(boolean updateFlag) {
        //this is from designer
        if (!TextUtils.isEmpty(hrefLink)) {
            // updateFlag is false on the first load and true on reloads after a favourite change
            // or a return from another screen.
            topDesignerSectionPresenter.getDesignerBeautyList(Utilities.getDeviceId(context), hrefLink, updateFlag);
        } else {
            //this is from designerlist
            topDesignerSectionPresenter.getCategoryList(Utilities.getDeviceId(context), updateFlag);
        }
    }

    /**
     * Creating and inflating the UI view
     *
     * @param inflater           to inflate the UI
     * @param container          to place it on the container
     * @param savedInstanceState the previous bundle object
     * @return the collected view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be assigned before initialize, because setUpSliderData looks up its
        // children on it.
        view = inflater.inflate(R.layout.fragment_top_designer, container, false);
        initialize();
        return view;
    }

    /**
     * navigating to sign inpage
     */
    public void navigateToSignInFragment() {
        // This is set before navigating so onHiddenChanged and showCategoryList can tell when the
        // screen is returning from sign-in.
        isFromSignIn = true;
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
        manageFragment(CreateAccountFragment.newInstance(false, false, false, true, false, false, null, null, false, false, false, false), CreateAccountFragment.class.getName(), currentFragment.getClass().getName());
    }

    /**
     * navigating to the proiduclistfragment
     *
     * @param categoryItem the object with href to call the apis
     */
    public void navigateToProductListFragment(CategoryItem categoryItem) {
        ProductListDTO productListDTO = new ProductListDTO();
        productListDTO.setCatId(categoryItem.getCategoryId());
        productListDTO.setHref(categoryItem.getHrefLink());
        productListDTO.setCatName(categoryItem.getMenuItem());
        productListDTO.setSortBy("");
        productListDTO.setSelectedRefineItemsJson("");
        productListDTO.setParentCatId("");
        manageFragment(ProductListFragment.newInstance(productListDTO, true, true, false), ProductListFragment.class.getName(), TopDesignerSectionsFragment.class.getName());

    }


    /**
     * navigating to the proiduclistfragment
     *
     * @param hrefFeatured  the href to call the apis
     * @param brandFeatured the item name of the clicked brand
     */
    public void navigateToProductListScreen(String hrefFeatured, String brandFeatured) {
        ProductListDTO productListDTO = new ProductListDTO();
        productListDTO.setCatId("");
        productListDTO.setHref(hrefFeatured);
        productListDTO.setCatName(brandFeatured);
        productListDTO.setSortBy("");
        productListDTO.setSelectedRefineItemsJson("");
        productListDTO.setParentCatId("");
        // Featured brand lists are flagged the same way as active wear lists.
        productListDTO.setFromActiveWear(true);
        manageFragment(ProductListFragment.newInstance(productListDTO, true, true, false), ProductListFragment.class.getName(), TopDesignerSectionsFragment.class.getName());

    }

    /**
     * This will reload the category list after a favourite action
     * @param action  the favourite action that was performed
     */
    @Override
    public void updateFavButton(String action) {
        loadData(true);
    }

    @Override
    public void showLoginDialog(GenericSuccessResponse genericSuccessResponse, String designerString) {
        final Dialog dialog = new Dialog(context);
        // The designer is kept so that, after a sign-in started from this dialog, onHiddenChanged
        // can add it to favourites.
        this.designerString=designerString;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View giftItemCardView = View.inflate(context, R.layout.popup_gift_card_item, null);
        dialog.setContentView(giftItemCardView);
        // The dialog reuses the gift card popup layout, so its currency field is hidden.
        dialog.findViewById(R.id.edt_currency).setVisibility(View.GONE);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.tv_gift_card_title);
        TextView msgBodyTextView = (TextView) dialog.findViewById(R.id.tv_ok);
        msgBodyTextView.setGravity(Gravity.CENTER);
        Button SignInButton = (Button) dialog.findViewById(R.id.btn_popup_sign_in);
        CustomTextView cancelButton = (CustomTextView) dialog.findViewById(R.id.btn_popup_cancel);
        titleTextView.setVisibility(View.VISIBLE);
        // Each dialog text uses the server value when it is non-empty, otherwise the local string
        // resource.
        if (genericSuccessResponse != null && !TextUtils.isEmpty(genericSuccessResponse.getTitle())) {
            titleTextView.setText(genericSuccessResponse.getTitle());
        } else {
            titleTextView.setText(getString(R.string.dialog_title));
        }
        if (genericSuccessResponse != null && !TextUtils.isEmpty(genericSuccessResponse.getMessage())) {
            msgBodyTextView.setText(genericSuccessResponse.getMessage());
        } else {
            msgBodyTextView.setText(getString(R.string.dialog_body));
        }
        if (genericSuccessResponse != null && !TextUtils.isEmpty(genericSuccessResponse.getLogginBtn())) {
            SignInButton.setText(genericSuccessResponse.getLogginBtn());
        } else {
            SignInButton.setText(getString(R.string.sign_in));
        }
        if (genericSuccessResponse != null && !TextUtils.isEmpty(genericSuccessResponse.getCloseBtn())) {
            cancelButton.setText(Html.fromHtml("<u>" + genericSuccessResponse.getCloseBtn() + "</u>"));
        } else {
            cancelButton.setText(Html.fromHtml("<u>" + getString(R.string.dialog_cancel) + "</u>"));
        }
        SignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation starts before the dialog is dismissed, so isFromSignIn is already
                // true when the screen is hidden.
                navigateToSignInFragment();
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * showing the categorylist
     *
     * @param categoryList     the categories loaded from the server
     * @param designerList     the designer list
     * @param topBrandsList    the top brands list
     * @param brandsToLoveList the brands to love list
     * @param designerResponse the designer response
     */
    @Override
    public void showCategoryList(List<CategoryItem> categoryList, List<CategoryItem> designerList, List<CategoryItem> topBrandsList, List<CategoryItem> brandsToLoveList, DesignerResponse designerResponse) {

        // Tab titles follow a fixed order: the first tab, then top brands, then brands to love.
        // Only non-empty lists add a title, so there are 0 to 3. For example, a non-empty
        // categoryList and brandsToLoveList with an empty topBrandsList give two tabs.
        List<String> refineOptionsTitle = new ArrayList<>();
        refineOptionsTitle.clear();
        if (categoryList != null && categoryList.size() > 0) {
            if (isFromBeautyScreen) {
                //for beauty A-Z
                refineOptionsTitle.add(context.getString(R.string.a_z));
            } else {
                //for designer category
                refineOptionsTitle.add(context.getResources().getString(R.string.top_designer));
            }
        }

        if (topBrandsList != null && topBrandsList.size() > 0) {
            refineOptionsTitle.add(context.getResources().getString(R.string.top_brands));
        }

        if (brandsToLoveList != null && brandsToLoveList.size() > 0) {
            refineOptionsTitle.add(context.getResources().getString(R.string.brands_to_love));
        }

        // Exactly one title shows a static header instead of tabs. Zero or several titles take the
        // else branch and show the tab strip.
        if (refineOptionsTitle.size() == 1) {
            slidingTabLayout.setVisibility(View.GONE);
            designerHeader.setVisibility(View.VISIBLE);
            TextView designerHeaderTextView = (TextView) view.findViewById(R.id.designer_header);
            if (!TextUtils.isEmpty(hrefLink)) {
                designerHeaderTextView.setText(getResources().getString(R.string.a_z));
            } else {
                designerHeaderTextView.setText(getResources().getString(R.string.designers_to_love));
            }
        } else {
            designerHeader.setVisibility(View.GONE);
            slidingTabLayout.setVisibility(View.VISIBLE);
        }
        //initially and when the designer list loads from sign in page it should go into this condition
        if (topDesignerAdapter == null || isFromBeautyScreen && isFromSignIn) {
            // From API 17 the pages are hosted by the child fragment manager, nesting them in this
            // fragment. Below that, this fragment's own manager is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                topDesignerAdapter = new TopDesignerAdapter(getChildFragmentManager(), refineOptionsTitle, isFromBeautyScreen);
            } else {
                topDesignerAdapter = new TopDesignerAdapter(getFragmentManager(), refineOptionsTitle, isFromBeautyScreen);
            }
        }
        //after adding and removing data from favourites through activity
        if (isUpdated && !isFromSignIn) {
            topDesignerAdapter.notifyDataSetChanged();
        } else {
            //initially when the user loads the designer list and when isUpdated is true and from sign in situation
            isUpdated = true;
            // An offscreen page limit of 1 keeps one page on each side of the current page alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setEnabled(true);
            viewPager.setAdapter(topDesignerAdapter);
            slidingTabLayout.setViewPager(viewPager);
        }
        // This is cleared after every result, so one sign-in round causes only one rebuild.
        isFromSignIn = false;
        // A new listener replaces the old one on each result; selecting a page refreshes the
        // adapter.
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (topDesignerAdapter != null) {
                    topDesignerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Method Called while fragment is attached to activity
     *
     * @param context context to bind context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Method Called while detaching the fragment from activity
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (topDesignerSectionPresenter != null) {
            topDesignerSectionPresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding unregisters and showing registers again, so events reach the presenter only
            // while the screen is visible.
            topDesignerSectionPresenter.unregisterEventBus();
        } else {
            topDesignerSectionPresenter.registerEventBus();
            // The reload flag is reset before acting on it, so each request triggers a single
            // reload or favourite add.
            if (((RevolveActivity) context).isShouldReloadScreen()) {
                ((RevolveActivity) context).setShouldReloadScreen(false);
                // back from login screen
                if(!TextUtils.isEmpty(designerString)&&isFromSignIn){
                    // After returning from sign-in with a designer pending from the login dialog,
                    // that designer is added to favourites instead of reloading the list.
                    topDesignerSectionPresenter.addDesignerToFav(designerString,"add");
                }else {
                   loadData(true);
                }
            }
        }
    }

    public void navigateToDesigners(ProductListDTO productListDTO, int position) {
        manageFragment(FavoriteSectionFragment.newInstance(productListDTO, position), FavoriteSectionFragment.class.getName(), TopDesignerSectionsFragment.class.getName());
    }
}
