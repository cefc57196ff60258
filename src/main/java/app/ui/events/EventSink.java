package app.ui.events;

/**
 * Receives UI events tagged with a list position and an EventType.
 */
public interface EventSink {
    /**
     * Tracks an event of the given type.
     *
     * @param position  position the event belongs to
     * @param eventType target event type
     * @param data      extra data for the event
     */
    void track(int position, EventType eventType, Object... data);
}
