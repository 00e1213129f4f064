/*
 * Text view that reads a trim length from its ExpandableTextView styled attributes and holds the "
 * ...MORE" marker text.
 */
package com.valdetor.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.valdetor.R;
import com.valdetor.domain.widgets.CustomTextView;

public class ExpandableCustomTextView extends CustomTextView {

    private int trimLength;
    private Context context;
    public final String ELLIPSIS = " ...MORE";

    public ExpandableCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Reads index 0 of that styleable. When the attribute is missing, including when the
        // one-argument constructor passes null attributes, trimLength is 170.
        trimLength = typedArray.getInt(0, 170);
        typedArray.recycle();
    }

    public ExpandableCustomTextView(Context context) {
        this(context, null);
        this.context = context;
    }

    public int getTrimLength() {
        return trimLength;
    }
}
