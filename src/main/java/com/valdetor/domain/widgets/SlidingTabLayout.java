package com.valdetor.domain.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tabs for a ViewPager, one per page with the adapter's page title. The selected tab is
 * underlined and drawn in the selected font color, thin dividers separate the tabs, and tapping
 * a tab selects its page. Tabs share the width when they fit and scroll when they don't.
 * Page changes are also handed to the listener given to setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int INDICATOR_HEIGHT_DP = 2;
    private static final int DIVIDER_WIDTH_DP = 1;
    private static final int TAB_TEXT_SIZE_SP = 14;

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;

    private Typeface typeface;
    private int fontColor = Color.BLACK;
    private int selectedFontColor = Color.BLACK;
    private int textPadding;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Colors of the selected-tab underline, used in turn by tab position.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.indicatorColors = colors;
        tabStrip.invalidate();
    }

    /**
     * Colors of the dividers between tabs, used in turn by tab position.
     */
    public void setDividerColors(int... colors) {
        tabStrip.dividerColors = colors;
        tabStrip.invalidate();
    }

    /**
     * Font of the tab titles, given as an asset path.
     */
    public void setFont(String fontAssetPath) {
        typeface = Typefaces.get(getContext(), fontAssetPath);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTypeface(typeface);
        }
    }

    /**
     * Title color of the tabs that are not selected.
     */
    public void setFontColor(int color) {
        fontColor = color;
        updateTabColors();
    }

    /**
     * Title color of the selected tab.
     */
    public void setSelectedFontColor(int color) {
        selectedFontColor = color;
        updateTabColors();
    }

    /**
     * Padding around each tab title, in dp.
     */
    public void setTextPadding(int padding) {
        textPadding = dpToPx(padding);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setPadding(textPadding, textPadding, textPadding, textPadding);
        }
    }

    /**
     * Replaces the title of the tab at position. Positions without a tab are ignored.
     */
    public void setNewTitle(String title, int position) {
        if (position >= 0 && position < tabStrip.getChildCount()) {
            ((TextView) tabStrip.getChildAt(position)).setText(title);
        }
    }

    /**
     * Listener for the pager's page changes. It may be set before or after setViewPager, and a
     * new one replaces the old.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    /**
     * Builds one tab per page of the pager's current adapter and follows the pager from then on.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(internalPageChangeListener);
        }
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(internalPageChangeListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
            tabView.setSingleLine(true);
            tabView.setPadding(textPadding, textPadding, textPadding, textPadding);
            if (typeface != null) {
                tabView.setTypeface(typeface);
            }
            tabView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        tabStrip.onPageMoved(viewPager.getCurrentItem(), 0f);
        updateTabColors();
    }

    private void updateTabColors() {
        int selected = viewPager == null ? -1 : viewPager.getCurrentItem();
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(i == selected ? selectedFontColor : fontColor);
        }
    }

    /**
     * Scrolls so that the tab at position, moved on by offset of its width, is at the left.
     */
    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
        }
    }

    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private final ViewPager.OnPageChangeListener internalPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPageMoved(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            tabStrip.onPageMoved(position, 0f);
            scrollToTab(position, 0f);
            updateTabColors();
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * Holds the tab views and draws the underline of the selected tab, sliding it with the pager,
     * and the dividers between tabs.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint paint = new Paint();
        private final int indicatorHeight;
        private final int dividerWidth;
        private int[] indicatorColors = {Color.BLACK};
        private int[] dividerColors = {Color.LTGRAY};
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            float density = context.getResources().getDisplayMetrics().density;
            indicatorHeight = (int) (INDICATOR_HEIGHT_DP * density + 0.5f);
            dividerWidth = Math.max(1, (int) (DIVIDER_WIDTH_DP * density));
        }

        void onPageMoved(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int count = getChildCount();
            if (count == 0) {
                return;
            }
            // Underline, moved toward the next tab by the pager's scroll offset.
            View selected = getChildAt(Math.min(selectedPosition, count - 1));
            int left = selected.getLeft();
            int right = selected.getRight();
            if (selectionOffset > 0f && selectedPosition < count - 1) {
                View next = getChildAt(selectedPosition + 1);
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            paint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
            canvas.drawRect(left, height - indicatorHeight, right, height, paint);

            // Dividers at a quarter of the height from top and bottom.
            int dividerTop = height / 4;
            for (int i = 0; i < count - 1; i++) {
                View child = getChildAt(i);
                paint.setColor(dividerColors[i % dividerColors.length]);
                canvas.drawRect(child.getRight(), dividerTop, child.getRight() + dividerWidth, height - dividerTop, paint);
            }
        }
    }
}
