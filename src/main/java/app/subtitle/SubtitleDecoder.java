/*
 * Base for media3 SimpleDecoder subtitle decoders. It pools two input and two output buffers,
 * hands each input's bytes to decodeSubtitle, and stores the resulting timeline in the output
 * buffer with the input's time and subsample offset. Output buffers are ReleasingSubtitleBuffer
 * instances that return themselves here on release.
 */
package app.subtitle;

import androidx.media3.decoder.SimpleDecoder;
import androidx.media3.extractor.text.SubtitleDecoderException;

import java.nio.ByteBuffer;

public abstract class SubtitleDecoder extends SimpleDecoder<SubtitleInputBuffer, SubtitleOutputBuffer, SubtitleDecoderException> implements SubtitleDecoderApi {

    protected SubtitleDecoder() {
        super(new SubtitleInputBuffer[2], new SubtitleOutputBuffer[2]);
        // Called while every input buffer is still free, giving each one a 1024-byte starting
        // capacity.
        setInitialInputBufferSize(1024);
    }

    protected abstract SubtitleTimeline decodeSubtitle(byte[] data, int limit, boolean reset) throws SubtitleDecoderException;

    @Override
    protected final SubtitleDecoderException decode(SubtitleInputBuffer subInput, SubtitleOutputBuffer subOutput, boolean reset) {
        try {
            ByteBuffer inputData = subInput.data;
            inputData.getClass();
            byte[] array = inputData.array();
            // array() needs a heap-backed buffer, and the array can be longer than the data, so
            // decodeSubtitle must stop at limit.
            int limit = inputData.limit();
            SubtitleTimeline timeline = decodeSubtitle(array, limit, reset);
            subOutput.setOutputContent(subInput.timeUs, timeline, subInput.subsampleOffsetUs);
            subOutput.shouldBeSkipped = false;
            // Null signals success to SimpleDecoder; a returned exception becomes the decode
            // error.
            return null;
        } catch (SubtitleDecoderException exception) {
            return exception;
        }
    }

    @Override
    public final void setPositionUs(long positionUs) {
        
    }

    // Opens the buffer return to ReleasingSubtitleBuffer, which lives in this package.
    @Override
    protected final void releaseOutputBuffer(SubtitleOutputBuffer buffer) {
        super.releaseOutputBuffer(buffer);
    }

    @Override
    protected final SubtitleOutputBuffer createOutputBuffer() {
        return new ReleasingSubtitleBuffer(this);
    }

    @Override
    protected final SubtitleDecoderException createUnexpectedDecodeException(Throwable error) {
        return new SubtitleDecoderException("Unexpected decode error", error);
    }
}
