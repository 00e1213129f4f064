// Stand-in for Firebase App Indexing's FirebaseUserActions (com.google.firebase.appindexing), which
// no registry serves. An indexing service is not rebuilt: it keeps the actions in progress in
// memory and logs them; nothing is sent.
package com.google.firebase.appindexing;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class FirebaseUserActions {
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();
    private final Set<Action> started = new HashSet<>();

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Action action) {
        started.add(action);
        Log.d("FirebaseUserActions", "start " + action);
    }

    public synchronized void end(Action action) {
        started.remove(action);
        Log.d("FirebaseUserActions", "end " + action);
    }
}
