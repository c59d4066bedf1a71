/*
 * Extractor factory offering one StreamExtractor, and a listener event that calls nothing when
 * dispatched.
 */
package app.player.events;

import extractor.Extractor;
import extractor.ExtractorsFactory;
import listeners.ListenerSet;
import streams.StreamExtractor;

public final class IntEventAction implements ListenerSet.Event, ExtractorsFactory {

    @Override
    public Extractor[] createExtractors() {
        // The array and the StreamExtractor are created anew on each call; neither is cached
        // between calls.
        Extractor[] extractors = new Extractor[1];
        extractors[0] = new StreamExtractor();
        return extractors;
    }

    @Override
    public final void invoke(Object listener) {
    }

    public IntEventAction(PlayerEventListener.EventTime eventTime, int first, int second) {

    }
}
