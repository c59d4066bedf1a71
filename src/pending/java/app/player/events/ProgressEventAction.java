/*
 * Listener event from an event time, a text and two times; dispatching it calls nothing on the
 * listener.
 */
package app.player.events;

import listeners.ListenerSet;

public final class ProgressEventAction implements ListenerSet.Event {
    @Override
    public final void invoke(Object listener) {
    }

    public ProgressEventAction(PlayerEventListener.EventTime eventTime, String text, long firstTime, long secondTime) {
    }
}
