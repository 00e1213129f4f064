/*
 * Turns third-party tracking SDKs on or off from the per-service flags in an AnalyticsResponse.
 * setUpAnalytics applies them in a fixed order: Facebook, Adjust, Google Analytics, New Relic,
 * then Urban Airship. Google Analytics is set up only through that call, because its method is
 * private. The context, response and application passed to the constructor are shared by every
 * step.
 */
package com.valdetor.domain.datamanager;

import android.app.Application;
import android.content.Context;

import com.adjust.sdk.Adjust;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.newrelic.agent.android.FeatureFlag;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.model.AnalyticsResponse;
import com.valdetor.domain.googleanalytics.AnalyticsManager;
import com.urbanairship.UAirship;

public class TrackingAnalyticsManager {

    private Context context;
    private AnalyticsResponse analyticsResponse;
    private Application application;

    public TrackingAnalyticsManager(Context context, AnalyticsResponse analyticsResponse, Application application) {
        this.context = context;
        this.analyticsResponse = analyticsResponse;
        this.application = application;
    }

    /**
     * Starts the New Relic agent in every case. If the flag is off, it then disables analytics
     * events, response-body capture and crash reporting. If the flag is on, it starts the agent
     * again and enables analytics events.
     */
    public void setNewRelics() {
        NewRelic.withApplicationToken(
                "YOUR_NEW_RELIC_APP_TOKEN"
        ).withLoggingEnabled(false)
                .start(context);

        if (!analyticsResponse.getNewRelic()) {
            NewRelic.disableFeature(FeatureFlag.AnalyticsEvents);
            NewRelic.disableFeature(FeatureFlag.HttpResponseBodyCapture);
            NewRelic.disableFeature(FeatureFlag.CrashReporting);
        } else {
            NewRelic.withApplicationToken(
                    "YOUR_NEW_RELIC_APP_TOKEN"
            ).withLoggingEnabled(false)
                    .start(context);
            NewRelic.enableFeature(FeatureFlag.AnalyticsEvents);
        }
    }

    /**
     * Initializes the shared analytics manager first, then sets opt-out to the inverse of the
     * flag, so a true flag keeps data collection on.
     */
    private void setGoogleAnalytics() {
        AnalyticsManager.getInstance().initAnalytics(context);
        GoogleAnalytics.getInstance(context).setAppOptOut(!analyticsResponse.getGoogleAnalytics());
    }

    /**
     * Enables or disables Urban Airship analytics to match the flag, using the shared UAirship
     * instance.
     */
    public void setUrbanAirship() {
        UAirship.shared().getAnalytics().setEnabled(analyticsResponse.getUrbanAirship());
    }

    /**
     * A true flag fully initializes the SDK, activates app-event logging for the application and
     * turns on auto init, auto logging, debug and app-event log output. A false flag turns each of
     * these off and removes that log behavior.
     */
    public void setFacebookSDK() {
        if (analyticsResponse.getFacebook()) {

            FacebookSdk.fullyInitialize();

            AppEventsLogger.activateApp(application);
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        } else {

            FacebookSdk.sdkInitialize(null);

            FacebookSdk.setAutoInitEnabled(false);
            FacebookSdk.setAutoLogAppEventsEnabled(false);
            FacebookSdk.setIsDebugEnabled(false);
            FacebookSdk.removeLoggingBehavior(LoggingBehavior.APP_EVENTS);

        }
    }

    public void setAdjustSDK() {
        // Enables or disables Adjust tracking directly from the flag.
        Adjust.setEnabled(analyticsResponse.getAdjust());
    }

    /**
     * The order matters only in that each SDK is configured once per call; calling this again
     * reapplies every flag.
     */
    public void setUpAnalytics() {
        setFacebookSDK();
        setAdjustSDK();
        setGoogleAnalytics();
        setNewRelics();
        setUrbanAirship();
    }

}
