/*
 * Media3 input buffer with a subsample time offset that SubtitleDecoder passes on to the output
 * buffer.
 */
package app.subtitle;

import androidx.media3.decoder.DecoderInputBuffer;

public class SubtitleInputBuffer extends DecoderInputBuffer {

    public long subsampleOffsetUs;

    public SubtitleInputBuffer() {
        super(1); // BUFFER_REPLACEMENT_MODE_NORMAL
    }
}
