/*
 * Multi-role callback whose first and second values change meaning with the role. As a listener
 * event, kind 0 reports a downstream format change. As a network response listener, it hands the
 * response string to Service with a request string and a callback. As a critical section, it runs
 * an Uploader step for a TransportContext.
 */
package app.player.events;

import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;

import com.android.volley.Response;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import listeners.ListenerSet;
import mediasource.MediaLoadData;

/** Shared callback whose behaviour depends on {@code kind}. */
public final class ServiceTask implements ListenerSet.Event, Response.Listener, SynchronizationGuard.CriticalSection {

    public final int kind;

    public final Object first;

    public final Object second;

    @Override
    public final void invoke(Object listener) {
        // Only kind 0 reaches the listener, with first as the event time and second as the load
        // data; every other kind returns without calling it.
        switch (this.kind) {
            case 0: {
                PlayerEventListener.EventTime eventTime = (PlayerEventListener.EventTime) this.first;
                MediaLoadData mediaLoadData = (MediaLoadData) this.second;
                ((PlayerEventListener) listener).onDownstreamFormatChanged(eventTime, mediaLoadData);
                return;
            }
            default:
                return;
        }
    }

    public ServiceTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onResponse(Object response) {
        // Here first must be a String and second a ServiceCallback, and a response that is not a
        // String throws ClassCastException.
        Service.deliverSuccess((String) this.first, (ServiceCallback) this.second, (String) response);
    }

    @Override
    public final Object execute() {
        return Uploader.b((Uploader) this.first, (TransportContext) this.second);
    }
}
