/*
 * Declares lookups over a numbered sequence of segments: the first number and count, a
 * time-to-number mapping, start times and durations, a next-availability time, and each segment's
 * SegmentReference.
 */
package app.export.order;

import app.media.SegmentReference;

public interface SegmentIndex {

    long getFirstSegmentNum();

    long getSegmentCount(long periodDurationUs, long previousSegmentNum);

    long getSegmentNum(long timeUs, long periodDurationUs);

    long getNextSegmentAvailableTimeUs(long periodDurationUs, long previousSegmentNum);

    boolean isExplicit();

    long getTimeUs(long segmentIndex);

    long getDurationUs(long segmentNum, long segmentCount);

    long getPeriodDurationUs(long segmentNum, long segmentCount);

    SegmentReference getSegment(long pos);

    long getSegmentDurationUs(long segmentIndex);
}
