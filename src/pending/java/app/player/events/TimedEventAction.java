/*
 * Listener event from an event time, a count and two times; dispatching it calls nothing on the
 * listener.
 */
package app.player.events;

import listeners.ListenerSet;

public final class TimedEventAction implements ListenerSet.Event {

    @Override
    public final void invoke(Object listener) {
    }

    public TimedEventAction(PlayerEventListener.EventTime eventTime, int count, long firstTime, long secondTime) {

    }
}
