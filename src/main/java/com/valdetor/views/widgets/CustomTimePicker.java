package com.valdetor.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

/**
 * Time picker of the quiet-time dialog, read through getCurrentHour and getCurrentMinute.
 */
public class CustomTimePicker extends TimePicker {

    public CustomTimePicker(Context context) {
        super(context);
    }

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
