// Stand-in for AndroidSwipeLayout's SimpleSwipeListener (com.daimajia.swipe), served only for the
// support library: a SwipeListener whose callbacks do nothing until overridden.
package com.daimajia.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {
    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
