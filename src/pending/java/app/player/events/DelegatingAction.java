/*
 * Multi-role callback whose stored values are read differently per role. As a listener event, kind
 * decides whether the payload is forwarded as metadata. As a critical section, it runs an Uploader
 * step for a TransportContext. As a network error listener, it hands the failure to Service with
 * the payload string and the callback.
 */
package app.player.events;

import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import listeners.ListenerSet;

/** Shared callback whose behaviour depends on {@code kind}. */
public final class DelegatingAction implements ListenerSet.Event, Response.ErrorListener, SynchronizationGuard.CriticalSection {
    public final int kind;
    public final Object callback;
    public final Object payload;

    @Override
    public final void invoke(Object listener) {
        // Kinds 0 to 2 end here; every other kind reaches the metadata cast below, which throws
        // ClassCastException if payload is not that type.
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
                // These events need no handling here.
                return;
        }
        androidx.media3.common.M_2 metadata = (androidx.media3.common.M_2) this.payload;
        ((PlayerEventListener) listener).onMetadata(metadata);
        int size = metadata.a;
    }

    public DelegatingAction(int kind, Object callback, Object payload) {
        this.kind = kind;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final Object execute() {
        return Uploader.d((Uploader) this.callback, (TransportContext) this.payload);
    }

    /**
     * Fixes kind to 5, which invoke would route to the metadata cast, so instances built here suit
     * onErrorResponse, where payload is the String and callback the ServiceCallback.
     */
    public DelegatingAction(ServiceCallback serviceCallback, String string) {
        this.kind = 5;
        this.payload = string;
        this.callback = serviceCallback;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Service.deliverError((String) this.payload, (ServiceCallback) this.callback, volleyError);
    }
}
