/*
 * Settings screen that shows the user's store credit balance. initialize asks the presenter for
 * the balance and the presenter returns it through showBalance, which writes it into the balance
 * text view; the presenter is set only in initializePresenter, which must run before onCreateView.
 * The back arrow removes this fragment through RevolveActivity, first posting a ResetSideBarEvent
 * when this is the only back stack entry. Event bus registration follows visibility, and when the
 * fragment is shown again the balance is fetched again if the activity's reload flag is set.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.data.eventhandlers.ResetSideBarEvent;
import com.valdetor.data.model.StoreCreditBalanceResponse;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.StoreCreditBalancePresenter;
import com.valdetor.views.StoreCreditBalanceView;
import com.valdetor.views.activities.RevolveActivity;

import de.greenrobot.event.EventBus;

public class StoreCreditBalanceSettingsFragment extends BaseFragment implements
    StoreCreditBalanceView {

  /**
   * Set only in initializePresenter; initialize and onHiddenChanged dereference it without a null
   * check.
   */
  private StoreCreditBalancePresenter storeCreditBalancePresenter;
  private View rootView;

  public static StoreCreditBalanceSettingsFragment newInstance() {
    StoreCreditBalanceSettingsFragment storeCreditBalanceSettingsFragment =
        new StoreCreditBalanceSettingsFragment();
    return storeCreditBalanceSettingsFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated before initialize, because initialize looks up views in rootView.
    rootView = inflater.inflate(R.layout.fragment_store_balance, container, false);
    initialize();
    return rootView;
  }

  @Override
  void initializePresenter() {
    ProductManager productManager = new ProductManager();
    AccountManager accountManager = new AccountManager();
    storeCreditBalancePresenter = new StoreCreditBalancePresenter(this, productManager,
        accountManager, Utilities.getDeviceId(context), context);
    // Undone in onDetach and when the fragment is hidden.
    storeCreditBalancePresenter.registerEventBus();
  }

  @Override
  void initialize() {
    Crashlytics.log(StoreCreditBalanceSettingsFragment.class.getName());
    NewRelic.setInteractionName(StoreCreditBalanceSettingsFragment.class.getName());
    getStoreCredit();
    ((CustomTextView) rootView.findViewById(R.id.tvTitle)).setText(R.string.settings_store_credit);
    rootView.findViewById(R.id.ivNavigate).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // ResetSideBarEvent(false, false) is posted only when the fragment manager exists and
        // holds exactly one entry; otherwise the fragment is just removed.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 1) {
          EventBus.getDefault().post(new ResetSideBarEvent(false, false));
        }
        ((RevolveActivity) context).removeFragment(StoreCreditBalanceSettingsFragment.this);
      }
    });
  }

  private void getStoreCredit() {
    storeCreditBalancePresenter.getStoreBalance();
  }

  @Override
  public void showBalance(StoreCreditBalanceResponse storeCreditBalanceResponse) {
    ((CustomTextView) rootView.findViewById(R.id.tvBalanceAmount)).setText(
        storeCreditBalanceResponse.getStoreCredit());
  }

  @Override
  public void updateStoreCreditView() {
    // Pops every entry down to and including the one named after HomePageFragment; if no entry has
    // that name, nothing is popped.
    getFragmentManager().popBackStackImmediate(HomePageFragment.class.getName(),
        FragmentManager.POP_BACK_STACK_INCLUSIVE);
  }

  @Override
  public void navigateToSignInScreen() {
    manageFragment(
        CreateAccountFragment.newInstance(false, true, false, false, false, false, null,
            null, false, false, false, false),
        CreateAccountFragment.class.getName(),
        StoreCreditBalanceSettingsFragment.class.getName());
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Guarded because the fragment can detach before initializePresenter has set the presenter.
    if (storeCreditBalancePresenter != null) {
      storeCreditBalancePresenter.unregisterEventBus();
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden) {
      storeCreditBalancePresenter.unregisterEventBus();
    } else {
      storeCreditBalancePresenter.registerEventBus();
      // The flag is cleared before the balance is fetched again, so the reload happens only once
      // per request.
      if (((RevolveActivity) context).isShouldReloadScreen()) {
        ((RevolveActivity) context).setShouldReloadScreen(false);
        getStoreCredit();
      }
    }
  }

}
