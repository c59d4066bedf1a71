/*
 * Critical section that, when its guard runs execute, passes the stored scheduler, transport
 * context and event to DefaultScheduler.b and returns that result; as a listener event it calls
 * nothing.
 */
package app.player.events;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import listeners.ListenerSet;

public final class SchedulerTask implements ListenerSet.Event, SynchronizationGuard.CriticalSection {

    /**
     * All three fields are Object and are cast only in execute, so a wrong type surfaces as
     * ClassCastException at run time, not at construction.
     */
    public final Object scheduler;

    public final Object transportContext;

    public final Object event;

    public SchedulerTask(Object scheduler, Object transportContext, Object event) {
        this.scheduler = scheduler;
        this.transportContext = transportContext;
        this.event = event;
    }

    @Override
    public final void invoke(Object listener) {
    }

    @Override
    public final Object execute() {
        return DefaultScheduler.b((DefaultScheduler) this.scheduler, (TransportContext) this.transportContext, (EventInternal) this.event);
    }
}
