/*
 * Adapter holding one untyped target used in three roles. Scroll changes ask the widget in target
 * to load more. As a deferred handler, it passes a Provider to
 * CrashlyticsNativeComponentDeferredProxy. As a task continuation, it passes a Task to Utils with
 * a TaskCompletionSource. The target's actual type decides the usable role, and the other roles
 * fail on the cast.
 */
package app.player.events;

import androidx.core.widget.NestedScrollView;

import br.com.mibevel.base.widget.MibevelInfiniteVitrine;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import listeners.ListenerSet;

public final class ScrollListener implements ListenerSet.Event, NestedScrollView.OnScrollChangeListener, Deferred.DeferredHandler, Continuation {
    public final Object target;

    @Override
    public final void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Passes only scrollY and oldScrollY, so horizontal scrolling never triggers loading.
        MibevelInfiniteVitrine.loadMoreOnScroll((MibevelInfiniteVitrine) this.target, scrollY, oldScrollY);
    }

    @Override
    public final void invoke(Object listener) {
    }

    public ScrollListener(Object target) {
        this.target = target;
    }

    @Override
    public final void handle(Provider provider) {
        CrashlyticsNativeComponentDeferredProxy.a((CrashlyticsNativeComponentDeferredProxy) this.target, provider);
    }

    @Override
    public final Object then(Task task) {
        return Utils.a((TaskCompletionSource) this.target, task);
    }
}
