/*
 * Builds a title-less alert dialog from one inflated layout with a title, a message, an action
 * button, a continue-shopping button and a cross icon. The constructor fills placeholder texts and
 * wires only the cross icon to dismiss. Callers replace the texts through the setters and attach
 * their own handlers through the getters.
 */
package com.valdetor.views.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.R;

public class CustomRevolveDialog extends Dialog {

    private TextView titleTextView;
    private TextView msgTextView;
    private Button actionButton;
    private ImageView crossButton;
    private View dialogView;
    private Button continueShoppingBtn;

    public CustomRevolveDialog(Context context) {
        super(context);
        // The no-title window feature must be requested before setContentView, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView = View.inflate(context, R.layout.dialog_revolve_alert, null);
        setContentView(dialogView);

        titleTextView = (TextView) dialogView.findViewById(R.id.dialog_title_text);
        msgTextView = (TextView) dialogView.findViewById(R.id.dialog_message_text);
        actionButton = (Button) dialogView.findViewById(R.id.dialog_button);
        crossButton = (ImageView) dialogView.findViewById(R.id.dialog_cross_button);
        continueShoppingBtn = (Button) dialogView.findViewById(R.id.dialog_continue_shopping_button);
        // Placeholder texts that stay until the setters replace them.
        titleTextView.setText("Title");
        msgTextView.setText("Message");
        actionButton.setText("Submit");
        crossButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });



    }

    /**
     * Takes a String, so it overloads rather than overrides Dialog.setTitle(CharSequence). A
     * String argument sets the layout's title text, not the window title, which is hidden.
     */
    public void setTitle(String msg) {
        titleTextView.setText(msg);

    }
    public void setMsg(String msg) {
        msgTextView.setText(msg);
    }
    public void setActionButtonText(String msg) {
        actionButton.setText(msg);
    }


    /**
     * Hidden with GONE, so the icon takes no space in the layout.
     */
    public void setCrossButton(boolean setCrossButton) {
        if (setCrossButton) {
            crossButton.setVisibility(View.VISIBLE);
        } else {
            crossButton.setVisibility(View.GONE);
        }
    }

    public Button getActionButton()
    {
        return actionButton;
    }

    /**
     * This class sets neither text nor a listener on this button, so callers define what it does
     * through this getter.
     */
    public Button getContinueShoppingButton()
    {
        return continueShoppingBtn;
    }


    public ImageView getCrossButton()
    {
        return crossButton;
    }
}
