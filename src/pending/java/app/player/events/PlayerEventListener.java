/*
 * Player callback interface with empty default methods, so implementers override only the events
 * they need, plus two value types that describe when and which events happened. EventTime is a
 * record of ten final fields with value equality. EventCollection pairs a flag set with a copied
 * map from each flagged event to its EventTime, which its constructor fills and checks.
 */
package app.player.events;

import static com.google.common.base.Preconditions.checkNotNull;

import android.util.SparseArray;

import androidx.media3.common.PlaybackException;

import com.google.common.base.Objects;

import mediasource.MediaLoadData;

public interface PlayerEventListener {

	/**
	 * Every default here does nothing, so a listener that skips an override silently drops that
	 * event.
	 */
	default void onMetadata(androidx.media3.common.M_2 metadata) {}

	default void onDecoderCountersUpdated(androidx.media3.exoplayer.f_2 counters) {}

	default void onPlayerError(PlaybackException error) {}

	default void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {}

	default void onLoadError(MediaLoadData mediaLoadData) {}

	default void onPositionDiscontinuity(int reason) {}

	default void onEvents(androidx.media3.common.B_2 player, PlayerEventListener.EventCollection events) {}

	default void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {}

	/**
	 * All fields are final and assigned only in the constructor, and equals and hashCode are built
	 * from all of them.
	 */
	final class EventTime {
		public final long realtimeMs;
		public final androidx.media3.common.G_2 timeline;
		public final int windowIndex;
		public final androidx.media3.exoplayer.source.o.b_2 mediaPeriodId;
		public final long eventPlaybackPositionMs;
		public final androidx.media3.common.G_2 currentTimeline;
		public final int currentWindowIndex;
		public final androidx.media3.exoplayer.source.o.b_2 currentMediaPeriodId;
		public final long currentPlaybackPositionMs;
		public final long totalBufferedDurationMs;

		public EventTime(
				long realtimeMs,
				androidx.media3.common.G_2 timeline,
				int windowIndex,
				androidx.media3.exoplayer.source.o.b_2 mediaPeriodId,
				long eventPlaybackPositionMs,
				androidx.media3.common.G_2 currentTimeline,
				int currentWindowIndex,
				androidx.media3.exoplayer.source.o.b_2 currentMediaPeriodId,
				long currentPlaybackPositionMs,
				long totalBufferedDurationMs) {
			this.realtimeMs = realtimeMs;
			this.timeline = timeline;
			this.windowIndex = windowIndex;
			this.mediaPeriodId = mediaPeriodId;
			this.eventPlaybackPositionMs = eventPlaybackPositionMs;
			this.currentTimeline = currentTimeline;
			this.currentWindowIndex = currentWindowIndex;
			this.currentMediaPeriodId = currentMediaPeriodId;
			this.currentPlaybackPositionMs = currentPlaybackPositionMs;
			this.totalBufferedDurationMs = totalBufferedDurationMs;
		}

		/**
		 * Two event times are equal only when all ten fields match: primitives by ==, object
		 * fields by the null-safe Objects.equal, so two nulls count as equal.
		 */
		@SuppressWarnings("ReferenceEquality")
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			// Exact class comparison; a null or any other class gives false.
			if (obj == null || EventTime.class != obj.getClass()) {
				return false;
			}

			EventTime eventTime = (EventTime) obj;
			return realtimeMs == eventTime.realtimeMs
					&& windowIndex == eventTime.windowIndex
					&& eventPlaybackPositionMs == eventTime.eventPlaybackPositionMs
					&& currentWindowIndex == eventTime.currentWindowIndex
					&& currentPlaybackPositionMs == eventTime.currentPlaybackPositionMs
					&& totalBufferedDurationMs == eventTime.totalBufferedDurationMs
					&& Objects.equal(timeline, eventTime.timeline)
					&& Objects.equal(mediaPeriodId, eventTime.mediaPeriodId)
					&& Objects.equal(currentTimeline, eventTime.currentTimeline)
					&& Objects.equal(currentMediaPeriodId, eventTime.currentMediaPeriodId);
		}

		@Override
		public int hashCode() {
			// Hashes the same ten fields that equals compares, so equal instances get equal hash
			// codes; changing one method without the other breaks hash-based collections.
			return Objects.hashCode(
					realtimeMs,
					timeline,
					windowIndex,
					mediaPeriodId,
					eventPlaybackPositionMs,
					currentTimeline,
					currentWindowIndex,
					currentMediaPeriodId,
					currentPlaybackPositionMs,
					totalBufferedDurationMs);
		}
	}

	/**
	 * A set of flagged events together with the {@link EventTime} of each of them.
	 */
	final class EventCollection {

		private final androidx.media3.common.o flags;
		private final SparseArray<EventTime> eventTimes;

		/**
		 * Creates a set from the given flags.
		 *
		 * @param flags The flagged events.
		 * @param eventTimes A map from event to {@link EventTime event times}; must hold every flagged event.
		 */
		public EventCollection(androidx.media3.common.o flags, SparseArray<EventTime> eventTimes) {
			this.flags = flags;
			// Copies only the flagged keys, so entries of eventTimes for unflagged events are
			// dropped and later edits to the caller's array are not seen. Example: flags holding 3
			// and 7 with eventTimes {3: A, 7: B, 9: C} gives {3: A, 7: B}.
			SparseArray<EventTime> eventTimesCopy = new SparseArray<>(flags.c());
			for (int i = 0; i < flags.c(); i++) {
				int event = flags.b(i);
				// checkNotNull throws NullPointerException if a flagged event has no time, so
				// construction fails rather than storing a gap.
				EventTime eventTime = checkNotNull(eventTimes.get(event));
				eventTimesCopy.append(event, eventTime);
			}
			this.eventTimes = eventTimesCopy;
		}

		/** Returns the {@link EventTime} of the given event. */
		public EventTime getEventTime(int event) {
			// Throws NullPointerException for an event outside the set, e.g. 9 in the example
			// above; call contains first.
			return checkNotNull(eventTimes.get(event));
		}

		/** Returns whether the set contains the given event. */
		public boolean contains(int event) {
			return flags.a(event);
		}

		/** Returns the event at the given index. */
		public int getEventAt(int index) {
			return flags.b(index);
		}

		/** Returns the number of events in the set. */
		public int size() {
			return flags.c();
		}
	}
}
