// Stand-in for Urban Airship 9.x analytics CustomEvent (com.urbanairship.analytics), which no
// registry serves: a named event built with CustomEvent.Builder.
package com.urbanairship.analytics;

public class CustomEvent {
    private final String eventName;

    private CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public static class Builder {
        private final String eventName;

        public Builder(String eventName) {
            this.eventName = eventName;
        }

        public CustomEvent create() {
            return new CustomEvent(eventName);
        }
    }
}
