/*
 * Single callback that forwards a pager page click by its position.
 */
package com.valdetor.views;

public interface ViewPagerTouchListnerView {
    void performClickFuctionality(int position);
}
