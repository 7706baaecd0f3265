package com.easemob;

/**
 * Stand-in for the Easemob chat SDK: what an EMEventListener is told. The stand-in raises
 * EventNewMessage (text and video messages) and EventNewCMDMessage (command messages), each with
 * the EMMessage as data; the other kinds exist because the app subscribes to them.
 */
public class EMNotifierEvent {

    public enum Event {
        EventNewMessage, EventNewCMDMessage, EventOfflineMessage, EventDeliveryAck, EventReadAck
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
