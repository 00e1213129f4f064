/*
 * Fetches the user's special order history through a presenter and shows it in a ListView, or,
 * when the response has no orders, an empty view with women's and men's shop buttons. initialize
 * uses the presenter for the first request, and the presenter is set only in initializePresenter,
 * so initializePresenter must run before onCreateView. The presenter answers through the
 * SpecialOrderHistoryView callbacks; showButton stores an order id and action that
 * performButtonAction later passes to removeSpecialOrder. Event bus registration follows
 * visibility: it is dropped when the fragment is hidden or detached and restored when it is shown,
 * and on being shown the list is fetched again if the currency changed or the activity asks for a
 * reload.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.data.model.SpecialOrderDetails;
import com.valdetor.data.model.SpecialOrderHistoryResponse;
import com.valdetor.data.model.UpdateOrderStatusResponse;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.SpecialOrderHistoryPresenter;
import com.valdetor.views.SpecialOrderHistoryView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.SpecialOrderHistoryAdapter;

import java.util.List;

public class SpecialOrderHistoryFragment extends BaseFragment implements SpecialOrderHistoryView {

  /**
   * Used by every callback and by the adapter; only onDetach checks it for null.
   */
  private SpecialOrderHistoryPresenter specialOrderHistoryPresenter;
  /**
   * Pending removal captured by showButton and read by performButtonAction; null until showButton
   * runs, and overwritten by each later call.
   */
  private String orderId, action;
  private View rootView;
  /**
   * Currency preference at the time of the last fetch, compared in onHiddenChanged to decide
   * whether the list must be fetched again.
   */
  private String currencyValue;

  public SpecialOrderHistoryFragment() {

  }

  @Override
  public void onCreate(Bundle saveInstanceState) {
    super.onCreate(saveInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
      Bundle savedInstanceSate) {
    // Inflated before initialize, because initialize looks up the title and navigation views
    // inside rootView.
    rootView = layoutInflater.inflate(R.layout.fragment_special_order_history, container, false);
    initialize();
    return rootView;
  }

  @Override
  void initializePresenter() {
    ProductManager productManager = new ProductManager();
    specialOrderHistoryPresenter = new SpecialOrderHistoryPresenter(
        Utilities.getDeviceId(context),
        SpecialOrderHistoryFragment.this,
        productManager, context);
    // Undone in onDetach and when the fragment is hidden.
    specialOrderHistoryPresenter.registerEventBus();
  }

  @Override
  void initialize() {
    Crashlytics.log(SpecialOrderHistoryFragment.class.getName());
    NewRelic.setInteractionName(SpecialOrderHistoryFragment.class.getName());
    // Read before the first fetch so that a later currency change can be detected against it.
    currencyValue = PreferencesManager.getInstance().getCurrencyValue();
    // The same arguments are used for each refetch in onHiddenChanged.
    specialOrderHistoryPresenter.getSpecialOrderHistoryAsync(100, 1);

    ((CustomTextView) rootView.findViewById(R.id.tvTitle))
        .setText(R.string.title_activity_special_order_history);
    rootView.findViewById(R.id.ivNavigate).setVisibility(View.GONE);

  }

  @Override
  public void manageSpecialOrderHistoryView(
      SpecialOrderHistoryResponse specialOrderHistoryResponse) {
    // specialOrderDetails must be non-null; an empty list switches to the empty view instead of
    // building an adapter.
    if (!specialOrderHistoryResponse.specialOrderDetails.isEmpty()) {
      showSpecialOrderDetails(specialOrderHistoryResponse.specialOrderDetails,
          specialOrderHistoryResponse.isDutyInclusivePricingCountry,
          specialOrderHistoryResponse.getDutyInclusiveMessaging());
    } else {
      setEmptyView();
    }
  }

  @Override
  public void navigateToOrderShipped(String orderHistoryString) {

  }

  @Override
  public void showButton(String title, String message, String btnMessage, String orderId,
      String action) {
    this.orderId = orderId;
    this.action = action;
    // The order id and action are stored first, so they are in place before the dialog is shown.
    showCustomAlertDialog(title, message, btnMessage, false, null, null);
  }

  @Override
  public void cancelRemoveSpecialOrder(UpdateOrderStatusResponse genericSuccessResponse) {

  }

  @Override
  public void updateSpecialOrderHistory() {
    // Leaves the screen by popping the top back stack entry, instead of refreshing the list in
    // place.
    getFragmentManager().popBackStackImmediate();
  }

  @Override
  public void updateBagCount() {
    // Reads the stored count, adds one and writes it back, then invalidates the options menu so
    // the activity's menu is rebuilt with the new count.
    PreferencesManager.getInstance()
        .setMyBagCount(PreferencesManager.getInstance().getMyBagCount() + 1);
    ((RevolveActivity) context).invalidateOptionsMenu();
  }

  @Override
  public void navigateToSignInScreen() {
    manageFragment(
        CreateAccountFragment.newInstance(false, true, false, false, false, false, null, null,
            false, false, false, false),
        CreateAccountFragment.class.getName(),
        SpecialOrderHistoryFragment.class.getName());
  }

  public void performButtonAction() {
    // Sends whatever showButton last stored; both values are null if showButton never ran.
    specialOrderHistoryPresenter.removeSpecialOrder(orderId, action);
  }

  private void showSpecialOrderDetails(List<SpecialOrderDetails> specialOrderHistoriesArrayList,
      boolean isDutyInclusivePricingCountry, String dutyInclusiveMessaging) {
    ListView listView = (ListView) rootView.findViewById(R.id.lvSpecialOrderHistory);
    // A new adapter is built for each non-empty response, replacing any earlier one, and it also
    // receives the presenter.
    SpecialOrderHistoryAdapter specialOrderHistoryAdapter =
        new SpecialOrderHistoryAdapter(context, specialOrderHistoriesArrayList,
            specialOrderHistoryPresenter, isDutyInclusivePricingCountry,
            dutyInclusiveMessaging);
    // Set to visible explicitly because setEmptyView may have hidden the list after an earlier
    // empty response.
    listView.setVisibility(View.VISIBLE);
    listView.setAdapter(specialOrderHistoryAdapter);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Guarded because the fragment can detach before initializePresenter has set the presenter.
    if (specialOrderHistoryPresenter != null) {
      specialOrderHistoryPresenter.unregisterEventBus();
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden) {
      specialOrderHistoryPresenter.unregisterEventBus();
    } else {
      specialOrderHistoryPresenter.registerEventBus();
      // A null currencyValue skips this check. Example: the list was fetched in one currency and
      // the stored currency is then changed to another; the values differ ignoring case, so the
      // field is updated and the list is fetched again.
      if (currencyValue != null && !currencyValue
          .equalsIgnoreCase(PreferencesManager.getInstance().getCurrencyValue())) {
        currencyValue = PreferencesManager.getInstance().getCurrencyValue();
        specialOrderHistoryPresenter.getSpecialOrderHistoryAsync(100, 1);
      }
      // The activity's reload flag is cleared after use; if both conditions hold, two fetches are
      // sent.
      if (((RevolveActivity) context).isShouldReloadScreen()) {
        specialOrderHistoryPresenter.getSpecialOrderHistoryAsync(100, 1);
        ((RevolveActivity) context).setShouldReloadScreen(false);
      }
    }
  }

  private void setEmptyView() {
    rootView.findViewById(R.id.lvSpecialOrderHistory).setVisibility(View.GONE);
    rootView.findViewById(R.id.rlEmptyView).setVisibility(View.VISIBLE);
    ((CustomTextView) rootView.findViewById(R.id.tvNoOrderMessage))
        .setText(R.string.no_saved);
    // Both shop buttons share one listener, which tells them apart by view id.
    rootView.findViewById(R.id.btnWomenShop).setOnClickListener(shopButtonListener);
    rootView.findViewById(R.id.btnMenShop).setOnClickListener(shopButtonListener);
  }

  View.OnClickListener shopButtonListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Ids other than the two shop buttons fall through and do nothing.
      switch (v.getId()) {
        case R.id.btnWomenShop:
          navigateToProductListFragment(RevolveCategoryEnum.womens, "");
          break;

        case R.id.btnMenShop:
          navigateToProductListFragment(RevolveCategoryEnum.mens, "");
          break;
      }
    }
  };

  @Override
  public void onDestroy() {
    ((RevolveActivity) context).setDrawerState(true);
    super.onDestroy();
  }
}
