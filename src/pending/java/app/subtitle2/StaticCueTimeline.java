/*
 * Answers subtitle queries from two arrays paired by index: cues[i] belongs to event time
 * timesUs[i]. getCues takes the floor index of the query time and returns that one cue, or an
 * empty list where no index is found or the cue is Cue.EMPTY.
 */
package app.subtitle2;

import app.text.Cue;

import app.util.LongArraySearch;

import app.subtitle.SubtitleTimeline;

import java.util.Collections;
import java.util.List;

import kotlin.reflect.o;

final class StaticCueTimeline implements SubtitleTimeline {

    private final Cue[] cues;
    private final long[] timesUs;

    public StaticCueTimeline(Cue[] cues, long[] cueTimesUs) {
        this.cues = cues;
        this.timesUs = cueTimesUs;
    }

    // SubtitleTimeline implementation.

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        int index = LongArraySearch.ceilIndex(timesUs, timeUs, false);
        // An index equal to the array length means no event time was found, and that case is
        // reported as -1.
        return index < timesUs.length ? index : -1;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        int index = LongArraySearch.floorIndex(timesUs, timeUs, false);
        // Cue.EMPTY in the array marks a time span with nothing to show, so it yields an empty
        // list rather than a list holding it.
        return (index == -1 || cues[index] == Cue.EMPTY) ? Collections.<Cue>emptyList()
                : Collections.singletonList(cues[index]);
    }

    @Override
    public long getEventTime(int index) {
        o.a(index >= 0);
        o.a(index < timesUs.length);
        return timesUs[index];
    }

    @Override
    public int getEventTimeCount() {
        return timesUs.length;
    }

}
