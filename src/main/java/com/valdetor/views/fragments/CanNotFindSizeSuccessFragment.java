/*
 * Shows a confirmation screen and a button that leaves it. onCreate copies the bundle into fields.
 * initialize chooses the header and body texts from the special-order flag. The button chooses its
 * destination from the beauty-reorder and favourites flags, in that order.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.domain.R;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.widgets.CustomTextView;

public class CanNotFindSizeSuccessFragment extends BaseFragment {
    private View rootView;
    private boolean isFromSpecialOrderScreen;
    private boolean isFromBeautyReOrder;
    private boolean isFromFav;
    private String prefix;
    private String suffix;
    private String email;

    public static CanNotFindSizeSuccessFragment newInstance() {
        return new CanNotFindSizeSuccessFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keys match those written by CanNotFindSizeFragment, including the favourites flag under
        // "false". A missing ISFROMSPLASH reads as false, which the back-in-stock path relies on.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromBeautyReOrder = bundle.getBoolean("IS_FROM_BEAUTY_REORDER", false);
            isFromFav = bundle.getBoolean("false", false);
            prefix = bundle.getString("PREFIX");
            suffix = bundle.getString("SUFFIX");
            email = bundle.getString("EMAIL");
            isFromSpecialOrderScreen = bundle.getBoolean("ISFROMSPLASH");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    void initializePresenter() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_can_not_find_size_success, container, false);
        initialize();
        return rootView;
    }

    @Override
    void initialize() {
        Crashlytics.log(CanNotFindSizeSuccessFragment.class.getName());
        NewRelic.setInteractionName(CanNotFindSizeSuccessFragment.class.getName());
        CustomTextView headerTitleTextView = (CustomTextView) rootView.findViewById(R.id.success_header_title);
        // Special-order mode shows resource texts only and ignores prefix, suffix and email.
        // Otherwise, those three strings fill the body below the back-in-stock title.
        if (isFromSpecialOrderScreen) {
            ((CustomTextView) rootView.findViewById(R.id.tv_body_text_one)).setText(getString(R.string.back_in_stock_success_body));
            headerTitleTextView.setText(getString(R.string.special_order_success_title));
        } else {
            headerTitleTextView.setText(getString(R.string.back_in_stock_success_title));
            ((CustomTextView) rootView.findViewById(R.id.tv_body_text_one)).setText(prefix);
            ((CustomTextView) rootView.findViewById(R.id.tv_body_text_two)).setText(suffix);
            ((CustomTextView) rootView.findViewById(R.id.tv_email)).setText(email);
        }
        rootView.findViewById(R.id.btn_back_to_shopping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Beauty reorder takes priority over favourites when both are set. It opens the
                // womens product list with an empty second argument.
                if (isFromBeautyReOrder) {
                    navigateToProductListFragment(RevolveCategoryEnum.womens, "");
                } else if(isFromFav) {
                    // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the named favourites
                    // entry is popped along with everything above it. If no entry has that name,
                    // nothing is popped.
                    getFragmentManager().popBackStack(MyFavoriteFragment.class.getName(), 1);
                } else {
                    // The default path pops back past the product-detail entry in the same
                    // inclusive way.
                    getFragmentManager().popBackStack(ProductDetailFragment.class.getName(), 1);
                }
            }
        });
    }
}
