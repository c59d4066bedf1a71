/*
 * Subtitle output buffer whose release hands it back, for reuse, to the decoder that created it.
 */
package app.subtitle;

final class ReleasingSubtitleBuffer extends SubtitleOutputBuffer {

    final SubtitleDecoder decoder;

    ReleasingSubtitleBuffer(SubtitleDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public final void release() {
        decoder.releaseOutputBuffer(this);
    }
}
