/*
 * Shows the settings menu as a vertical list built from a string array. Each row position opens a
 * settings screen or the app share dialog. The adapter is given the presenter, and
 * navigateToSettings maps a position to its destination. The presenter's event-bus registration
 * follows the fragment's lifecycle: it registers on creation, unregisters on detach, and switches
 * with hidden state. Each time the view is built, the fragment posts login and count refresh
 * events.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.eventhandlers.RefreshLoginEvent;
import com.valdetor.data.eventhandlers.UpdateCountsEvent;
import com.valdetor.domain.R;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.MySettingsPresenter;
import com.valdetor.views.MySettingsView;
import com.valdetor.views.adapters.MySettingsAdapter;

import de.greenrobot.event.EventBus;

public class MySettingsFragment extends BaseFragment implements MySettingsView{

    private View rootView;
    private MySettingsPresenter mySettingsPresenter;

    public MySettingsFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void initializePresenter() {
        // Registers on the event bus as soon as the presenter exists. onDetach and onHiddenChanged
        // later undo or repeat this.
        mySettingsPresenter = new MySettingsPresenter(this);
        mySettingsPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        Crashlytics.log(MySettingsFragment.class.getName());
        NewRelic.setInteractionName(MySettingsFragment.class.getName());
        CustomTextView headerText = rootView.findViewById(R.id.screenHeaderTextview);
        headerText.setText(R.string.my_settings_title);

        RecyclerView recyclerView = rootView.findViewById(R.id.mySettingsRecyclerView);
        // A fixed size lets the RecyclerView skip relayout of itself when only the adapter's
        // contents change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Rows appear in array order, so the positions handled in navigateToSettings depend on
        // this array's order.
        String[] items = getResources().getStringArray(R.array.my_settings_grid_items);
        MySettingsAdapter adapter = new MySettingsAdapter(items,mySettingsPresenter);
        recyclerView.setAdapter(adapter);
        // Posted every time the view is built, so login state and counts are refreshed when the
        // screen appears.
        EventBus.getDefault().post(new RefreshLoginEvent());
        EventBus.getDefault().post(new UpdateCountsEvent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_settings, container, false);
        // rootView is assigned before initialize, which finds its children through it.
        initialize();
        return rootView;
    }

    @Override
    public void navigateToSettings(int position) {
        switch(position){
            case 0:manageFragment(AccountSettingFragment.newInstance(), AccountSettingFragment.class.getName(), MySettingsFragment.class.getName());
                break;
            case 1: manageFragment(EmailPreferencesSettingsFragment.newInstance(), EmailPreferencesSettingsFragment.class.getName(), MySettingsFragment.class.getName());
                break;
            case 2: manageFragment(ShippingAddressSettingsFragment.newInstance(), ShippingAddressSettingsFragment.class.getName(), MySettingsFragment.class.getName());
                break;
            case 3: manageFragment(BillingInformationSettingsFragment.newInstance(), BillingInformationSettingsFragment.class.getName(), MySettingsFragment.class.getName());
                break;
            case 4: manageFragment(StoreCreditBalanceSettingsFragment.newInstance(), StoreCreditBalanceSettingsFragment.class.getName(), MySettingsFragment.class.getName());
                break;
            case 5: showAppShareDialog();
                break;
            default:break;
        }
    }

    @Override
    public void logoutMySettings() {
        // Pops this screen synchronously instead of scheduling the pop.
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers detaching before the presenter was created.
        if (mySettingsPresenter != null) {
            mySettingsPresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden screen stops receiving bus events and picks them up again when shown.
        if (hidden) {
            mySettingsPresenter.unregisterEventBus();
        } else {
            mySettingsPresenter.registerEventBus();
        }
    }
}
