/*
 * Turns a Bundle into an object chosen by kind, and also serves as a listener event and a version
 * extractor. In c, kind selects one of several static bundle factories. Dispatched as an event, it
 * reports kind as a position discontinuity reason. extract casts its argument to Context and reads
 * a string from it.
 */
package app.player.events;

import android.content.Context;
import android.os.Bundle;

import androidx.media3.common.K_2;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import listeners.ListenerSet;
import mediasource.TrackGroupArray;

/** Shared callback whose behaviour depends on {@code kind}. */
public final class BundleFactory implements ListenerSet.Event, androidx.media3.common.g_2.a_2, LibraryVersionComponent.VersionExtractor {
    public final int kind;

    public BundleFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final void invoke(Object listener) {
        ((PlayerEventListener) listener).onPositionDiscontinuity(this.kind);
    }

    /**
     * Keeps only kind; the two positions and the event time are not stored, so invoke passes just
     * kind as the reason.
     */
    public BundleFactory(int kind, androidx.media3.common.B_2.d oldPosition, androidx.media3.common.B_2.d newPosition, PlayerEventListener.EventTime eventTime) {
        this.kind = kind;
    }

    @Override
    public androidx.media3.common.g_2 c(Bundle bundle) {
        // Kinds 1 and 4, and any value without a case, fall through to TrackGroupArray.fromBundle;
        // for example, kind 4 yields a track group array.
        switch (this.kind) {
            case 0: {
                return androidx.media3.common.b_2.a(bundle);
            }
            case 2: {
                return androidx.media3.common.s_2.a_2.a(bundle);
            }
            case 3: {
                return androidx.media3.common.s_2.h_2.a(bundle);
            }
            case 5: {
                return androidx.media3.common.G_2.b_2.a(bundle);
            }
            case 6: {
                return K_2.a_2.a(bundle);
            }
        }
        return TrackGroupArray.fromBundle(bundle);
    }

    @Override
    public String extract(Object obj) {
        return FirebaseCommonRegistrar.d((Context) obj);
    }
}
