/*
 * Turns each connectivity broadcast into an EventBus event: a connected event when there is an
 * active network that is connected or connecting, and a disconnected event otherwise. Alongside
 * each post it records the active network's extra info, type name and subtype name in static
 * fields, or resets them to their starting values when there is no connection.
 */
package com.valdetor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valdetor.data.eventhandlers.NetworkConnectedEvent;
import com.valdetor.data.eventhandlers.NetworkDisconnectedEvent;
import com.valdetor.domain.common.RevolveLog;

import de.greenrobot.event.EventBus;

public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance shares these values; the three fields start with the same
     * fixed values they are reset to on disconnect.
     */
    private static String lastActiveNetworkName = "S0ck@t!";
    private static String lastActiveNetworkType = "SubTy!)E";
    private static String lastActiveNetworkSubType = "Ty!)E";

    @Override
    public void onReceive(Context context, Intent intent) {
        handleOnReceive(context);
    }

    /**
     * Synchronized, so calls on the same receiver run one at a time. A null active network counts
     * as disconnected, which sends a device with no network into the else branch.
     */
    public synchronized void handleOnReceive(Context context) {
        // Get the connectivity manager
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Get the active network information
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // Check for connectivity
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            RevolveLog.d("Network", "NetworkStateReceiver handleOnReceive  - CONNECTED...");
            NetworkConnectedEvent connectivityEvent = new NetworkConnectedEvent(isConnected);
            EventBus.getDefault().post(connectivityEvent);

            lastActiveNetworkName = activeNetwork.getExtraInfo();
            lastActiveNetworkType = activeNetwork.getTypeName();
            lastActiveNetworkSubType = activeNetwork.getSubtypeName();

        } else {
            RevolveLog.e("Network", "NetworkStateReceiver handleOnReceive  - NO INTERNET...");
            // The second constructor argument is always false from this receiver.
            NetworkDisconnectedEvent connectivityEvent = new NetworkDisconnectedEvent(isConnected, false);
            EventBus.getDefault().post(connectivityEvent);

            lastActiveNetworkName = "S0ck@t!";
            lastActiveNetworkType = "SubTy!)E";
            lastActiveNetworkSubType = "Ty!)E";
        }
    }


}
