/*
 * Splash screen that first asks the presenter for analytics settings and only then runs its setup.
 * The presenter answers through enableDisableAnalytics or setData, and both call initialize, which
 * logs the screen view and then either shows women's and men's buttons, when splash options are
 * enabled, or schedules navigation after two seconds. Pressing a button stores the category, turns
 * the splash options off and navigates at once. Navigation starts RevolveActivity with a
 * ShowMensSideBar string extra and finishes the host activity; the timed navigation is removed in
 * onStop and posted again in onStart.
 */
package com.valdetor.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.valdetor.R;
import com.valdetor.data.model.AnalyticsResponse;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.datamanager.TrackingAnalyticsManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.presenters.SplashPresenter;
import com.valdetor.views.SplashView;
import com.valdetor.views.activities.RevolveActivity;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import java.util.Set;

public class SplashFragment extends Fragment implements SplashView {

  /**
   * handler and runnable are set only by createHandler, so they stay null on the button path,
   * which is what onStart and onStop test.
   */
  private Handler handler;
  private Runnable runnable;
  private View view;
  private SplashPresenter splashPresenter;
  /**
   * Host activity captured in onCreateView and used later when the analytics response arrives.
   */
  private Context context;

  public SplashFragment() {
  }

  public static Fragment newInstance() {
    SplashFragment splashFragment = new SplashFragment();
    return splashFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    view = inflater.inflate(R.layout.fragment_splash, container, false);
    // Captured before the analytics request so the response handler has a context.
    context = getActivity();
    initializePresenter();
    // initialize is not called here; it runs only once the presenter answers through
    // enableDisableAnalytics or setData.
    getAnalyticsStatus();

    return view;
  }

  private void getAnalyticsStatus() {
    splashPresenter.getAnalyticsData();
  }

  void initializePresenter() {
    ProductManager productManager = new ProductManager();
    splashPresenter = new SplashPresenter(this, productManager, Utilities.getDeviceId(getActivity()));
    // Undone in onDestroy and when the fragment is hidden.
    splashPresenter.registerEventBus();
  }

  void initialize() {
    Crashlytics.log(SplashFragment.class.getName());
    NewRelic.setInteractionName(SplashFragment.class.getName());
    // Analytics
    new GoogleAnalyticsLogEvents().sendScreenViewsToGA("SplashScreen");
    CustomEvent event = new CustomEvent.Builder(
        "Splash_Screen_View")
        .create();
    UAirship.shared().getAnalytics().addEvent(event);
    // saveChoice sets this preference to false, so once a category has been chosen later launches
    // take the timed path.
    if (PreferencesManager.getInstance().showSplashOptions()) {
      Button btnWomen = (Button) view.findViewById(R.id.btnWomen);
      Button btnMen = (Button) view.findViewById(R.id.btnMen);

      btnWomen.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          saveChoice(RevolveCategoryEnum.womens);
        }
      });

      btnMen.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          saveChoice(RevolveCategoryEnum.mens);
        }
      });
      // Push tags and quiet-time settings are applied only on this button path.
      addTagToUAirsip();
      // Setting the default quiet time between 22:00 and 06:00
      UAirship.shared().getPushManager().setQuietTimeEnabled(false);
      UAirship.shared().getPushManager()
          .setQuietTimeInterval(Utilities.getTimeInDateFormat(22, 0),
              Utilities.getTimeInDateFormat(6, 0));

      btnMen.setVisibility(View.VISIBLE);
      btnWomen.setVisibility(View.VISIBLE);
    } else {
      createHandler();
    }
  }

  /**
   * Creates a Handler that navigates to RevolveActivity after 2 sec
   */
  private void createHandler() {
    handler = new Handler();
    runnable = new Runnable() {
      @Override
      public void run() {
        navigateToRevolveScreen();
      }
    };
    // Runs navigateToRevolveScreen once after 2000 ms unless onStop removes it first.
    handler.postDelayed(runnable, 2000);
  }

  /**
   * Saves the chosen category and navigates to RevolveActivity
   */
  private void saveChoice(RevolveCategoryEnum revolveCategoryEnum) {
    // The splash options are turned off before navigating, so the choice screen is not offered
    // again.
    PreferencesManager.getInstance().setSplashOptions(false);
    PreferencesManager.getInstance().setRevolveCategory(revolveCategoryEnum);
    navigateToRevolveScreen();
  }

  private void navigateToRevolveScreen() {
    // Skipped when the fragment has no activity, for example when the delayed runnable fires after
    // the fragment has detached.
    if (getActivity() != null) {
      Intent intent = new Intent(getActivity(), RevolveActivity.class);
      String showMenSideBar = "";
      // Any category other than the two women's constants gives "true". Example: mens is neither
      // Womens nor womens, so showMenSideBar becomes "true"; womens matches the second check and
      // gives "false".
      if (!PreferencesManager.getInstance().getRevolveCategory()
          .equals(RevolveCategoryEnum.Womens)
          && !PreferencesManager
          .getInstance().getRevolveCategory().equals(RevolveCategoryEnum.womens)) {
        showMenSideBar = "true";
      } else {
        showMenSideBar = "false";
      }
      intent.putExtra("ShowMensSideBar", showMenSideBar);
      startActivity(intent);
      // The host activity is finished after starting RevolveActivity, so pressing back does not
      // return to the splash.
      getActivity().finish();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // handler is only set on the timed path; navigation stopped by onStop is timed again here.
    if (handler != null) {
      handler.postDelayed(runnable, 2000);
    }
  }

  @Override
  public void onStop() {
    // handler is only set on the timed path. Removing the callback stops navigation once the
    // screen has stopped; onStart times it again.
    if (handler != null) {
      handler.removeCallbacks(runnable);
    }
    super.onStop();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  private void addTagToUAirsip() {
    // The tags are added to the set the push manager returns and the whole set is written back;
    // adding a tag that is already there leaves the set unchanged.
    Set<String> tagSet = UAirship.shared().getPushManager().getTags();
    tagSet.add("Women");
    tagSet.add("Men");
    tagSet.add("V6.12.0");
    UAirship.shared().getPushManager().setTags(tagSet);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden) {
      // Only unregisters; nothing registers the presenter again when the fragment is shown.
      splashPresenter.unregisterEventBus();
    }
  }

  @Override
  public void onDestroy() {
    // Assumes onCreateView has run, because the presenter is created only there.
    splashPresenter.unregisterEventBus();
    super.onDestroy();
  }

  @Override
  public void enableDisableAnalytics(AnalyticsResponse analyticsResponse) {
    // A null response skips storing and analytics setup, but initialize still runs so the splash
    // flow goes on.
    if (analyticsResponse != null) {
      Gson gson = new Gson();
      // The response is stored as JSON in preferences before TrackingAnalyticsManager is built
      // from the same object.
      String jsonString = GsonInstrumentation.toJson(gson, analyticsResponse);

      PreferencesManager.getInstance().setAnalyticsData(jsonString);
      TrackingAnalyticsManager trackingAnalyticsManager =
          new TrackingAnalyticsManager(context,
              analyticsResponse, getActivity().getApplication());
      trackingAnalyticsManager.setUpAnalytics();
    }
    initialize();
  }

  @Override
  public void setData() {
    initialize();
  }

}
