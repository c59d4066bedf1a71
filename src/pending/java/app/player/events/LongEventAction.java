/*
 * Listener event from an event time and a long value; dispatching it calls nothing on the
 * listener.
 */
package app.player.events;

import listeners.ListenerSet;

public final class LongEventAction implements ListenerSet.Event {

    @Override
    public final void invoke(Object listener) {
    }

    public LongEventAction(PlayerEventListener.EventTime eventTime, long value) {
    }
}
