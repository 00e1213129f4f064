/*
 * Shows a bottom sheet whose close button dismisses it.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.valdetor.domain.R;

public class FollowNowFragment extends BottomSheetDialogFragment {

    View view;
    ImageView imageView;

    public static FollowNowFragment newInstance() {
        return new FollowNowFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The close button listener must be attached in onCreateView, because that is where the
        // button is found in the inflated layout.
        view = inflater.inflate(R.layout.fragment_follow_now, container, false);
        imageView = view.findViewById(R.id.close_btn);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
