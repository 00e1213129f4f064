/*
 * Shows kids' designers in two pager tabs: position 0 is girls, any other position is boys. Each
 * tab has an alphabetical side index for jumping through its list. initialize reads the category
 * from the arguments and requests both lists. The presenter answers through setKidsDesignerList,
 * which stores the lists and builds the pager. Building an index goes through the presenter, which
 * calls back createSideIndex to draw the letters. A touch on the index asks the presenter, which
 * calls back displayListOnIndexSelection to map the touch to a letter and scroll the visible list.
 * The fields sideIndexY, sideIndexHeight, indexListSize, totalListSize and isGirls carry state
 * between these callbacks.
 */
package com.valdetor.views.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.RevolveApplication;
import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.domain.R;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomViewPager;
import com.valdetor.domain.widgets.SlidingTabLayout;
import com.valdetor.presenters.KidsDesignerPresenter;
import com.valdetor.views.KidsDesignerView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.KidsDesignerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class KidsDesignerFragment extends BaseFragment implements KidsDesignerView {


    /**
     * Height of the index's parent, measured on the first touch and then cached; it turns touch Y
     * into a letter position.
     */
    private int sideIndexHeight;
    private String catName;
    private TextView selectedIndexTextView;
    /**
     * Last touch position on the side index, updated by onTouch and moved by onScroll.
     */
    private float sideIndexY;
    private float sideIndexX;
    /**
     * Number of letters drawn in the side index, the divisor for the height of each letter.
     */
    private int indexListSize;
    /**
     * Size of the list the index currently serves, the upper bound when scrolling to a position.
     */
    private int totalListSize;
    /**
     * Letters in the same order as the index rows, so a row position also reads its letter.
     */
    private List<String> indexAlphabetList = new ArrayList<>();
    private View view;
    public KidsDesignerPresenter kidsDesignerPresenter;
    public List<CategoryItem> girlsDesignerList;
    public List<CategoryItem> boysDesignerList;

    /**
     * Starts on girls because the pager opens at position 0.
     */
    public KidsDesignerFragment() {
        isGirls = true;
    }
    //A flag For Gesture actions

    private boolean isGirls;

    /**
     * The id is stored under "catgoryId", the same key initialize reads into catName.
     */
    public static Fragment newInstance(String catId) {
        KidsDesignerFragment kidsDesignerFragment = new KidsDesignerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("catgoryId", catId);
        kidsDesignerFragment.setArguments(bundle);
        return kidsDesignerFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_kids_designer, container, false);
        initialize();
        return view;
    }

    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        kidsDesignerPresenter = new KidsDesignerPresenter(this, productManager, context);
        kidsDesignerPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        Crashlytics.log(KidsDesignerFragment.class.getName());
        NewRelic.setInteractionName(KidsDesignerFragment.class.getName());
        new GoogleAnalyticsLogEvents().sendScreenViewsToGA("DesignersListScreen");
        ((RevolveActivity) context).logUAEvent("Designers_List_Screen_View");
        Bundle bundle = getArguments();
        if (bundle != null) {
            catName = bundle.getString("catgoryId", null);
        }
        selectedIndexTextView = (TextView) view.findViewById(R.id.tvSideIndexSelected);
        TextView designerHeaderTextView = (TextView) view.findViewById(R.id.designerHeaderTextView);
        designerHeaderTextView.setText(getResources().getString(R.string.shop_by_designers));
        // Both tabs are requested at once with the same catName; only the enum tells them apart.
        loadGirlsDesignerData(RevolveCategoryEnum.girls, catName);
        loadBoysDesignerData(RevolveCategoryEnum.boys, catName);
        LinearLayout sideIndex = (LinearLayout) view.findViewById(R.id.sideIndex);
        // Setting a click listener makes the index clickable. Its onTouchEvent then consumes
        // ACTION_DOWN, so the touch listener keeps getting MOVE and UP even though it returns
        // false.
        sideIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });
        GestureDetector gestureDetector = new GestureDetector(context, new ListIndexGestureListener());
        CustomViewPager pager = (CustomViewPager) view.findViewById(R.id.viewPagerDesignerList);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Switching tabs rebuilds the side index for the list now shown.
                updateSideIndexList(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateSideIndexList(int position) {
        // isGirls changes even when the matching list is null; in that case the index and scroll
        // position stay as they were.
        if (position == 0) {
            isGirls = true;
            if (girlsDesignerList != null) {
                ListView listViewKids = (ListView) view.findViewById(R.id.listViewKids);
                // Jumps back to the top so the new index starts from the first designer.
                listViewKids.setSelection(0);
                kidsDesignerPresenter.createSideIndex(girlsDesignerList);
                setSideIndex(girlsDesignerList);
            }
        } else {
            isGirls = false;
            if (boysDesignerList != null) {
                ListView listViewMen = (ListView) view.findViewById(R.id.listViewMen);
                listViewMen.setSelection(0);
                kidsDesignerPresenter.createSideIndex(boysDesignerList);
                setSideIndex(boysDesignerList);
            }
        }


    }

    private void loadGirlsDesignerData(RevolveCategoryEnum oVCategoryEnum, String catName) {
        kidsDesignerPresenter.getCategoryList(
                Utilities.getDeviceId(context),
                oVCategoryEnum, catName);
    }

    private void loadBoysDesignerData(RevolveCategoryEnum oVCategoryEnum, String catName) {
        kidsDesignerPresenter.getCategoryList(
                Utilities.getDeviceId(context),
                oVCategoryEnum, catName);
    }

    @Override
    public void createSideIndex(List<CategoryItem> keySets) {

        // Get the existing side index and remove any views from it
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.sideIndex);
        linearLayout.removeAllViews();
        indexAlphabetList.clear();
        List<String> designerIndexList = new ArrayList<>();
        String tmpLetter;
        for (CategoryItem user : keySets) {
            // Each designer contributes its first character, upper-cased with Locale.ROOT for a
            // stable case mapping, so every menu item must be non-empty.
            tmpLetter = user.getMenuItem().substring(0, 1).toUpperCase(Locale.ROOT);
            designerIndexList.add(tmpLetter);
        }
        // Sorting groups equal letters together before the presenter collapses them into index
        // rows.
        Collections.sort(designerIndexList);
        // Each row's first element is read as the letter to display.
        List<Object[]> tmpIndexList = kidsDesignerPresenter.getListArrayIndex(designerIndexList);
        indexListSize = tmpIndexList.size();
        int tmpIndexListSize = indexListSize;
        TextView tmpTV;
        // Both operands are equal, so delta is 1 and the loop visits each row once; with 3 rows, i
        // takes 1, 2, 3 and reads entries 0, 1, 2. With no rows, 1 <= 0 fails and nothing is
        // drawn.
        double delta = (double) indexListSize / tmpIndexListSize;
        for (double i = 1; i <= indexListSize; i = i + delta) {
            tmpLetter = tmpIndexList.get((int) i - 1)[0]
                    .toString();
            tmpTV = new TextView(context);
            tmpTV.setText(tmpLetter);
            tmpTV.setTextColor(ContextCompat.getColor(context, R.color.black));
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so letters are 10sp.
            tmpTV.setTextSize(2, 10);
            Typeface font = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.font_bold));
            tmpTV.setTypeface(font);
            tmpTV.setGravity(Gravity.CENTER);
            // A weight of 1.0 gives every letter an equal share of the index height, which
            // displayListOnIndexSelection relies on when it divides the height by indexListSize.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            tmpTV.setLayoutParams(params);
            // Cleared at the start of the method and filled in step with the views, so
            // indexAlphabetList.get(n) is the letter in row n.
            indexAlphabetList.add(tmpLetter);
            linearLayout.addView(tmpTV);
        }
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sideIndexX = event.getX();
                sideIndexY = event.getY();
                // Measured lazily because the height is only known after layout.
                if (sideIndexHeight == 0) {
                    sideIndexHeight = ((LinearLayout) v.getParent()).getHeight();
                }
                // Asks the presenter, which answers through displayListOnIndexSelection using the
                // coordinates just stored.
                kidsDesignerPresenter.displayListOnIndexSelection();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger clears the letter bubble.
                        selectedIndexTextView.setText("");
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                }
                return false; // allow other events like Click to be processed
            }
        });

    }

    public void setViewPager() {

        // setKidsDesignerList only calls this when at least one list is non-null, so the boys
        // branch always has a list.
        if (girlsDesignerList != null) {
            kidsDesignerPresenter.createSideIndex(girlsDesignerList);
            setSideIndex(girlsDesignerList);
        } else {
            kidsDesignerPresenter.createSideIndex(boysDesignerList);
            setSideIndex(boysDesignerList);
        }


        CustomViewPager mViewPager = (CustomViewPager) view.findViewById(R.id.viewPagerDesignerList);
        SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setTextPadding(5);

        mSlidingTabLayout.setDividerColors(Color.WHITE);
        mSlidingTabLayout.setBackgroundColor(Color.WHITE);
        mSlidingTabLayout.setSelectedIndicatorColors(Color.BLACK);
        mSlidingTabLayout.setFont(getString(R.string.font_bold));
        KidsDesignerAdapter genderListAdapter = null;
        // From API 17 the tab fragments are children of this fragment; below that they go in this
        // fragment's own manager.
        if (Build.VERSION.SDK_INT >= 17) {
            genderListAdapter = new KidsDesignerAdapter(getChildFragmentManager(), getResources().getStringArray(R.array.kids_designers_title_for_tabs_array));
        } else {
            genderListAdapter = new KidsDesignerAdapter(getFragmentManager(), getResources().getStringArray(R.array.kids_designers_title_for_tabs_array));
        }
        // Keeps the page next to the current one alive, so switching tabs does not rebuild it.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setEnabled(false);
        mViewPager.setAdapter(genderListAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);


    }


    @Override
    public void setKidsDesignerList(List<CategoryItem> girlsDesignerList, List<CategoryItem> boysDesignerList) {
        // An error dialog appears only when both lists are missing; a single null list still
        // builds the pager.
        if (girlsDesignerList == null && boysDesignerList == null) {
            showCustomAlertDialog(getString(R.string.app_name), getString(R.string.message_error), getString(R.string.string_ok), false, "KidsDesigner", null);
        } else {
            this.girlsDesignerList = girlsDesignerList;
            this.boysDesignerList = boysDesignerList;
            setViewPager();
        }

    }

    /**
     * Records the size of the list now indexed, which displayListOnIndexSelection uses as the
     * scroll limit.
     */
    private void setSideIndex(List<CategoryItem> designerList) {
        List<Integer> indexesList = kidsDesignerPresenter
                .getIndexedDesignerList(designerList);
        totalListSize = designerList.size();
    }

    @Override
    public void displayListOnIndexSelection(List<Integer> indexesList) {
        // Worked example: height 520 with 26 letters gives 20 px per letter; touch Y 65 gives
        // position 3, the fourth letter.
        double pixelPerIndexItem = (double) sideIndexHeight / indexListSize;
        int itemPosition = (int) (sideIndexY / pixelPerIndexItem);

        // A touch above the index gives a negative position and clamps to the first letter. A
        // touch past the end clamps to the last entry of indexesList.
        if (itemPosition < 0)
            itemPosition = 0;
        else if (itemPosition >= indexesList.size()) {
            itemPosition = indexesList.size() - 1;
        }

        selectedIndexTextView.setText(indexAlphabetList.get(itemPosition));

        ListView listViewKids;

        // isGirls, set by updateSideIndexList, picks which tab's ListView to scroll.
        if (isGirls) {
            listViewKids = (ListView) view.findViewById(R.id.listViewKids);
        } else {
            listViewKids = (ListView) view.findViewById(R.id.listViewMen);
        }
        int listLocation = indexesList.get(itemPosition);
        // A looked-up start position is never passed beyond the list size.
        if (listLocation > totalListSize)
            listLocation = totalListSize;
        listViewKids.setSelection(listLocation);


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Guards against detach happening before initializePresenter has created the presenter.
        if (kidsDesignerPresenter != null) {
            kidsDesignerPresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            kidsDesignerPresenter.unregisterEventBus();
        } else {
            kidsDesignerPresenter.registerEventBus();
        }
    }

    @Override
    public void navigateToPLPFragment(CategoryItem item) {
        // Items without a link are ignored.
        if (null != item && !TextUtils.isEmpty(item.getHrefLink())) {

            // The category stored on the application gets an empty fourth field and false.
            CategoryItem categoryItem = new CategoryItem(item.getMenuItem(),
                    item.getHrefLink(), item.getCategoryId(), "", false);
            (((RevolveApplication) context.getApplicationContext()))
                    .setCurrentSelectedCategory(categoryItem);
            ProductListDTO productListDTO = new ProductListDTO();
            productListDTO.setCatId(item.getCategoryId());
            productListDTO.setHref(item.getHrefLink());
            productListDTO.setCatName(item.getMenuItem());
            Fragment fragment = ProductListFragment.newInstance(productListDTO, true, true,
                    false);
            manageFragment(fragment, ProductListFragment.class.getName(), KidsDesignerFragment.class.getName());
        }
    }

    /**
     * Moves the stored touch point by each scroll step and asks for a new selection while the
     * point stays at non-negative coordinates.
     */
    private class ListIndexGestureListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // GestureDetector reports distance as previous minus current position, so subtracting
            // it moves the point the same way the finger moved.
            sideIndexX = sideIndexX - distanceX;
            sideIndexY = sideIndexY - distanceY;
            if (sideIndexX >= 0 && sideIndexY >= 0)
                kidsDesignerPresenter.displayListOnIndexSelection();
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }

}
