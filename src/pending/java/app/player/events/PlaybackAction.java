/*
 * Listener event that stores kind but ignores the value and the event time; dispatching it calls
 * nothing.
 */
package app.player.events;

import listeners.ListenerSet;

public final class PlaybackAction implements ListenerSet.Event {
    public final int kind;

    @Override
    public final void invoke(Object listener) {
        // None of the kinds needs handling here.
    }

    public PlaybackAction(PlayerEventListener.EventTime eventTime, int value, int kind) {
        this.kind = kind;
    }
}
