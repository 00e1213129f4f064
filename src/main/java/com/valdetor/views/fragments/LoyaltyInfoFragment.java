/*
 * Shows a bottom sheet built from the fragment_loyalty_info layout, in which the close icon and
 * the button both just dismiss the sheet; it keeps no other state.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.valdetor.domain.widgets.CustomButton;

public class LoyaltyInfoFragment extends BottomSheetDialogFragment {

    private ImageView closeButton;
    private CustomButton gotItButton;
    View view;


    public static LoyaltyInfoFragment newInstance() {
        return new LoyaltyInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, and both click listeners are attached before it is
        // returned, so the sheet responds to taps as soon as it appears.
        view = inflater.inflate(R.layout.fragment_loyalty_info, container, false);
        closeButton = (ImageView) view.findViewById(R.id.dialog_cross_button);
        gotItButton = (CustomButton) view.findViewById(R.id.dialog_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }
}
