// Stand-in for Urban Airship 9.x PushMessage (com.urbanairship.push), which no registry serves:
// a push payload held as a Bundle.
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {
    /** Payload key of the alert text. */
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    /** Payload key of the id of the inbox message that the push announces. */
    public static final String EXTRA_RICH_PUSH_ID = "_uamid";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle == null ? new Bundle() : new Bundle(pushBundle);
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    public String getRichPushMessageId() {
        return pushBundle.getString(EXTRA_RICH_PUSH_ID);
    }

    public Bundle getPushBundle() {
        return new Bundle(pushBundle);
    }

    @Override
    public String toString() {
        return "PushMessage{alert=" + getAlert() + ", richPushMessageId=" + getRichPushMessageId() + "}";
    }
}
