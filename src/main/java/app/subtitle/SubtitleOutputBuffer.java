/*
 * Output buffer that exposes a decoded SubtitleTimeline as its own and shifts times by a stored
 * offset: lookups subtract the offset, and returned event times add it back. Every timeline method
 * requires setOutputContent to have run since the last clear, because a null timeline throws
 * NullPointerException.
 */
package app.subtitle;

import androidx.media3.common.text.Cue;
import androidx.media3.decoder.DecoderOutputBuffer;

import java.util.List;

public abstract class SubtitleOutputBuffer extends DecoderOutputBuffer implements SubtitleTimeline {

    private long timeOffsetUs;
    private SubtitleTimeline timeline;

    @Override
    public final List<Cue> getCues(long timeUs) {
        SubtitleTimeline subtitleTimeline = timeline;
        subtitleTimeline.getClass();
        return subtitleTimeline.getCues(timeUs - timeOffsetUs);
    }

    @Override
    public final long getEventTime(int index) {
        SubtitleTimeline subtitleTimeline = timeline;
        subtitleTimeline.getClass();
        return subtitleTimeline.getEventTime(index) + timeOffsetUs;
    }

    @Override
    public final int getEventTimeCount() {
        SubtitleTimeline subtitleTimeline = timeline;
        subtitleTimeline.getClass();
        return subtitleTimeline.getEventTimeCount();
    }

    @Override
    public final int getNextEventTimeIndex(long timeUs) {
        SubtitleTimeline subtitleTimeline = timeline;
        subtitleTimeline.getClass();
        return subtitleTimeline.getNextEventTimeIndex(timeUs - timeOffsetUs);
    }

    @Override
    public final void clear() {
        super.clear();
        // Dropping the timeline lets a pooled buffer be reused without keeping the previous cues.
        timeline = null;
    }

    /**
     * Example: timeUs 5,000,000 with the sample-relative marker sets the offset to 5,000,000, so
     * getCues(5,200,000) asks the timeline for 200,000, and an event at 100,000 reads back as
     * 5,100,000.
     */
    public final void setOutputContent(long timeUs, SubtitleTimeline subtitleTimeline, long subsampleOffsetUs) {
        this.timeUs = timeUs;
        timeline = subtitleTimeline;
        // Long.MAX_VALUE is Format.OFFSET_SAMPLE_RELATIVE
        timeOffsetUs = (subsampleOffsetUs != Long.MAX_VALUE) ? subsampleOffsetUs : timeUs;
    }
}
