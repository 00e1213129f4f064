package com.valdetor.domain.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that wraps around when given an InfinitePagerAdapter. It starts far enough into the
 * virtual range to be swiped both ways, and its positions (setCurrentItem, getCurrentItem and the
 * page change listener) are those of the wrapped adapter. With any other adapter it behaves as a
 * plain ViewPager.
 */
public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (getRealCount() > 0) {
            setCurrentItem(0);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int realCount = getRealCount();
        // A real position goes to its page in the middle loop of the range. Larger values are
        // already virtual positions, as ViewPager's own arrow-key paging passes.
        if (item >= 0 && item < realCount) {
            item = realCount * (InfinitePagerAdapter.LOOPS / 2) + item;
        }
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        int realCount = getRealCount();
        return realCount > 0 ? super.getCurrentItem() % realCount : super.getCurrentItem();
    }

    /**
     * The listener gets real page positions when an InfinitePagerAdapter is set.
     */
    @Override
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener == null ? null : new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(toRealPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    private int toRealPosition(int position) {
        int realCount = getRealCount();
        return realCount > 0 ? position % realCount : position;
    }

    /**
     * Pages of the wrapped adapter, or 0 when the adapter is not an InfinitePagerAdapter.
     */
    private int getRealCount() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof InfinitePagerAdapter ? ((InfinitePagerAdapter) adapter).getRealCount() : 0;
    }
}
