/*
 * Listener event from an event time, load info and load data; dispatching it calls nothing on the
 * listener.
 */
package app.player.events;

import listeners.ListenerSet;
import mediasource.LoadEventInfo;
import mediasource.MediaLoadData;

public final class SeekEventAction implements ListenerSet.Event {

    @Override
    public final void invoke(Object listener) {
    }

    public SeekEventAction(PlayerEventListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }
}
