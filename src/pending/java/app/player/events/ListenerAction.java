/*
 * Multi-role callback holding a kind and two untyped values whose meaning depends on the role in
 * use. As a listener event, kind chooses between reporting a playback error and reporting decoder
 * counters. As a critical section, it runs an Uploader step with a Map. As a track info factory,
 * it builds track infos from selector parameters and a String.
 */
package app.player.events;

import androidx.media3.common.PlaybackException;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.common.collect.ImmutableList;

import java.util.Map;

import listeners.ListenerSet;
import trackselection.DefaultTrackSelector;

/** Shared callback whose behaviour depends on {@code kind}. */
public final class ListenerAction implements ListenerSet.Event, DefaultTrackSelector.TrackInfo.Factory, SynchronizationGuard.CriticalSection {
    public final int kind;
    public final Object first;
    public final Object second;

    @Override
    public final void invoke(Object listener) {
        // Kinds 0, 1 and 3 do nothing and kind 2 reports second as a PlaybackException; any other
        // kind, such as 4, passes second on as decoder counters.
        switch (this.kind) {
            case 0:
            case 1:
            case 3:
                // These events need no handling here.
                return;
            case 2: {
                ((PlayerEventListener) listener).onPlayerError((PlaybackException) this.second);
                return;
            }
        }
        ((PlayerEventListener) listener).onDecoderCountersUpdated((androidx.media3.exoplayer.f_2) this.second);
    }

    public ListenerAction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object execute() {
        return Uploader.c((Uploader) this.first, (Map) this.second);
    }

    @Override
    public final ImmutableList create(int rendererIndex, androidx.media3.common.H_2 trackGroup, int[] formatSupports) {
        return DefaultTrackSelector.createTrackInfos(rendererIndex, trackGroup, (DefaultTrackSelector.Parameters) this.first, (String) this.second, formatSupports);
    }
}
