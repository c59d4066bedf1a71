/*
 * Reads metadata samples from the media stream, decodes them into Metadata entries and hands each
 * result to a MetadataOutput once playback reaches its time. render pulls at most one sample at a
 * time into a single reused input buffer. It unpacks wrapped entries recursively through
 * addEntries and parks the result in pendingMetadata until it is due. Times are kept relative to
 * the current stream offset, which onStreamChanged sets and also uses to rebase any item still
 * pending. Delivery goes straight to the output, or through a Handler on the output looper that
 * lands in handleMessage.
 */
package R;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.Metadata;
import androidx.media3.common.util.Assertions;
import androidx.media3.exoplayer.BaseRenderer;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.metadata.MetadataDecoderFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.extractor.metadata.MetadataDecoder;
import androidx.media3.extractor.metadata.MetadataInputBuffer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A renderer for metadata.
 *
 * <p>Each decoded {@link Metadata} is passed to {@link MetadataOutput#onMetadata(Metadata)} once
 * the playback position reaches its presentation time.
 */
public final class MetadataRenderer extends BaseRenderer implements Handler.Callback {

    private final MetadataDecoderFactory decoderFactory;
    private final MetadataOutput output;
    /**
     * Null when no output looper was given, in which case render calls the output itself.
     */
    @Nullable
    private final Handler handler;
    /**
     * Shared by source reads in render and by the re-decoding in addEntries, so each use clears it
     * first.
     */
    private final MetadataInputBuffer buffer;

    /**
     * Replaced on each stream change with a decoder for that stream's first format, and cleared on
     * disable.
     */
    @Nullable
    private MetadataDecoder decoder;
    private boolean inputEnded;
    private boolean outputEnded;
    /**
     * Taken from the most recent format read and copied into every sample buffer before decoding.
     */
    private long subsampleOffsetUs;
    /**
     * Holds at most one decoded item, timed relative to streamOffsetUs; while it is set, no new
     * sample is read.
     */
    @Nullable
    private Metadata pendingMetadata;
    /**
     * TIME_UNSET until the first onStreamChanged and again after onDisabled; toRelativeTimeUs
     * rejects it while unset.
     */
    private long streamOffsetUs;

    /**
     * @param output The output.
     * @param outputLooper The looper associated with the thread on which the output should be called.
     *     If the output makes use of standard Android UI components, then this should normally be the
     *     looper associated with the applications' main thread, which can be obtained using {@link
     *     Looper#getMainLooper()}. Null may be passed if the output should be called directly on the
     *     player's internal rendering thread.
     */
    public MetadataRenderer(MetadataOutput output, @Nullable Looper outputLooper) {
        super(C.TRACK_TYPE_METADATA);
        this.output = output;
        handler = outputLooper == null ? null : new Handler(outputLooper, this);
        this.decoderFactory = MetadataDecoderFactory.DEFAULT;
        buffer = new MetadataInputBuffer();
        streamOffsetUs = C.TIME_UNSET;
    }

    @Override
    protected void onDisabled() {
        pendingMetadata = null;
        decoder = null;
        streamOffsetUs = C.TIME_UNSET;
    }

    @Override
    protected void onPositionReset(long positionUs, boolean joining) {
        // A seek invalidates the queued item and reopens input, so the next render starts reading
        // again.
        pendingMetadata = null;
        inputEnded = false;
        outputEnded = false;
    }

    @Override
    protected void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs, MediaSource.MediaPeriodId mediaPeriodId) {
        decoder = decoderFactory.createDecoder(formats[0]);
        if (pendingMetadata != null) {
            // Rebase from the old offset to the new one so the item keeps its absolute time:
            // relative 2,000,000 with old offset 10,000,000 and new offset 12,000,000 gives 0.
            pendingMetadata =
                    pendingMetadata.copyWithPresentationTimeUs(
                            (pendingMetadata.presentationTimeUs + streamOffsetUs) - offsetUs);
        }
        streamOffsetUs = offsetUs;
    }

    @Override
    public int supportsFormat(Format format) {
        // Formats the factory can decode get one of two levels, chosen only by whether they carry
        // any crypto type.
        if (decoderFactory.supportsFormat(format)) {
            return RendererCapabilities.create(format.cryptoType == C.CRYPTO_TYPE_NONE ? 4 : 2, 0, 0);
        } else {
            return RendererCapabilities.create(0, 0, 0);
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isEnded() {
        return outputEnded;
    }

    @Override
    public String getName() {
        return "MetadataRenderer";
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) {
        boolean readMetadata = true;
        // Each pass reads at most one sample, and another pass runs only after a delivery, so
        // every item already due goes out in one call and a not-yet-due item stops the loop.
        while (readMetadata) {
            if (!inputEnded && pendingMetadata == null) {
                // The buffer may still hold the previous sample or bytes written by addEntries.
                buffer.clear();
                FormatHolder formatHolder = getFormatHolder();
                int result = readSource(formatHolder, buffer, 0);
                if (result == C.RESULT_BUFFER_READ) {
                    if (buffer.isEndOfStream()) {
                        inputEnded = true;
                    } else {
                        buffer.subsampleOffsetUs = subsampleOffsetUs;
                        buffer.flip();
                        MetadataDecoder bufferMetadataDecoder = decoder;
                        Metadata metadata = bufferMetadataDecoder.decode(buffer);
                        if (metadata != null) {
                            ArrayList<Metadata.Entry> entries = new ArrayList<>(metadata.length());
                            // addEntries overwrites buffer, which works only because decode above
                            // has already consumed it.
                            addEntries(metadata, entries);
                            // A sample whose entries all decode to nothing yields no pending item.
                            if (!entries.isEmpty()) {
                                pendingMetadata = new Metadata(toRelativeTimeUs(buffer.timeUs), entries.toArray(new Metadata.Entry[0]));
                            }
                        }
                    }
                } else if (result == C.RESULT_FORMAT_READ) {
                    Format format = formatHolder.format;
                    Objects.requireNonNull(format);
                    // Affects later samples only; this pass reads no sample, so the loop ends
                    // unless a pending item is due.
                    subsampleOffsetUs = format.subsampleOffsetUs;
                }
            }
            readMetadata = false;
            // Compare in relative time: with offset 10,000,000, position 10,600,000 becomes
            // 600,000, so an item at 500,000 is delivered.
            if (pendingMetadata != null && pendingMetadata.presentationTimeUs <= toRelativeTimeUs(positionUs)) {
                Metadata metadata = pendingMetadata;
                if (handler != null) {
                    // The what code 0 must match the case in handleMessage, which calls the output
                    // on the looper's thread.
                    handler.obtainMessage(0, metadata).sendToTarget();
                } else {
                    invokeRenderer(metadata);
                }
                pendingMetadata = null;
                readMetadata = true;
            }
            // Output ends only after the end-of-stream marker is read and the last queued item has
            // gone out.
            if (inputEnded && pendingMetadata == null) {
                outputEnded = true;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // render posts only code 0; any other code throws IllegalStateException.
        switch (msg.what) {
            case 0:
                invokeRenderer((Metadata) msg.obj);
                return true;
            default:
                throw new IllegalStateException();
        }
    }

    private void invokeRenderer(Metadata metadata) {
        output.onMetadata(metadata);
    }

    private long toRelativeTimeUs(long timeUs) {
        // Either unset value throws IllegalStateException, so a prior onStreamChanged is required.
        Assertions.checkState(timeUs != C.TIME_UNSET);
        Assertions.checkState(streamOffsetUs != C.TIME_UNSET);
        return timeUs - streamOffsetUs;
    }

    // Entries that wrap metadata of a supported format are decoded in place; others are kept as they are.
    private void addEntries(Metadata metadata, List<Metadata.Entry> decodedEntries) {
        // Entries are visited in order, so unpacked results take the place of the entry they came
        // from.
        for (int i = 0; i < metadata.length(); i++) {
            Format format = metadata.get(i).getWrappedMetadataFormat();
            if (format != null && decoderFactory.supportsFormat(format)) {
                MetadataDecoder decoder = decoderFactory.createDecoder(format);
                byte[] wrappedMetadataBytes = Objects.requireNonNull(metadata.get(i).getWrappedMetadataBytes());
                buffer.clear();
                // Grow the data buffer to fit the whole wrapped payload before copying it in.
                buffer.ensureSpaceForWrite(wrappedMetadataBytes.length);
                ByteBuffer byteBuffer = buffer.data;
                byteBuffer.put(wrappedMetadataBytes);
                buffer.flip();
                Metadata inPlaceMetadata = decoder.decode(buffer);
                if (inPlaceMetadata != null) {
                    // Recursion unpacks payloads that themselves wrap other formats; a null result
                    // drops the entry.
                    addEntries(inPlaceMetadata, decodedEntries);
                }
            } else {
                decodedEntries.add(metadata.get(i));
            }
        }
    }
}
