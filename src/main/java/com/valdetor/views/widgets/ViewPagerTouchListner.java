/*
 * Detects a tap on a pager page and reports it, with the page's position, to the
 * ViewPagerTouchListnerView.
 */
package com.valdetor.views.widgets;

import android.view.MotionEvent;
import android.view.View;

import com.valdetor.views.ViewPagerTouchListnerView;

public class ViewPagerTouchListner implements View.OnTouchListener {

    private ViewPagerTouchListnerView viewPagerTouchListnerView;
    private float pointX, pointY;
    /**
     * Distance in pixels on each axis, exclusive, within which a release still counts as a tap.
     */
    private int tolerance = 50, position;

    public ViewPagerTouchListner(ViewPagerTouchListnerView viewPagerTouchListnerView, int position) {
        this.viewPagerTouchListnerView = viewPagerTouchListnerView;
        this.position = position;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                pointX = event.getX();
                pointY = event.getY();
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Down at (100, 200) and up at (140, 260): X moved 40, under 50, but Y moved 60,
                // so no click.
                boolean sameX = pointX + tolerance > event.getX() && pointX - tolerance < event.getX();
                boolean sameY = pointY + tolerance > event.getY() && pointY - tolerance < event.getY();
                if (sameX && sameY) {
                    viewPagerTouchListnerView.performClickFuctionality(position);
                }
                break;
            }
        }

        // Returns false so the touch is never consumed and the pager can still scroll.
        return false;
    }
}
