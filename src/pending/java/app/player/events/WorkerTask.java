/*
 * Multi-role adapter around one untyped target. It acts as a task continuation with a
 * CountDownLatch, a remote config callback for AFb1tSDK, a transformer that hands each
 * SessionEvent to EventGDTLogger, and a critical section whose work depends on kind. The target's
 * real type decides which role works, since each role casts it.
 */
package app.player.events;

import com.appsflyer.internal.AFb1tSDK;
import com.appsflyer.internal.AFf1cSDK;
import com.appsflyer.internal.AFf1gSDK;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;

import java.util.concurrent.CountDownLatch;

import listeners.ListenerSet;

/** Shared callback whose behaviour depends on {@code kind}. */
public final class WorkerTask implements ListenerSet.Event, AFf1cSDK, SynchronizationGuard.CriticalSection, Continuation, Transformer {

    public final int kind;

    public final Object target;

    @Override
    public final Object then(Task task) {
        return Utils.c((CountDownLatch) this.target, task);
    }

    /**
     * Unlike the other multi-role callbacks here, this constructor takes target before kind.
     */
    public WorkerTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void invoke(Object listener) {
    }

    @Override
    public final void onRemoteConfigUpdateFinished(AFf1gSDK aFf1gSDK) {
        AFb1tSDK.d((AFb1tSDK) this.target, aFf1gSDK);
    }

    @Override
    public final Object apply(Object obj) {
        return EventGDTLogger.a((EventGDTLogger) this.target, (SessionEvent) obj);
    }

    @Override
    public final Object execute() {
        // Kind 2 treats target as an EventStore and returns its cleanUp result; every other kind,
        // e.g. 0, treats it as an Uploader.
        switch (this.kind) {
            case 2:
                return ((EventStore) this.target).cleanUp();
            default:
                return Uploader.i((Uploader) this.target);
        }
    }
}
