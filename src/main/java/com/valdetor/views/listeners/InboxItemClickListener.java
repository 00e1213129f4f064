/*
 * Callback interface that hands a tapped inbox message to its registered receiver.
 */
package com.valdetor.views.listeners;

import com.urbanairship.richpush.RichPushMessage;

public interface InboxItemClickListener {
    void onItemClick(RichPushMessage richPushMessage);
}
