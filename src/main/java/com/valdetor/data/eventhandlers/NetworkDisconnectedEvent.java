/*
 * Carries two public flags, the connection state and whether the event came from a service call,
 * both set at construction.
 */
package com.valdetor.data.eventhandlers;

public class NetworkDisconnectedEvent {

    public boolean isConnected;
    public boolean isFromServiceCall;

    public NetworkDisconnectedEvent(boolean isConnected, boolean isFromServiceCall) {
        this.isConnected = isConnected;
        this.isFromServiceCall = isFromServiceCall;
    }

}
