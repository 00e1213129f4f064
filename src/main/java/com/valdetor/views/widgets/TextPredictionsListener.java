/*
 * Turns typing in an address field into server-backed place predictions and, once one is picked,
 * fetches that place's details and hands them to the owning DynamicShippingAddressForm. Each text
 * change restarts a 500 ms timer whose task calls getPredictions. That call's response is stored
 * and fed to the field's dropdown adapter. Picking a dropdown row looks up the stored prediction
 * at that position and calls getPlaces, whose success turns off further prediction lookups and
 * passes the result to setUpPredictionData. Both requests build their URL and parameters through
 * setupBasicAccountDetailsParams, and every text change also restyles the field through
 * changeEditTextColor.
 */
package com.valdetor.views.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.valdetor.R;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.model.PlacesResponse;
import com.valdetor.data.model.PredictionsResponse;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.volley.JsonResponseRequest;
import com.valdetor.domain.volley.VolleyManager;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.presenters.CheckoutPaymentPresenter;
import com.valdetor.presenters.CheckoutShippingAddressPresenter;
import com.valdetor.presenters.Presenter;
import com.valdetor.presenters.SettingsBillingInfoFormPresenter;
import com.valdetor.presenters.SettingsShippingAddressFormPresenter;
import com.valdetor.views.adapters.CityAutoSuggestionAdaptor;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TextPredictionsListener implements TextWatcher {

    private Context context;
    private CustomEditText customEditText;
    private TextInputLayout textInputLayout;
    /**
     * Debounce timer, cancelled and replaced on each text change, so only the latest change's task
     * can fire.
     */
    private Timer timer;
    /**
     * Session value sent with prediction requests; place-detail requests use the session returned
     * inside the prediction response instead.
     */
    private String googleSession;
    private DynamicShippingAddressForm dynamicShippingAddressForm;
    /**
     * Last prediction response; onItemClick indexes it by dropdown position, so it must be the
     * same list the adapter was built from.
     */
    private PredictionsResponse predictionsResponse;
    /**
     * In-flight prediction request, cancelled when a newer one is sent so an older response cannot
     * replace the dropdown contents.
     */
    private Request<PredictionsResponse> pendingRequest;
    /**
     * Gates the timer task: true from construction, and set false once place details arrive so
     * text written into the field afterwards starts no new lookup. It is public, so other code may
     * switch it back.
     */
    public boolean makeCallForPredictionAPI;

    TextPredictionsListener(Context context, CustomEditText customEditText, TextInputLayout textInputLayout, String googleSession, DynamicShippingAddressForm dynamicShippingAddressForm) {
        this.context = context;
        this.customEditText = customEditText;
        this.textInputLayout = textInputLayout;
        this.googleSession = googleSession;
        this.dynamicShippingAddressForm = dynamicShippingAddressForm;
        this.makeCallForPredictionAPI = true;
        setItemClickListener(customEditText);
    }

    private void setItemClickListener(CustomEditText customEditText) {
        customEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Presenter presenter = dynamicShippingAddressForm.presenter;
                // Nothing happens until a non-empty prediction response has arrived; after that,
                // position is taken to index the same list the adapter shows.
                if (predictionsResponse != null && predictionsResponse.getPredictions().size() > 0) {
                    if (predictionsResponse.getPredictions().get(position) != null) {
                        showLoading(presenter);
                        String placeId = predictionsResponse.getPredictions().get(position).getPlaceId();
                        if (placeId != null) {
                            // Uses the session carried in the prediction response, not the
                            // googleSession field.
                            getPlaces(placeId, predictionsResponse.getGoogleSession());
                        }
                    }
                }

            }
        });
    }

    /**
     * Dispatches by concrete type because showLoading is called on each presenter class rather
     * than on Presenter; any other presenter type, or null, shows no loading state.
     */
    private void showLoading(Presenter presenter) {
        if (presenter instanceof CheckoutShippingAddressPresenter) {
            ((CheckoutShippingAddressPresenter) presenter).showLoading();
        } else if (presenter instanceof SettingsBillingInfoFormPresenter) {
            ((SettingsBillingInfoFormPresenter) presenter).showLoading();
        } else if (presenter instanceof CheckoutPaymentPresenter) {
            ((CheckoutPaymentPresenter) presenter).showLoading();
        } else if (presenter instanceof SettingsShippingAddressFormPresenter) {
            ((SettingsShippingAddressFormPresenter) presenter).showLoading();
        }
    }

    private void getPlaces(String placeId, String googleSession) {

        // Sent as the request parameters and filled further by setupBasicAccountDetailsParams; an
        // empty session or place id is left out.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(googleSession)) {
            params.put("googleSession", googleSession);
        }
        if (!TextUtils.isEmpty(placeId)) {
            params.put("placeId", placeId);
        }

        // Account, device and locale values are read from PreferencesManager at call time, so
        // stored changes apply to the next request.
        String baseURL = setupBasicAccountDetailsParams(Utilities.getDeviceId(context), PreferencesManager.getInstance().getToken(), PreferencesManager.getInstance().getUserID(), PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode(), params, (PreferencesManager.getInstance().getBaseURL() + Constants.PLACE_API));

        Request<PlacesResponse> jsonTaskRequest = new JsonResponseRequest<>(
                baseURL, PlacesResponse.class, new com.android.volley.Response.Listener<PlacesResponse>() {
            @Override
            public void onResponse(PlacesResponse placesResponse) {
                // Turned off before the form is filled so text the form writes into this field
                // schedules no new lookup. Clearing focus also means the next restyle shows no
                // cross icon.
                makeCallForPredictionAPI = false;
                customEditText.clearFocus();
                setPlacesData(placesResponse);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                RevolveLog.d("ProductManager", "Places - onError " + error.getMessage());
                // Failures are posted on the default EventBus as a GenericErrorEvent with the
                // endpoint constant and the params that were sent.
                EventBus.getDefault().post(new GenericErrorEvent(error, Constants.PLACE_API, params));
            }
        }, params, Request.Method.GET);
        VolleyManager.getInstance().addToRequestQueue(jsonTaskRequest);
    }

    private void setPlacesData(PlacesResponse placesResponse) {
        // A null response is dropped; the form also receives this listener.
        if (placesResponse != null) {
            dynamicShippingAddressForm.setUpPredictionData(placesResponse, this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // user is typing: reset already started timer (if existing)
        if (timer != null)
            timer.cancel();
        // The Timer runs its task on its own background thread, not the UI thread.
        timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // Checked when the timer fires, not when typed. With the 500 ms delay,
                        // typing "abc" within half a second cancels the tasks for "a" and "ab", so
                        // only "abc" is looked up. Nothing is sent if the text is empty or the
                        // flag went false meanwhile.
                        if (!TextUtils.isEmpty(s.toString()) && makeCallForPredictionAPI) {
                            getPredictions(s.toString());
                        }
                    }
                },
                500
        );
        // Restyling happens immediately on every change, outside the debounce.
        changeEditTextColor(R.drawable.red_border_background, textInputLayout, ContextCompat.getDrawable(context, R.drawable.cross_icon));

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public void changeEditTextColor(int idColor, TextInputLayout textInputLayout, Drawable icon) {

        textInputLayout.setErrorEnabled(false);
        textInputLayout.setHintTextAppearance(R.style.SignUpLoginErrorLabel);

        // Padding is saved and restored because setting a background resource can replace the
        // view's padding with the drawable's own.
        int leftPadding = customEditText.getPaddingLeft();
        int topPadding = customEditText.getPaddingTop();
        int rightPadding = customEditText.getPaddingRight();
        int bottomPadding = customEditText.getPaddingBottom();

        customEditText.setBackgroundResource(idColor);

        // The trailing icon shows only while the field is focused and holds text; otherwise all
        // compound drawables are removed.
        if (customEditText.isFocused() && !TextUtils.isEmpty(customEditText.getText().toString()) && customEditText.getText().toString().length() > 0)
            customEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        else {
            customEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        customEditText.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

    }

    private void getPredictions(String input) {
        // Same parameter layout as getPlaces, but with the typed text under input and the
        // constructor's session.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(googleSession)) {
            params.put("googleSession", googleSession);
        }
        if (!TextUtils.isEmpty("input")) {
            params.put("input", input);
        }

        String baseURL = setupBasicAccountDetailsParams(Utilities.getDeviceId(context), PreferencesManager.getInstance().getToken(), PreferencesManager.getInstance().getUserID(), PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode(), params, (PreferencesManager.getInstance().getBaseURL() + Constants.PREDICTIONS_API));

        Request<PredictionsResponse> jsonTaskRequest = new JsonResponseRequest<>(
                baseURL, PredictionsResponse.class, new com.android.volley.Response.Listener<PredictionsResponse>() {
            @Override
            public void onResponse(PredictionsResponse predictionsResponse) {
                // Stored before the adapter is replaced, so a click on the new rows reads matching
                // data.
                setPredictionsResponse(predictionsResponse);
                // A fresh adapter is built per response, with null in the slot the suggestion
                // listener fills with a string array and the prediction list as the last argument,
                // so row positions match predictionsResponse.
                CityAutoSuggestionAdaptor citySuggestionAdaptor = new CityAutoSuggestionAdaptor(context, null, predictionsResponse.getPredictions());
                customEditText.setThreshold(0);
                customEditText.setAdapter(citySuggestionAdaptor);
                citySuggestionAdaptor.notifyDataSetChanged();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                RevolveLog.d("ProductManager", "Predictions - onError " + error.getMessage());
                EventBus.getDefault().post(new GenericErrorEvent(error, Constants.PREDICTIONS_API, params));
            }
        }, params, Request.Method.GET);
        // Only the newest prediction request is kept; Volley does not deliver responses for a
        // cancelled request.
        if (pendingRequest != null)
            pendingRequest.cancel();
        pendingRequest = jsonTaskRequest;
        VolleyManager.getInstance().addToRequestQueue(jsonTaskRequest);
    }

    private void setPredictionsResponse(PredictionsResponse predictionsResponse) {
        this.predictionsResponse = predictionsResponse;
    }

    /**
     * Appends appVersion, iphoneId and token to the query string of baseURL and puts the other
     * account values into params, returning the new URL. The base must already carry a query. If
     * it ends with "?", the first pair is joined directly, so "…/x?" becomes
     * "…/x?appVersion=…&iphoneId=D". Otherwise it is joined with "&", so "…/x?a=1" becomes
     * "…/x?a=1&appVersion=…". Empty values are skipped. The value passed as emailAddress, the
     * stored user id, is sent under both email and userEmail.
     */
    private String setupBasicAccountDetailsParams(String deviceID, String token, String emailAddress, String currency, String countryCode, Map<String, String> params, String baseURL) {
        if (baseURL.endsWith("?"))
            baseURL = baseURL.concat("appVersion=6.12.0").concat("&iphoneId=" + deviceID);
        else
            baseURL = baseURL.concat("&appVersion=6.12.0").concat("&iphoneId=" + deviceID);
        if (!TextUtils.isEmpty(token))
            baseURL = baseURL.concat("&token=" + token);
        if (!TextUtils.isEmpty(emailAddress)) {
            params.put("email", emailAddress);
            params.put("userEmail", emailAddress);
        }
        if (!TextUtils.isEmpty(currency)) {
            params.put("currency", currency);
        }
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getAAID()))
            params.put("idfa", PreferencesManager.getInstance().getAAID());

        if (!TextUtils.isEmpty(countryCode)) {
            params.put("countryCode", countryCode);
        }
        return baseURL;
    }
}
