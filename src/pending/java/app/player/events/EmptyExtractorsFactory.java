/*
 * Extractor factory that returns a new empty array on each call, and a listener event that calls
 * nothing on the listener.
 */
package app.player.events;

import extractor.Extractor;
import extractor.ExtractorsFactory;
import listeners.ListenerSet;

public final class EmptyExtractorsFactory implements ListenerSet.Event, ExtractorsFactory {
    @Override
    public final void invoke(Object listener) {
    }

    public EmptyExtractorsFactory(int value, long time, PlayerEventListener.EventTime eventTime) {
    }

    @Override
    public Extractor[] createExtractors() {
        return new Extractor[0];
    }
}
