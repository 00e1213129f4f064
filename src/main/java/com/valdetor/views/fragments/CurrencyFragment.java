/*
 * Shows a country and currency list for the country code passed in and writes the user's choice
 * back to CountryPreferenceFragment. initialize reads the code and asks the presenter for the
 * list, which arrives in showCurrencyList and gets header rows inserted before display. When the
 * user selects an entry, setCurrency flags the activity for a screen reload, puts the selection
 * into the preference fragment's arguments and pops back to it. Event bus registration follows the
 * hidden state and is dropped on detach.
 */
package com.valdetor.views.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.data.model.CurrencyData;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.presenters.CurrencyPresenter;
import com.valdetor.views.CurrencyView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.CurrencyAdapter;

import java.util.ArrayList;
import java.util.List;

public class CurrencyFragment extends BaseFragment implements CurrencyView {
    View view;
    private ListView listView;
    CurrencyPresenter currencyPresenter;
    String countryCode;
    CurrencyAdapter currencyAdapter;

    public static CurrencyFragment newInstance(String countryCode) {
        // The "Country code" key must match the one read back in initialize.
        Bundle bundle = new Bundle();
        bundle.putString("Country code", countryCode);
        Fragment currencyFragment = new CurrencyFragment();
        currencyFragment.setArguments(bundle);
        return (CurrencyFragment) currencyFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * initialize presenters
     */
    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        currencyPresenter = new CurrencyPresenter(this, productManager);
        currencyPresenter.registerEventBus();

    }

    /**
     * Ui initialization
     */
    @Override
    void initialize() {
        Crashlytics.log(CurrencyFragment.class.getName());
        NewRelic.setInteractionName(CurrencyFragment.class.getName());
        new GoogleAnalyticsLogEvents().sendScreenViewsToGA("CurrencyList");
        listView = (ListView) view.findViewById(R.id.currency_list_view);

        // The country code is read here rather than in onCreate; a missing key gives an empty
        // string.
        if (getArguments() != null) {
            countryCode = getArguments().getString("Country code", "");
        }

        ImageView backToHome = (ImageView) view.findViewById(R.id.currency_back_button);
        backToHome.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        // The presenter answers asynchronously through showCurrencyList.
        currencyPresenter.getCurrencyList(Utilities.getDeviceId(context),
                countryCode);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_currency_list, container, false);
        initialize();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        currencyPresenter.unregisterEventBus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            currencyPresenter.unregisterEventBus();
        } else {
            currencyPresenter.registerEventBus();
        }
    }

    /**
     * Display List
     *
     * @param currencyDataList - currency data list
     */
    @Override
    public void showCurrencyList(List<CurrencyData> currencyDataList) {
        // The list always starts with a select-country header, and a second header is inserted
        // once, before the first entry whose category equals the country string. For categories
        // [A, A, Country, Country] the result is [select header, A, A, currency header, Country,
        // Country]; with no such entry only the first header is added.
        List<CurrencyData> currencyList = new ArrayList<>();
        int countryCount = 1;
        currencyList.add(new CurrencyData(true, context.getResources().getString(R.string.select_country_currency)));

        for (CurrencyData currencyData : currencyDataList) {
            if (TextUtils.equals(currencyData.getCategory(), context.getResources().getString(R
                    .string.country)) && countryCount == 1) {
                currencyList.add(new CurrencyData(true, context.getResources().getString(R.string.currency)));
                countryCount++;
            }
            currencyList.add(currencyData);
        }

        currencyAdapter = new CurrencyAdapter(getActivity(), currencyList, currencyPresenter);
        listView.setAdapter(currencyAdapter);


    }

    /**
     * Set country and currency data
     *
     * @param countryData - selected country
     */
    @Override
    public void setCurrency(CurrencyData countryData) {
        ((RevolveActivity) context).setShouldReloadScreen(true);
        // The reload flag set just above is what CreditCardValidationFragment.onHiddenChanged
        // checks to return to the review screen.
        Fragment countryPreferenceFragment = getFragmentManager().findFragmentByTag(CountryPreferenceFragment
                .class.getName());
        if (countryPreferenceFragment != null) {
            // When arguments already exist, the put lands in that same bundle; setArguments is
            // used only when the fragment had none.
            Bundle bundle = countryPreferenceFragment.getArguments();

            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putSerializable("Country data", countryData);

            if (countryPreferenceFragment.getArguments() == null) {
                countryPreferenceFragment.setArguments(bundle);
            } else {
                countryPreferenceFragment.getArguments().putAll(bundle);
            }
            // Pops immediately back to the preference screen, but only when that fragment was
            // found by its tag; otherwise this screen stays open.
            getFragmentManager().popBackStackImmediate();
        }
    }
}
