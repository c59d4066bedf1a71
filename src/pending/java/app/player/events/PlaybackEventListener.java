/*
 * Declares one sink for player, renderer, bandwidth and DRM callbacks on top of four parent
 * interfaces. Implementers receive the player and a Looper through setPlayer, register
 * CollectorListener instances through addListener, and are shut down with release.
 */
package app.player.events;

import android.os.Looper;

import com.google.common.collect.ImmutableList;

import upstream.BandwidthMeter;

/**
 * Collects player, media source, bandwidth and DRM events and forwards them to registered listeners.
 */
public interface PlaybackEventListener extends androidx.media3.common.B_2.c_2, androidx.media3.exoplayer.source.p,
        BandwidthMeter.EventListener, androidx.media3.exoplayer.drm.h_2 {

    void notifySeekStarted();

    /**
     * The queue is a raw ImmutableList, so its element type is not checked at compile time;
     * readingPeriod is passed alongside it.
     */
    void updateMediaPeriodQueueInfo(ImmutableList queue, androidx.media3.exoplayer.source.o.b_2 readingPeriod);

    void onAudioEnabled(androidx.media3.exoplayer.f_2 counters);

    void onAudioDecoderReleased(String decoderName);

    /**
     * The two longs come timestamp first, then duration, in the same order as
     * onVideoDecoderInitialized.
     */
    void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onVideoDecoderReleased(String decoderName);

    void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onAudioDisabled(androidx.media3.exoplayer.f_2 counters);

    void setPlayer(androidx.media3.common.B_2 player, Looper looper);

    void onVideoEnabled(androidx.media3.exoplayer.f_2 counters);

    void addListener(CollectorListener listener);

    void onAudioSinkError(Exception error);

    void onAudioPositionAdvancing(long playoutStartSystemTimeMs);

    void onAudioInputFormatChanged(androidx.media3.common.p format, androidx.media3.exoplayer.g_2 reuseEvaluation);

    void onAudioCodecError(Exception error);

    /**
     * output is an untyped Object, so implementers must check its type before use.
     */
    void onRenderedFirstFrame(long renderTimeMs, Object output);

    void onVideoDisabled(androidx.media3.exoplayer.f_2 counters);

    void onDroppedFrames(int count, long elapsedMs);

    void release();

    void onAudioUnderrun(long bufferSizeMs, int bufferSize, long elapsedSinceLastFeedMs);

    void onVideoFrameProcessingOffset(int frameCount, long totalProcessingOffsetUs);

    void onVideoInputFormatChanged(androidx.media3.common.p format, androidx.media3.exoplayer.g_2 reuseEvaluation);

    void onVideoCodecError(Exception error);
}
