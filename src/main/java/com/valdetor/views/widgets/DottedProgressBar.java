package com.valdetor.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots in which one dot at a time is highlighted, the highlight moving on to the next dot
 * at a fixed interval between startProgress and stopProgress.
 */
public class DottedProgressBar extends View {

    private static final int DOT_COUNT = 3;
    private static final long STEP_MILLIS = 300;
    private static final int INACTIVE_COLOR = Color.LTGRAY;
    private static final int ACTIVE_COLOR = Color.DKGRAY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int activeDot = -1;
    private boolean running;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (running) {
                activeDot = (activeDot + 1) % DOT_COUNT;
                invalidate();
                postDelayed(this, STEP_MILLIS);
            }
        }
    };

    public DottedProgressBar(Context context) {
        super(context);
    }

    public DottedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts moving the highlight from the first dot. Calling it while running restarts it.
     */
    public void startProgress() {
        removeCallbacks(step);
        running = true;
        activeDot = -1;
        step.run();
    }

    /**
     * Stops the highlight, leaving all dots inactive.
     */
    public void stopProgress() {
        running = false;
        removeCallbacks(step);
        activeDot = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The dots share the width equally, each centred in its cell.
        float cell = width / (float) DOT_COUNT;
        float radius = Math.min(cell / 4f, height / 2f);
        float centerY = getPaddingTop() + height / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            paint.setColor(i == activeDot ? ACTIVE_COLOR : INACTIVE_COLOR);
            canvas.drawCircle(getPaddingLeft() + cell * (i + 0.5f), centerY, radius, paint);
        }
    }
}
