/*
 * Sets up the app process in onCreate in a fixed order. Firebase and Crashlytics start first, then
 * preferences and the Volley queue. Analytics state is then restored from preferences, Urban
 * Airship and Adjust are configured, and the remaining tracking-manager setup calls run. The class
 * also holds app-wide state that other code reads and writes through plain getters and setters:
 * the selected category, the category list, a notification flag and the last reset day.
 */
package com.valdetor;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.android.volley.VolleyLog;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.valdetor.data.model.AnalyticsResponse;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.data.model.CategoryResponse;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.TrackingAnalyticsManager;
import com.valdetor.domain.volley.VolleyManager;
import com.urbanairship.UAirship;
import com.urbanairship.push.notifications.DefaultNotificationFactory;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class RevolveApplication extends MultiDexApplication {
    /**
     * These fields start null or false and change only through their setters. The exceptions are
     * analyticsResponse, trackingAnalyticsManager and isFromNotification, which
     * initializeApplication sets.
     */
    private CategoryItem currentSelectedCategory;
    private List<CategoryResponse> categoryList;
    private TrackingAnalyticsManager trackingAnalyticsManager;
    private boolean isFromNotification;
    private String lastResetDay;
    private AnalyticsResponse analyticsResponse;
    @Override
    public void onCreate() {
        super.onCreate();
        initializeApplication();
    }

    private void initializeApplication() {
        FirebaseApp.initializeApp(this);
        Fabric.with(this, new Crashlytics());

        // Preferences must be initialized before getAnalyticsData is read a few lines below.
        PreferencesManager.getInstance().initPreferences(this);
        VolleyManager.getInstance().initVolleyRequestQueue(this);//Volley, Disable all logs
        VolleyLog.DEBUG = false;

        // Reset on each process start; other code changes it through setIsFromNotification.
        isFromNotification = false;
        Gson gson = new Gson();
        // Stored analytics JSON is parsed with Gson when present; otherwise a fresh
        // AnalyticsResponse is used.
        if(!TextUtils.isEmpty(PreferencesManager.getInstance().getAnalyticsData())) {
            analyticsResponse = gson.fromJson(PreferencesManager.getInstance().getAnalyticsData(), AnalyticsResponse.class);
        }else{
            analyticsResponse = new AnalyticsResponse();
        }
        // Created before the init methods below, because each of them calls into it.
        trackingAnalyticsManager = new TrackingAnalyticsManager(this, analyticsResponse, this);
        //Urban airship
        initializeUrbanAirship();

        //Adjust
        initializeAdjustSDK();
        initializeFacebookSDK();
        initializeNewRelicSDK();
    }

    private void initializeNewRelicSDK(){
        trackingAnalyticsManager.setNewRelics();
    }

    private void initializeAdjustSDK(){
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = "production";
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        // ASSERT keeps Adjust logging at its most restrictive level.
        config.setLogLevel(LogLevel.ASSERT);
        Adjust.onCreate(config);
        // Adjust needs resume and pause reports from each activity, and these callbacks forward
        // them.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        trackingAnalyticsManager.setAdjustSDK();
    }

    /**
     * Only resume and pause are forwarded to Adjust; the other callbacks do nothing.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private void initializeFacebookSDK(){
        trackingAnalyticsManager.setFacebookSDK();
    }

    private void initializeUrbanAirship(){
        // The ready callback sets the notification icon and color once takeOff completes.
        UAirship.takeOff(this, new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                // Set the icon and color of push notifications
                DefaultNotificationFactory defaultNotificationFactory = new DefaultNotificationFactory(getApplicationContext());
                defaultNotificationFactory.setSmallIconId(getNotificationIcon());
                defaultNotificationFactory.setColor(0);
                airship.getPushManager().setNotificationFactory(defaultNotificationFactory);
            }
        });
        // Enable user notifications
        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
        // Tags this device in Urban Airship analytics with the value from Utilities.getDeviceId,
        // under the key android_id.
        UAirship.shared().getAnalytics().editAssociatedIdentifiers().addIdentifier("android_id", Utilities.getDeviceId(this)).apply();
        trackingAnalyticsManager.setUrbanAirship();

    }

    private int getNotificationIcon() {
        // Picks revolve_push_icon on API 21 (Lollipop) and later, and ic_push_notification on
        // older devices.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.revolve_push_icon : R.drawable.ic_push_notification;
    }

    @Override
    public void onTerminate() {
        // Only defers to the superclass; no SDK is shut down here.
        super.onTerminate();
    }

    public CategoryItem getCurrentSelectedCategory() {
        return currentSelectedCategory;
    }

    public void setCurrentSelectedCategory(CategoryItem currentSelectedCategory) {
        this.currentSelectedCategory = currentSelectedCategory;
    }

    public List<CategoryResponse> getCategoryList() {
        return categoryList;
    }

    /**
     * Stores the caller's list reference as is, so getCategoryList returns that same list.
     */
    public void setCategory(List<CategoryResponse> categoryList) {
        this.categoryList = categoryList;
    }

    public boolean isFromNotification() {
        return isFromNotification;
    }

    public void setIsFromNotification(boolean fromNotification) {
        isFromNotification = fromNotification;
    }

    public String getLastResetDay() {
        return lastResetDay;
    }

    /**
     * Kept only in memory here, so it is null again after the process restarts.
     */
    public void setLastResetDay(String lastResetDay) {
        this.lastResetDay = lastResetDay;
    }

}
