/*
 * Adapter that holds one untyped target and forwards each of its callback roles to a static
 * helper, casting target to the class that role needs. As a synchronization critical section,
 * execute hands it to WorkInitializer; as a breadcrumb source, to AnalyticsDeferredProxy; as a
 * task continuation, to SessionReportingCoordinator. The target's actual type decides which role
 * can run without a cast failure.
 */
package app.player.events;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;

import listeners.ListenerSet;

public final class BreadcrumbTask implements ListenerSet.Event, SynchronizationGuard.CriticalSection, BreadcrumbSource, Continuation {
    /**
     * Typed as Object and cast on each call, so a mismatched type fails with ClassCastException
     * only when that role's method runs.
     */
    public final Object target;

    @Override
    public final void invoke(Object listener) {
    }

    public BreadcrumbTask(Object target) {
        this.target = target;
    }

    @Override
    public final Object execute() {
        return WorkInitializer.a((WorkInitializer) this.target);
    }

    @Override
    public final void registerBreadcrumbHandler(BreadcrumbHandler breadcrumbHandler) {
        AnalyticsDeferredProxy.c((AnalyticsDeferredProxy) this.target, breadcrumbHandler);
    }

    @Override
    public final Object then(Task task) {
        return SessionReportingCoordinator.a((SessionReportingCoordinator) this.target, task);
    }
}
