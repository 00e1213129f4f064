// Stand-in for Urban Airship 9.x RichPushMessage (com.urbanairship.richpush), which no registry
// serves: one inbox message and its read state.
package com.urbanairship.richpush;

import android.os.Bundle;

import java.util.Date;

public class RichPushMessage {
    private final String messageId;
    private final String title;
    private final Date sentDate;
    private final Bundle extras;
    private volatile boolean read;

    /**
     * Urban Airship builds messages from server JSON, with expiry and URLs; this stub takes its
     * fields directly.
     */
    public RichPushMessage(String messageId, String title, Date sentDate, Bundle extras) {
        this.messageId = messageId;
        this.title = title;
        this.sentDate = sentDate;
        this.extras = extras == null ? new Bundle() : extras;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public Bundle getExtras() {
        return extras;
    }

    public boolean isRead() {
        return read;
    }

    void setRead(boolean read) {
        this.read = read;
    }
}
