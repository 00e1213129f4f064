package com.valdetor.presenters;

import com.crashlytics.android.Crashlytics;
import com.valdetor.domain.common.SomeThingWentWrongException;
import com.valdetor.views.LoadDataView;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Base of the presenters. A presenter receives the manager results as EventBus events through its
 * onEvent methods while it is registered.
 */
public abstract class Presenter {

    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Reports a failed request to crash reporting: the error, the request (API path), its
     * parameters and the response, when known.
     */
    protected void logEventInCrashlytics(String exception, String request, Map<String, String> params, String response) {
        SomeThingWentWrongException e = new SomeThingWentWrongException(exception);
        if (request != null) {
            Crashlytics.setString("request", request);
        }
        if (params != null) {
            Crashlytics.setString("params", params.toString());
        }
        if (response != null) {
            Crashlytics.setString("response", response);
        }
        Crashlytics.logException(e);
    }

    /**
     * Reports a failed request and tells the view, which shows the generic error dialog.
     */
    protected void setCrashlyticsEvent(Throwable exception, String request, Map<String, String> params, String response, LoadDataView view) {
        logEventInCrashlytics(String.valueOf(exception), request, params, response);
        view.showError(String.valueOf(exception), request, response);
    }
}
