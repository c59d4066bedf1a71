/*
 * Cues looked up by time, plus an indexed, countable list of event times.
 */
package app.subtitle;

import androidx.media3.common.text.Cue;

import java.util.List;

public interface SubtitleTimeline {

    List<Cue> getCues(long timeUs);

    long getEventTime(int index);

    int getEventTimeCount();

    int getNextEventTimeIndex(long timeUs);
}
