package com.valdetor.domain.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.valdetor.domain.datamanager.PreferencesManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens, presenters and managers.
 */
public final class Utilities {

    private static final String NEW_ARRIVALS = "NEW ARRIVALS";

    private Utilities() {
    }

    /**
     * The Android id of the device. It is sent as iphoneId/deviceId with every request.
     */
    public static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId == null ? "" : deviceId;
    }

    /**
     * Reads the Google advertising id in the background and stores it, so requests can send it
     * as idfa. Nothing is stored while the id is unavailable.
     */
    public static void getAddId(Context context) {
        Adjust.getGoogleAdId(context, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                if (!TextUtils.isEmpty(googleAdId)) {
                    PreferencesManager.getInstance().setAAID(googleAdId);
                }
            }
        });
    }

    /**
     * Makes a full URL of a link from the server. A link without a scheme is resolved against the
     * base URL: "//host/x" gets https, "/x" gets the base URL's scheme and host, "x" is appended to
     * the base URL. Full URLs are returned as given, query included.
     */
    public static String getURLwithSchemeHostPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String link = url.trim();
        if (link.contains("://") || link.startsWith("tel:") || link.startsWith("mailto:")) {
            return link;
        }
        if (link.startsWith("//")) {
            return "https:" + link;
        }
        String baseURL = PreferencesManager.getInstance().getBaseURL();
        if (link.startsWith("/")) {
            Uri base = Uri.parse(baseURL);
            return base.getScheme() + "://" + base.getEncodedAuthority() + link;
        }
        return baseURL + link;
    }

    /**
     * Joins a product-list href and the refine sub string as they are, without URL encoding.
     */
    public static StringBuilder getURLwithoutEncoding(String href, String urlSubString) {
        StringBuilder urlBuilder = new StringBuilder(getURLwithSchemeHostPath(href));
        if (!TextUtils.isEmpty(urlSubString)) {
            urlBuilder.append(urlSubString);
        }
        return urlBuilder;
    }

    public static boolean isInstanceOf(Class<?> type, Object object) {
        return object != null && type.isInstance(object);
    }

    public static int dpToPixel(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * "#RRGGBBAA" becomes "#AARRGGBB", the order Color.parseColor reads. Any other value is
     * returned unchanged.
     */
    public static String convertRGBAToARGB(String rgba) {
        if (rgba == null) {
            return null;
        }
        String color = rgba.trim();
        String hex = color.startsWith("#") ? color.substring(1) : color;
        if (hex.length() != 8) {
            return color;
        }
        return "#" + hex.substring(6) + hex.substring(0, 6);
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        View target = view != null ? view : activity.getCurrentFocus();
        if (target != null) {
            hideSoftInputKeyboard(activity, target);
        }
    }

    public static void hideSoftInputKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the context belongs to an activity that is neither finishing nor destroyed.
     */
    public static boolean isActivityAlive(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper && !(current instanceof Activity)) {
            current = ((ContextWrapper) current).getBaseContext();
        }
        if (!(current instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) current;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void displayDialer(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The number of a "tel:" or "tel://" link.
     */
    public static String getTelephone(String url) {
        String number = url.substring(url.indexOf("tel:") + 4);
        if (number.startsWith("//")) {
            number = number.substring(2);
        }
        return Uri.decode(number);
    }

    public static void navigateToGooglePlay(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Today at the given hour and minute.
     */
    public static Date getTimeInDateFormat(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Title of the new-arrivals list. The category holds the arrival date ("yyyy-MM-dd" or
     * "MM/dd/yyyy"), e.g. "2020-06-03" gives "NEW ARRIVALS JUNE 3". Other values give the plain
     * title.
     */
    public static String getNewArrivalDateFormat(String category) {
        if (!TextUtils.isEmpty(category)) {
            for (String pattern : new String[]{"yyyy-MM-dd", "MM/dd/yyyy"}) {
                try {
                    SimpleDateFormat input = new SimpleDateFormat(pattern, Locale.US);
                    input.setLenient(false);
                    Date date = input.parse(category.trim());
                    return NEW_ARRIVALS + " " + new SimpleDateFormat("MMMM d", Locale.US).format(date).toUpperCase(Locale.US);
                } catch (ParseException e) {
                    // try the next pattern
                }
            }
        }
        return NEW_ARRIVALS;
    }

    /**
     * Keeps the digits and the decimal point, e.g. "$1,250.00" gives "1250.00" and "45%" gives
     * "45".
     */
    public static String getpriceWithoutCurrency(String price) {
        return price == null ? "" : price.replaceAll("[^0-9.]", "");
    }

    /**
     * The amount of a displayed price, 0 when it holds no number.
     */
    public static double getValueInDouble(String price) {
        try {
            return Double.parseDouble(getpriceWithoutCurrency(price));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
