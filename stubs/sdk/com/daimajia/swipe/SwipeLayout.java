// Stand-in for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipe), served only for the support
// library. A FrameLayout whose last child (the surface) is dragged left to uncover the other
// children (the bottom views, laid against the right edge). Released past half way it opens,
// otherwise it closes. LayDown keeps the bottom views still; PullOut slides them in with the surface.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Only a leftward drag revealing views on the right edge is handled here, while the library's
 * SwipeLayout supports drag edges on all four sides.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown, PullOut
    }

    /**
     * Only onOpen and onClose are declared here; the library's SwipeListener also has start-open,
     * start-close, update and hand-release callbacks.
     */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    private boolean open;
    private boolean dragging;
    private float downX;
    private float downY;
    private float downOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        setOffset(open ? -bottomWidth() : 0);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * open() and close() jump straight to the end position here, whereas the library slides the
     * surface there with an animation by default.
     */
    public void open() {
        settle(true);
    }

    public void close() {
        settle(false);
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int bottomWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            width = Math.max(width, getChildAt(i).getWidth());
        }
        return width;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            child.layout(width - getPaddingRight() - child.getMeasuredWidth(), child.getTop(),
                    width - getPaddingRight(), child.getBottom());
        }
        if (!dragging) {
            setOffset(open ? -bottomWidth() : 0);
        }
    }

    private void setOffset(float offset) {
        View surface = surface();
        if (surface == null) {
            return;
        }
        surface.setTranslationX(offset);
        int width = bottomWidth();
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setTranslationX(showMode == ShowMode.PullOut ? width + offset : 0);
        }
    }

    private void settle(boolean toOpen) {
        setOffset(toOpen ? -bottomWidth() : 0);
        if (open != toOpen) {
            open = toOpen;
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                if (toOpen) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled || surface() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
            default:
                dragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || surface() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                float offset = Math.max(-bottomWidth(), Math.min(0, downOffset + event.getX() - downX));
                setOffset(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The release decides here only by whether the surface passed half of the bottom
                // width; the library also takes the fling velocity into account.
                settle(surface().getTranslationX() < -bottomWidth() / 2f);
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downOffset = surface().getTranslationX();
        dragging = false;
    }
}
