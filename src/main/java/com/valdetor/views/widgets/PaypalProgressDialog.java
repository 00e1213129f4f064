/*
 * Non-cancellable dialog, centered horizontally, that shows the dotted progress bar from its own
 * layout. show and hide act only while Utilities.isActivityAlive reports the context's activity
 * alive. The bar is started after show and stopped on hide.
 */
package com.valdetor.views.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;

public class PaypalProgressDialog extends Dialog {

    private View dialogView;
    private DottedProgressBar dottedProgressBar;

    public PaypalProgressDialog(Context context) {
        super(context, R.style.Theme_dialog);

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes (wlmp);

        setTitle(null);
        setCancelable(false);
        setOnCancelListener(null);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then wrapped in a vertical LinearLayout so the content gets
        // match-parent width.
        dialogView = inflater.inflate(R.layout.layout_paypal_progress_dialog, null);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(dialogView, layoutParams);
        addContentView(layout, layoutParams);
    }

    @Override
    public void show() {
        if (Utilities.isActivityAlive(getContext())) {
            super.show();
            // The bar is looked up after super.show.
            dottedProgressBar = (DottedProgressBar) dialogView.findViewById(R.id.progress);
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    dottedProgressBar.startProgress();
                }
            };
            // postAtTime takes an uptime, and 100 ms of uptime has long passed, so the runnable
            // runs on the calling thread's next looper pass after show returns.
            new Handler().postAtTime(run, 100);
        }
    }

    @Override
    public void hide() {
        if (Utilities.isActivityAlive(getContext())) {
            super.hide();
            // Stops the bar found during show.
            dottedProgressBar.stopProgress();
        }
    }
}
