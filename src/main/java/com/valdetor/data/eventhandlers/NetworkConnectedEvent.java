/*
 * Carries one connectivity flag in a public field that the constructor sets.
 */
package com.valdetor.data.eventhandlers;

public class NetworkConnectedEvent {

    public boolean isConnected;

    public NetworkConnectedEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }

}
