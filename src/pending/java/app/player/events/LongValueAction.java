/*
 * Listener event that keeps only its Object value, dropping the event time and the long;
 * dispatching it calls nothing.
 */
package app.player.events;

import listeners.ListenerSet;

public final class LongValueAction implements ListenerSet.Event {
    public final Object value;

    @Override
    public final void invoke(Object listener) {
    }

    public LongValueAction(PlayerEventListener.EventTime eventTime, Object value, long time) {
        this.value = value;
    }
}
