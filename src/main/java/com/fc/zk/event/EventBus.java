package com.fc.zk.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers each event synchronously, on the posting thread, to the listeners registered when it
 * is posted.
 */
public final class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    /**
     * This is a plain ArrayList, so register, unregister and post must all happen on one thread.
     */
    private final List<EventListener> listeners = new ArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(EventListener listener) {
        // A listener registered twice gets each event twice. unregister removes only one of the
        // entries.
        listeners.add(listener);
    }

    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Iterates over a copy, so a listener may register or unregister while it is called.
     */
    public void post(int eventType, int eventId, Object object) {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onValueChanged(eventType, eventId, object);
        }
    }
}
