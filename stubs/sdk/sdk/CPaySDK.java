// Stand-in for the Citcon CPay SDK (package sdk.CPaySDK), which no registry serves. A payment
// service is not rebuilt: every order is answered, later on the main thread (the app's failure
// paths show their dialogs straight from the answer), as not paid (status "-2", no redirect URL).
// Nothing is charged.
package sdk;

import android.app.Activity;

import sdk.interfaces.OrderResponse;
import sdk.models.CPayOrder;
import sdk.models.CPayOrderResult;

public class CPaySDK {
    /** The status of an order that was not paid. */
    public static final String STATUS_NOT_PAID = "-2";

    private static CPaySDK instance;
    private static volatile CPayMode mode = CPayMode.PROD;

    private final String token;

    private CPaySDK(String token) {
        this.token = token;
    }

    public static synchronized CPaySDK getInstance(Activity activity, String token) {
        instance = new CPaySDK(token);
        return instance;
    }

    /** The instance made by getInstance(Activity, String), or null before that. */
    public static synchronized CPaySDK getInstance() {
        return instance;
    }

    public static void setMode(CPayMode cPayMode) {
        mode = cPayMode;
    }

    public void onResume() {
    }

    public void requestOrder(CPayOrder order, final OrderResponse<CPayOrderResult> response) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                response.gotOrderResult(new CPayOrderResult(STATUS_NOT_PAID, null));
            }
        });
    }
}
