/*
 * Reports taps and long presses on RecyclerView children to a TabListener. GestureTapListener
 * drives a GestureDetector: a completed tap reaches onTabReselected from onInterceptTouchEvent,
 * while a long press reaches onTabSelected from GestureTapListener. No touch event is ever
 * claimed, so the RecyclerView's own scrolling keeps working.
 */
package br.com.mibevel.base.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.TabListener;

public final class RecyclerTapListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private TabListener listener;
    
    /**
     * The same TabListener goes to both this class and the GestureTapListener, so taps and long
     * presses reach one receiver.
     */
    public RecyclerTapListener(Context context, RecyclerView recyclerView, TabListener tabListener) {
        this.listener = tabListener;
        this.gestureDetector = new GestureDetector(context, new GestureTapListener(recyclerView, tabListener));
    }

    // reports single taps on a child; never consumes the event
    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View childUnder = recyclerView.findChildViewUnder(event.getX(), event.getY());
        
        // Every event is fed to the detector only when a child is under it and a listener is set.
        // It returns true for the up event of a tap, and that child's position is then reported.
        if (childUnder != null && this.listener != null && this.gestureDetector.onTouchEvent(event)) {
        	this.listener.onTabReselected(recyclerView.getChildPosition(childUnder));
        }

        return false;
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Never called for events, since onInterceptTouchEvent always returns false.
     */
    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }
}
