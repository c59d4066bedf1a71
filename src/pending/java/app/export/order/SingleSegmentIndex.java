/*
 * Implements SegmentIndex over a fixed SegmentIndexData table of per-segment times, durations,
 * offsets and sizes. Stored times are shifted by timeOffsetUs when converted. Numbering starts at
 * 0, the count is the table length whatever the arguments, and the index reports itself explicit.
 */
package app.export.order;

import app.media.SegmentReference;
import app.segment.SegmentIndexData;
import app.util.LongArraySearch;

public final class SingleSegmentIndex implements SegmentIndex {
    private final SegmentIndexData index;
    private final long timeOffsetUs;

    @Override
    public final long getSegmentNum(long timeUs, long periodDurationUs) {
        // The offset is added back before searching timesUs. For example, with timeOffsetUs 1000,
        // a timeUs of 4000 is looked up as 5000.
        long adjusted = timeUs + timeOffsetUs;
        return LongArraySearch.binarySearchFloor(index.timesUs, adjusted, true);
    }

    public SingleSegmentIndex(SegmentIndexData index, long timeOffsetUs) {
        this.index = index;
        this.timeOffsetUs = timeOffsetUs;
    }

    @Override
    public final long getTimeUs(long segmentIndex) {
        // This reverses the shift in getSegmentNum: a stored 5000 with offset 1000 gives 4000. The
        // int cast means the index must fit the array range.
        return index.timesUs[(int) segmentIndex] - timeOffsetUs;
    }

    @Override
    public final long getDurationUs(long segmentIndex, long periodDurationUs) {
        return index.durationsUs[(int) segmentIndex];
    }

    @Override
    public final long getSegmentCount(long periodDurationUs, long previousSegmentNum) {
        return index.timesUs.length;
    }

    @Override
    public final long getNextSegmentAvailableTimeUs(long periodDurationUs, long previousSegmentNum) {
        return -9223372036854775807L;
    }

    @Override
    public final SegmentReference getSegment(long segmentIndex) {
        int i = (int) segmentIndex;
        // The URI part is null. The offset and size both come from the same table row.
        return new SegmentReference(null, index.offsets[i], index.sizes[i]);
    }

    @Override
    public final long getSegmentDurationUs(long segmentIndex) {
        return index.length;
    }

    @Override
    public final boolean isExplicit() {
        return true;
    }

    @Override
    public final long getFirstSegmentNum() {
        return 0L;
    }

    @Override
    public final long getPeriodDurationUs(long segmentNum, long previousSegmentNum) {
        return index.length;
    }
}
