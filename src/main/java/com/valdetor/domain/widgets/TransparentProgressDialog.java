package com.valdetor.domain.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.valdetor.domain.common.Utilities;

/**
 * Spinner on a transparent dialog, shown while a page or request loads. It cannot be cancelled
 * unless the caller calls setCancelable(true).
 */
public class TransparentProgressDialog extends Dialog {

    public TransparentProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Keep the screen behind fully visible.
            window.setDimAmount(0f);
        }
        setTitle(null);
        setCancelable(false);
        setOnCancelListener(null);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        setContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        // Does nothing when the hosting activity is no longer alive.
        if (Utilities.isActivityAlive(getContext())) {
            super.show();
        }
    }
}
