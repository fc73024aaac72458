package com.fc.zk.event;

/**
 * Receives the events posted on the EventBus.
 */
public interface EventListener {

    /**
     * For event 1001, eventId is the form row position and object is the new text.
     */
    void onValueChanged(int eventType, int eventId, Object object);
}
