/*
 * Holds a kind and two untyped values and also implements SwipeRefreshLayout.f_2; dispatched as a
 * listener event, it calls nothing on the listener.
 */
package app.player.events;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import listeners.ListenerSet;

public final class RefreshListener implements ListenerSet.Event, SwipeRefreshLayout.f_2 {
    public final Object first;
    public final Object second;
    public final int kind;

    @Override
    public final void invoke(Object listener) {
    }

    public RefreshListener(int kind, Object first, Object second) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }
}
