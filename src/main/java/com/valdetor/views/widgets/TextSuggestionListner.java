/*
 * Queries the server for completions of the field tied to this listener and shows them in its
 * dropdown. Unlike the prediction listener, every non-empty change sends a POST at once with no
 * delay. Each new request cancels the previous one, so only the latest response reaches the
 * adapter. The request carries the country given at construction, the field name read from the
 * layout's tag and the typed value, plus the shared account and device parameters. Each change
 * also restyles the field through changeEditTextColor.
 */
package com.valdetor.views.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.valdetor.R;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.model.Predictions;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.volley.JsonResponseRequest;
import com.valdetor.domain.volley.VolleyManager;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.views.adapters.CityAutoSuggestionAdaptor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TextSuggestionListner implements TextWatcher {

    private Context context;
    private CustomEditText customEditText;
    private TextInputLayout textInputLayout;
    /**
     * Sent as the country parameter on every request; set only in the constructor.
     */
    private String defaultCountryName;
    /**
     * Last queued request, cancelled when the next change sends a new one.
     */
    private Request<String[]> pendingRequest;


    TextSuggestionListner(Context context, String defaultCountryName, CustomEditText customEditText, TextInputLayout textInputLayout) {
        this.context = context;
        this.defaultCountryName = defaultCountryName;
        this.customEditText = customEditText;
        this.textInputLayout = textInputLayout;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text sends no request, but the field is still restyled.
        if (!TextUtils.isEmpty(s.toString()))
            updateList(s.toString());
        changeEditTextColor(R.drawable.red_border_background, textInputLayout, ContextCompat.getDrawable(context, R.drawable.cross_icon));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Same restyling as in TextPredictionsListener: clears the error, swaps the background while
     * keeping padding, and shows the icon only when the field is focused and has text.
     */
    public void changeEditTextColor(int idColor, TextInputLayout textInputLayout, Drawable icon) {

        textInputLayout.setErrorEnabled(false);
        textInputLayout.setHintTextAppearance(R.style.SignUpLoginErrorLabel);

        int leftPadding = customEditText.getPaddingLeft();
        int topPadding = customEditText.getPaddingTop();
        int rightPadding = customEditText.getPaddingRight();
        int bottomPadding = customEditText.getPaddingBottom();

        customEditText.setBackgroundResource(idColor);

        if (customEditText.isFocused() && !TextUtils.isEmpty(customEditText.getText().toString()) && customEditText.getText().toString().length() > 0)
            customEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        else {
            customEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        customEditText.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

    }

    private void updateList(String searchTerm) {

        String serverUrl;
        Map<String, String> params = new HashMap<>();

        // Runs before the field-specific params are added; it puts account values into params and
        // returns the URL carrying appVersion, iphoneId and token.
        serverUrl = setupBasicAccountDetailsParams(Utilities.getDeviceId(context), PreferencesManager.getInstance().getToken(), PreferencesManager.getInstance().getUserID(), PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode(), params, (PreferencesManager.getInstance().getBaseURL() + Constants.CITY_SUGGESTIONS_URL));

        params.put("country", defaultCountryName);
        // The layout must have a tag set, or getTag() returns null and toString throws here. The
        // tag's text is sent as fieldName.
        params.put("fieldName", textInputLayout.getTag().toString());
        params.put("fieldValue", searchTerm);

        Request<String[]> jsonTaskRequest = new JsonResponseRequest<>(
                serverUrl, String[].class, new com.android.volley.Response.Listener<String[]>() {
            @Override
            public void onResponse(String[] response) {
                // The string array goes in as the suggestions with an empty prediction list.
                // Threshold 1 lets the dropdown show after one typed character.
                CityAutoSuggestionAdaptor citySuggestionAdaptor = new CityAutoSuggestionAdaptor(context, response, new ArrayList<Predictions>());
                customEditText.setThreshold(1);
                customEditText.setAdapter(citySuggestionAdaptor);
                citySuggestionAdaptor.notifyDataSetChanged();

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                RevolveLog.d("ProductManager", "CitySuggestionsAsync - onError " + error.getMessage());
                // Failures are posted as a GenericErrorEvent with this endpoint and the params
                // sent.
                EventBus.getDefault().post(new GenericErrorEvent(error, Constants.CITY_SUGGESTIONS_URL, params));
            }
        }, params, Request.Method.POST);
        if (pendingRequest != null)
            pendingRequest.cancel();
        pendingRequest = jsonTaskRequest;
        VolleyManager.getInstance().addToRequestQueue(jsonTaskRequest);
    }

    /**
     * Mirrors the helper in TextPredictionsListener. Query items go on the URL, starting with "&"
     * unless it ends in "?". Non-empty account values go into params, with the user id under both
     * email and userEmail.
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
