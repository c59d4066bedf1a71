/*
 * Builds a StreamRepresentation from one segment reference. The URI is resolved against msid, and
 * start and length are copied as position and length. The given int becomes the flags and the map
 * becomes the headers.
 */
package app.export.order;

import app.media.MediaRequest;
import app.media.SegmentReference;
import app.stream.StreamRepresentation;

import com.google.common.collect.ImmutableMap;

public final class RepresentationFactory {
    public static StreamRepresentation createRepresentation(MediaRequest mediaStream, String msid, SegmentReference segmentReference, int representationId, ImmutableMap immutableMap) {
        StreamRepresentation.StreamRepresentationBuilder streamRepresentationBuilder = new StreamRepresentation.StreamRepresentationBuilder();
        streamRepresentationBuilder.setUri(segmentReference.resolveUri(msid));
        streamRepresentationBuilder.setPosition(segmentReference.start);
        streamRepresentationBuilder.setLength(segmentReference.length);
        String key = mediaStream.getKey();
        // The key is the stream's own key when it has one. Otherwise it is the segment URI
        // resolved against the first base URL, so baseUrls must then be non-empty.
        streamRepresentationBuilder.setKey(key == null ? segmentReference.resolveUri(mediaStream.baseUrls.get(0).url).toString() : key);
        streamRepresentationBuilder.setFlags(representationId);
        streamRepresentationBuilder.setHeaders(immutableMap);
        return streamRepresentationBuilder.build();
    }
}
