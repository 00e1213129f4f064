/*
 * Plain TableLayout subclass that adds no behaviour; both constructors only pass their arguments
 * on to TableLayout.
 */
package com.valdetor.domain.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

/**
 * TableLayout whose rows are added in code.
 */
public class CustomTableLayout extends TableLayout {

    public CustomTableLayout(Context context) {
        super(context);
    }

    /**
     * Android uses this constructor when inflating from XML.
     */
    public CustomTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
