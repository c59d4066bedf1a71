/*
 * Listener event that reports a load error by passing its stored MediaLoadData to onLoadError.
 */
package app.player.events;

import java.io.IOException;

import listeners.ListenerSet;
import mediasource.LoadEventInfo;
import mediasource.MediaLoadData;

public final class MediaLoadEvent implements ListenerSet.Event {
    public final MediaLoadData loadData;

    @Override
    public final void invoke(Object obj) {
        MediaLoadData loadData = this.loadData;
        ((PlayerEventListener) obj).onLoadError(loadData);
    }

    /**
     * Keeps only loadData; the load info, the error and the cancel flag reach no listener.
     */
    public MediaLoadEvent(PlayerEventListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData loadData, IOException error, boolean wasCanceled) {
        this.loadData = loadData;
    }
}
