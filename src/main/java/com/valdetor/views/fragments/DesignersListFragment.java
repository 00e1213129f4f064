/*
 * Shows a designer list whose header and alphabet side index change with the selected tab of the
 * parent TopDesignerSectionsFragment, whose presenter supplies every list and banner used here.
 * onCreateView inflates the layout and calls initialize, which binds the views, finds the parent
 * and runs showCategoryList. That method reads the tab title into flags, rebuilds the header,
 * picks the source list, sets up the side index and installs a new DesignerAdapter. Touches on the
 * side index store their coordinates in static fields and ask DesignerListPresenter to resolve
 * them, and displayListOnIndexSelection turns those coordinates into a list position.
 * indexAlphabetList, indexListSize, designerRows and totalListSize are filled while building and
 * read while resolving touches.
 */
package com.valdetor.views.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.data.model.DesignerAdapterModel;
import com.valdetor.data.model.DesignerListModel;
import com.valdetor.data.model.DesignerResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.DesignerListPresenter;
import com.valdetor.views.DesignerListView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.DesignerAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DesignersListFragment extends BaseFragment implements DesignerListView {
    private ViewGroup header;
    private TextView designerTitle, featuredTitle, featuredText;
    private ImageView designerImage;
    private LinearLayout designerImageLayout;
    private CustomButton shopNow;
    protected List<CategoryItem> designerCatList = new ArrayList<>();
    protected TextView selectedIndex;
    private LinearLayout sideIndex;
    private DesignerListPresenter designerListPresenter;
    private ListView alphabeticListView;
    /**
     * Number of side-index entries built by createSideIndex; the divisor that maps a touch height
     * to one entry in displayListOnIndexSelection.
     */
    private int indexListSize;
    /**
     * Row count of the current adapter list, used as the upper bound for the scroll target.
     */
    protected int totalListSize;
    /**
     * Tab flags are written by getUpdatedFlags; both false means the all-designers or favourites
     * tab, and the beauty flag comes only from the arguments.
     */
    private boolean isFromBeautyScreen, isFromTabTopTwentyDesigner, isFromTabBrandsWeLove;
    /**
     * Static, so shared by every instance of this fragment: the last touch point on the side
     * index, written by onTouch and moved by ListIndexGestureListener.onScroll.
     */
    protected static float sideIndexX;
    protected static float sideIndexY;
    /**
     * Height of the side index's parent, measured on ACTION_DOWN or while still 0; it stays 0
     * until the first touch.
     */
    protected static int sideIndexHeight;
    protected GestureDetector mGestureDetector;
    private View view;
    /**
     * Empty body, but setting it on sideIndex makes that view clickable, so it consumes
     * ACTION_DOWN after the touch listener returns false and keeps receiving the MOVE and UP
     * events of the same gesture.
     */
    protected View.OnClickListener onClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
    /**
     * Labels in the same order as the side-index views, so an entry position maps back to its
     * letter; position 0 belongs to the star entry.
     */
    private List<String> indexAlphabetList = new ArrayList<>();
    /**
     * Rows given to the adapter, reassigned on each showCategoryList call and checked by
     * displayListOnIndexSelection.
     */
    private List<DesignerAdapterModel> designerRows = new ArrayList<>();
    private List<CategoryItem> designerFavList = new ArrayList<>();
    private TopDesignerSectionsFragment topDesignerSectionsFragment;

    /**
     * The flag is stored under "isFromBeauty" and read back in onCreate, which falls back to false
     * when no arguments are set.
     */
    public static Fragment newInstance(boolean isFromBeautyScreen) {
        DesignersListFragment designersListFragment = new DesignersListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromBeauty", isFromBeautyScreen);
        designersListFragment.setArguments(bundle);
        return designersListFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isFromBeautyScreen = getArguments().getBoolean("isFromBeauty", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in the view field because initialize and displayListOnIndexSelection look up child
        // views from it.
        view = inflater.inflate(R.layout.fragment_designers_list, container, false);
        initialize();
        return view;
    }

    @Override
    void initializePresenter() {
        designerListPresenter = new DesignerListPresenter(this);
    }

    @Override
    void initialize() {
        Crashlytics.log(DesignersListFragment.class.getName());
        NewRelic.setInteractionName(DesignersListFragment.class.getName());
        new GoogleAnalyticsLogEvents().sendScreenViewsToGA("DesignersListScreen");
        ((RevolveActivity) context).logUAEvent("Designers_List_Screen_View");
        alphabeticListView = (ListView) view.findViewById(R.id.alphabeticList);
        selectedIndex = (TextView) view.findViewById(R.id.selectedIndex);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflated with the list as parent for layout parameters but not attached, since
            // addHeader adds it through addHeaderView.
            header = (ViewGroup) inflater.inflate(
                    R.layout.layout_select_designer, alphabeticListView,
                    false);
            designerImageLayout = (LinearLayout) header.findViewById(R.id.designer_images_layout);
            designerImage = (ImageView) header.findViewById(R.id.designer_image);
            featuredTitle = (TextView) header.findViewById(R.id.featured_text);
            featuredText = (TextView) header.findViewById(R.id.featured_brand);
        }
        designerTitle = (TextView) header.findViewById(R.id.select_designer);
        shopNow = (CustomButton) header.findViewById(R.id.show_newin_button);
        sideIndex = (LinearLayout) view.findViewById(R.id.sideIndex);
        sideIndex.setOnClickListener(onClicked);
        mGestureDetector = new GestureDetector(context, new ListIndexGestureListener());

        // getParentFragment exists from API 17; older versions look the parent up by its
        // class-name tag, and either path can yield null.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
           topDesignerSectionsFragment = (TopDesignerSectionsFragment) getParentFragment();
        }else {
            topDesignerSectionsFragment = (TopDesignerSectionsFragment) (getFragmentManager().findFragmentByTag(TopDesignerSectionsFragment.class.getName()));
        }

        // With a parent, the tap is delegated to it; without one, this fragment hands over to a
        // FavoriteSectionFragment through manageFragment. Both paths pass a new ProductListDTO and
        // 1.
        shopNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topDesignerSectionsFragment != null) {
                    topDesignerSectionsFragment.navigateToDesigners(new ProductListDTO(),
                            1);
                }else
                    manageFragment(FavoriteSectionFragment.newInstance(
                            new ProductListDTO(), 1), FavoriteSectionFragment.class.getName(), DesignersListFragment.class.getName());



            }
        });

        // showCategoryList dereferences topDesignerSectionsFragment, so it needs the parent found
        // above to be non-null.
        showCategoryList();

    }

    public void showCategoryList() {
        // Flags are refreshed first because the header, the side index and the row source all
        // branch on them.
        getUpdatedFlags();
        designerCatList.clear();
        designerFavList.clear();
        designerFavList = topDesignerSectionsFragment.topDesignerSectionPresenter.getFavDesignerList();
        addHeader(designerFavList, topDesignerSectionsFragment.topDesignerSectionPresenter.getBannerData());

        // Assigns designerCatList before the side index is built, since createSideIndex reads that
        // field.
        setUpDesignerListAndVisibiltiyOfSideIndex(designerFavList);

        designerRows.clear();
        // The third argument is true only in the all-designers or favourites case.
        if (isFromTabTopTwentyDesigner) {
            designerRows = designerListPresenter.getIndexedDesignerList(topDesignerSectionsFragment.topDesignerSectionPresenter.getTopBrandsList(), designerFavList, false);
        } else if (isFromTabBrandsWeLove) {
            designerRows = designerListPresenter.getIndexedDesignerList(topDesignerSectionsFragment.topDesignerSectionPresenter.getBrandsToLoveList(), designerFavList, false);
        } else {
            designerRows = designerListPresenter.getIndexedDesignerList(topDesignerSectionsFragment.topDesignerSectionPresenter.getDesignerList(), designerFavList, true);
        }

        totalListSize = designerRows.size();
        // A new adapter is created on every call, replacing any earlier one together with its
        // rows.
        DesignerAdapter designerAdapter = new DesignerAdapter(context, designerRows, designerListPresenter, isFromTabTopTwentyDesigner, isFromTabBrandsWeLove,topDesignerSectionsFragment.topDesignerSectionPresenter);
        alphabeticListView.setAdapter(designerAdapter);

    }

    private void getUpdatedFlags() {
        // Uses the title of the parent's currently shown ViewPager page.
        String currentPageTitle = topDesignerSectionsFragment.topDesignerAdapter.getPageTitle(topDesignerSectionsFragment.viewPager.getCurrentItem()).toString();
        if (!TextUtils.isEmpty(currentPageTitle)) {
            // Titles are compared case-insensitively with localized string resources; an empty
            // title or one that matches none keeps the flags from the previous call.
            if (currentPageTitle.equalsIgnoreCase(context.getString(R.string.all_designers)) || currentPageTitle.equalsIgnoreCase(context.getString(R.string.favorites))) {
                isFromTabBrandsWeLove = false;
                isFromTabTopTwentyDesigner = false;
            } else if (currentPageTitle.equalsIgnoreCase(context.getString(R.string.twenty_top_brands))) {
                isFromTabBrandsWeLove = false;
                isFromTabTopTwentyDesigner = true;
            } else if (currentPageTitle.equalsIgnoreCase(context.getString(R.string.brands_to_love))) {
                isFromTabBrandsWeLove = true;
                isFromTabTopTwentyDesigner = false;
            }
        }
    }

    /**
     * The top-twenty and brands-we-love tabs hide the side index; only the remaining case builds
     * it from the favourites plus the full designer list.
     */
    private void setUpDesignerListAndVisibiltiyOfSideIndex(List<CategoryItem> designerFavList) {
        if (isFromTabTopTwentyDesigner) {
            designerCatList = topDesignerSectionsFragment.topDesignerSectionPresenter.getTopBrandsList();
            sideIndex.setVisibility(View.GONE);
        } else if (isFromTabBrandsWeLove) {
            designerCatList = topDesignerSectionsFragment.topDesignerSectionPresenter.getBrandsToLoveList();
            sideIndex.setVisibility(View.GONE);
        } else {
            designerCatList = topDesignerSectionsFragment.topDesignerSectionPresenter.getDesignerList();
            designerListPresenter.createSideIndex(designerFavList);
            sideIndex.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the featured banner for the top-twenty tab, the select prompt and favourites state for
     * the all-designers case, and hides every section for brands-we-love.
     */
    private void addHeader(List<CategoryItem> designerFavList, DesignerResponse designerResponse) {
        if (isFromTabTopTwentyDesigner) {
            header.findViewById(R.id.na_favourite_layout).setVisibility(View.GONE);
            header.findViewById(R.id.featured_layout).setVisibility(View.VISIBLE);
            header.findViewById(R.id.select_designer_layout).setVisibility(View.GONE);
            // The banner click listener is attached only when a featured link is present.
            if (designerResponse != null && !TextUtils.isEmpty(designerResponse.getHrefFeatured())) {
                designerImageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        topDesignerSectionsFragment.navigateToProductListScreen(designerResponse.getHrefFeatured(), designerResponse.getBrandFeatured());
                    }
                });
            }
            if (designerResponse != null) {
                if (!TextUtils.isEmpty(designerResponse.getImageFeatured())) {
                    designerImageLayout.setVisibility(View.VISIBLE);
                    // Picasso shows the no_image drawable while loading and on failure; the path
                    // is expanded to a full URL by Utilities.
                    Picasso.get().load(Utilities.getURLwithSchemeHostPath(designerResponse.getImageFeatured())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(designerImage);

                } else {
                    designerImageLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(designerResponse.getTextFeatured()))
                    featuredTitle.setText(designerResponse.getTextFeatured());

                if (!TextUtils.isEmpty(designerResponse.getBrandFeatured()))
                    featuredText.setText(designerResponse.getBrandFeatured());

            } else {
                designerImageLayout.setVisibility(View.GONE);
            }
        } else if (!isFromTabBrandsWeLove) {
            designerImageLayout.setVisibility(View.GONE);
            header.findViewById(R.id.featured_layout).setVisibility(View.GONE);
            // The select prompt is hidden only for a guest outside the beauty screen.
            if (!PreferencesManager.getInstance().isUserLoggedIn() && !isFromBeautyScreen) {
                header.findViewById(R.id.select_designer_layout).setVisibility(View.GONE);
            } else {
                header.findViewById(R.id.select_designer_layout).setVisibility(View.VISIBLE);
                if (isFromBeautyScreen) {
                    designerTitle.setText(context.getString(R.string.select_brands));
                } else {

                    designerTitle.setText(context.getString(R.string.select_designer));

                }

            }
            CustomTextView customTextView = (CustomTextView) header.findViewById(R.id.no_favourite_yet);
            // With at least one favourite, the empty-state section is hidden and the shop button
            // shown.
            if (designerFavList != null && designerFavList.size() > 0) {
                header.findViewById(R.id.na_favourite_layout).setVisibility(View.GONE);
                shopNow.setVisibility(View.VISIBLE);


            } else {
                header.findViewById(R.id.na_favourite_layout).setVisibility(View.VISIBLE);
                // A logged-in user with no favourites gets the star hint and no shop button; a
                // guest gets an HTML prompt and the whole header opens the login dialog.
                if (PreferencesManager.getInstance().isUserLoggedIn()) {
                    customTextView.setText(getString(R.string.star_icon_designer));
                    shopNow.setVisibility(View.GONE);
                } else {
                    if (isFromBeautyScreen) {
                        customTextView.setText(Html.fromHtml(getString(R.string.no_fav_yet_login_beauty)));

                    } else {
                        customTextView.setText(Html.fromHtml(getString(R.string.no_fav_yet_login)));
                    }

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            topDesignerSectionsFragment.showLoginDialog(null, null);

                        }
                    });
                }

            }
        } else {
            header.findViewById(R.id.na_favourite_layout).setVisibility(View.GONE);
            header.findViewById(R.id.select_designer_layout).setVisibility(View.GONE);
            header.findViewById(R.id.featured_layout).setVisibility(View.GONE);
            designerImageLayout.setVisibility(View.GONE);
        }
        // Removing before adding keeps repeated calls from stacking several copies of the header;
        // false makes the header row not selectable.
        alphabeticListView.removeHeaderView(header);
        alphabeticListView.addHeaderView(header, null, false);
    }

    @Override
    public void createSideIndex(List<CategoryItem> designerList) {
        sideIndex.removeAllViews();
        indexAlphabetList.clear();

        // Creating a new list for side index alphabet to duplicate Fav Designer alphabet as well

        List<DesignerListModel> finalLettersList = new ArrayList<>();
        for (CategoryItem user : designerList) {
            // Each name contributes its first character upper-cased in Locale.ROOT, so an empty
            // menu item name throws StringIndexOutOfBoundsException.
            DesignerListModel designerListModel = new DesignerListModel(user.getMenuItem().substring(0, 1).toUpperCase(Locale.ROOT), true);
            finalLettersList.add(designerListModel);
        }

        List<DesignerListModel> lettersList = new ArrayList<>();
        for (CategoryItem user : designerCatList) {
            DesignerListModel designerListModel = new DesignerListModel(user.getMenuItem().substring(0, 1).toUpperCase(Locale.ROOT), false);
            lettersList.add(designerListModel);
        }
        // Example: favourites "Acne" and "Zimmermann" plus designers "Acne" and "Balmain" give
        // A(true), Z(true), A(false), B(false).
        finalLettersList.addAll(lettersList);


        List<Object[]> indexList = designerListPresenter.getListArrayIndex(finalLettersList);

        indexListSize = indexList.size();
        int tmpIndexListSize = indexListSize;
        // delta is always 1.0 for a non-empty index, so the loop visits i = 1, 2, … n once each;
        // for 27 entries it reads elements 0 to 26. With 0 entries delta is NaN but the loop never
        // starts because 1 <= 0 is false.
        double delta = indexListSize / (double) tmpIndexListSize;
        for (double i = 1; i <= indexListSize; i += delta) {
            String tmpLetter = indexList.get((int) i - 1)[0].toString();
            // the first index entry (favourites) is shown as a star icon
            if ((int) i - 1 == 0) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.star);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                imageView.setLayoutParams(params);
                indexAlphabetList.add(tmpLetter);
                sideIndex.addView(imageView);
            } else {
                TextView tmpTV = new TextView(context);
                tmpTV.setText(tmpLetter);
                tmpTV.setTextColor(getResources().getColor(R.color.black));
                tmpTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                Typeface font = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.RevolveFont));
                tmpTV.setTypeface(font);
                tmpTV.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                tmpTV.setLayoutParams(params);
                indexAlphabetList.add(tmpLetter);
                sideIndex.addView(tmpTV);
            }
            // Runs once per entry, each call replacing the previous listener with an identical
            // one, so no listener is set when the index is empty.
            sideIndex.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    sideIndexX = event.getX();
                    sideIndexY = event.getY();
                    // The height is measured from the parent layout at the start of each touch.
                    if (sideIndexHeight == 0 || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        sideIndexHeight = ((LinearLayout) v.getParent()).getHeight();
                    }
                    // The touch point and height are stored before this call because the
                    // presenter's selection is resolved from these static fields.
                    designerListPresenter.displayListOnIndexSelection();
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        selectedIndex.setText("");
                    }
                    // Returning false leaves the event to the view's own handling; the clickable
                    // side index then receives the rest of the gesture.
                    return false;
                }
            });
        }
    }

    @Override
    public void displayProductList(CategoryItem categoryItem) {
        topDesignerSectionsFragment.navigateToProductListFragment(categoryItem);
    }

    @Override
    public void displayListOnIndexSelection(List<Integer> dealList) {
        // Example: height 540 and 27 entries give 20 pixels per entry, so a touch at y = 105
        // selects entry 5; values outside the list are clamped to 0 or dealList.size() − 1.
        double pixelPerIndexItem = (double) sideIndexHeight / indexListSize;
        int itemPosition = (int) (sideIndexY / pixelPerIndexItem);
        if (itemPosition < 0) {
            itemPosition = 0;
        } else if (itemPosition >= dealList.size()) {
            itemPosition = dealList.size() - 1;
        }
        // Entry 0 is the star, which has no letter to show in the bubble.
        if (itemPosition != 0) {
            selectedIndex.setText(indexAlphabetList.get(itemPosition));
        }
        ListView listView = (ListView) view.findViewById(R.id.alphabeticList);
        // The index is added to the looked-up value, e.g. entry 5 with value 40 targets row 45,
        // capped at totalListSize.
        int listLocation = dealList.get(itemPosition).intValue() + itemPosition;
        if (listLocation > totalListSize) {
            listLocation = totalListSize;
        }
        // When the first adapter row is not a header, the target moves back one row. get(0)
        // requires designerRows to be non-empty.
        if (designerRows != null && !designerRows.get(0).isHeader() && listLocation != 0) {
            listView.setSelection(listLocation - 1);
        } else {
            listView.setSelection(listLocation);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private class ListIndexGestureListener extends
            GestureDetector.SimpleOnGestureListener {

        /**
         * Android reports distance as previous position minus current, so subtracting moves the
         * stored point with the finger; a negative coordinate skips the lookup.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            sideIndexX = sideIndexX - distanceX;
            sideIndexY = sideIndexY - distanceY;

            if (sideIndexX >= 0 && sideIndexY >= 0) {
                designerListPresenter.displayListOnIndexSelection();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

}
