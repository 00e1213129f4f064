// Stand-in for Urban Airship 9.x RichPushInbox (com.urbanairship.richpush), which no registry
// serves. It keeps the messages in memory with their read state; listeners hear of each change on
// the main thread.
package com.urbanairship.richpush;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RichPushInbox {

    public interface Listener {
        void onInboxUpdated();
    }

    private final Map<String, RichPushMessage> messages = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public synchronized int getUnreadCount() {
        int count = 0;
        for (RichPushMessage message : messages.values()) {
            if (!message.isRead()) {
                count++;
            }
        }
        return count;
    }

    public synchronized RichPushMessage getMessage(String messageId) {
        return messageId == null ? null : messages.get(messageId);
    }

    /** A copy, newest first. */
    public synchronized List<RichPushMessage> getMessages() {
        List<RichPushMessage> list = new ArrayList<>(messages.values());
        Collections.sort(list, new Comparator<RichPushMessage>() {
            @Override
            public int compare(RichPushMessage a, RichPushMessage b) {
                return b.getSentDate().compareTo(a.getSentDate());
            }
        });
        return list;
    }

    /** Adds an unread message; a message already held under the same id is kept as it is. */
    public void addMessage(RichPushMessage message) {
        synchronized (this) {
            if (messages.containsKey(message.getMessageId())) {
                return;
            }
            messages.put(message.getMessageId(), message);
        }
        notifyListeners();
    }

    public void markMessagesRead(Set<String> messageIds) {
        setRead(messageIds, true);
    }

    public void markMessagesUnread(Set<String> messageIds) {
        setRead(messageIds, false);
    }

    /**
     * Messages are removed from memory only; Urban Airship's inbox marks them deleted in its local
     * store and reports the deletion to its server on sync.
     */
    public void deleteMessages(Set<String> messageIds) {
        boolean changed = false;
        synchronized (this) {
            for (String id : messageIds) {
                changed |= messages.remove(id) != null;
            }
        }
        if (changed) {
            notifyListeners();
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Read state stays in memory here; Urban Airship's inbox also sends read changes to its
     * server.
     */
    private void setRead(Set<String> messageIds, boolean read) {
        boolean changed = false;
        synchronized (this) {
            for (String id : messageIds) {
                RichPushMessage message = messages.get(id);
                if (message != null && message.isRead() != read) {
                    message.setRead(read);
                    changed = true;
                }
            }
        }
        if (changed) {
            notifyListeners();
        }
    }

    private void notifyListeners() {
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onInboxUpdated();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            new Handler(Looper.getMainLooper()).post(notify);
        }
    }
}
