/*
 * Extractor factory whose list holds one FlvExtractor; as a listener event it calls nothing on the
 * listener.
 */
package app.player.events;

import androidx.media3.extractor.flv.FlvExtractor;

import extractor.Extractor;
import extractor.ExtractorsFactory;
import listeners.ListenerSet;

public final class FlvExtractorsFactory implements ListenerSet.Event, ExtractorsFactory {

    @Override
    public Extractor[] createExtractors() {
        // Each call builds a new FlvExtractor, so callers never share one instance.
        Extractor[] extractors = new Extractor[1];
        extractors[0] = new FlvExtractor();
        return extractors;
    }

    @Override
    public final void invoke(Object listener) {
    }

    public FlvExtractorsFactory(PlayerEventListener.EventTime eventTime, boolean flag) {

    }
}
