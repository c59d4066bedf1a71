/*
 * Extractor factory offering a single container extractor; as a listener event it calls nothing
 * and ignores its constructor arguments.
 */
package app.player.events;

import containers.ContainerExtractor;
import extractor.Extractor;
import extractor.ExtractorsFactory;
import listeners.ListenerSet;
import mediasource.LoadEventInfo;
import mediasource.MediaLoadData;

public final class ExtractorsFactoryAction implements ListenerSet.Event, ExtractorsFactory {

    @Override
    public Extractor[] createExtractors() {
        // Builds a fresh array and ContainerExtractor on each call, so no two callers share an
        // instance.
        Extractor[] extractors = new Extractor[1];
        extractors[0] = new ContainerExtractor(0);
        return extractors;
    }

    @Override
    public final void invoke(Object listener) {
    }

    public ExtractorsFactoryAction(PlayerEventListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }
}
