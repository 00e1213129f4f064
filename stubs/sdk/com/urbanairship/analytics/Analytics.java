// Stand-in for Urban Airship 9.x Analytics (com.urbanairship.analytics), which no registry serves.
// An analytics service is not rebuilt: events (while enabled) and associated identifiers are kept
// in memory and logged; nothing is sent.
package com.urbanairship.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    private static final String TAG = "UALib";
    private final Map<String, String> associatedIdentifiers = new HashMap<>();
    private volatile boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addEvent(CustomEvent event) {
        if (enabled && event != null) {
            Log.d(TAG, "Custom event: " + event.getEventName());
        }
    }

    public AssociatedIdentifiersEditor editAssociatedIdentifiers() {
        return new AssociatedIdentifiersEditor();
    }

    /** Collects identifiers; apply() stores them with the ones already set. */
    public class AssociatedIdentifiersEditor {
        private final Map<String, String> added = new HashMap<>();

        public AssociatedIdentifiersEditor addIdentifier(String key, String value) {
            added.put(key, value);
            return this;
        }

        public void apply() {
            synchronized (associatedIdentifiers) {
                associatedIdentifiers.putAll(added);
                Log.d(TAG, "Associated identifiers: " + associatedIdentifiers);
            }
        }
    }
}
