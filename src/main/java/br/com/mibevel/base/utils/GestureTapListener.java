/*
 * Gesture callbacks behind RecyclerTapListener's GestureDetector. A completed single tap is
 * signalled only through the detector's return value. A long press is resolved here to the child
 * under the finger and reported to the TabListener's onTabSelected with that child's position.
 */
package br.com.mibevel.base.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.TabListener;

final class GestureTapListener extends GestureDetector.SimpleOnGestureListener {

    final RecyclerView recyclerView;

    final TabListener listener;

    GestureTapListener(RecyclerView recyclerView, TabListener tabListener) {
        this.recyclerView = recyclerView;
        this.listener = tabListener;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        // Returning true makes GestureDetector.onTouchEvent return true for the up event of a tap,
        // which is the signal RecyclerTapListener checks before reporting.
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        View findChildViewUnder = this.recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // A long press over empty space between children, or with no listener set, is ignored.
        if (findChildViewUnder != null && this.listener != null) {
            this.listener.onTabSelected(this.recyclerView.getChildPosition(findChildViewUnder));
        }
    }
}
