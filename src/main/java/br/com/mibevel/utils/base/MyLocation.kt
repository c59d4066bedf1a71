/*
 * Holds the last known device location in memory and lets callers wait for the first one.
 * setLocation posts an EventBus event only when a location arrives while none is stored.
 * registerForRealLocation either answers at once or registers a one-shot subscriber for that
 * event. Until then, latitude and longitude fall back to fixed coordinates and distances are null.
 */
package br.com.mibevel.utils.base

import android.location.Location

import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object MyLocation {

    private var location: Location? = null

    fun getLocation(): Location? = location

    fun setLocation(location: Location?) {
        // Null is ignored, so once set the location never returns to null and the event fires at
        // most once.
        if(location == null) return
        val sendEvent = this.location == null
        this.location = location
        if (sendEvent) {
            EventBus.getDefault().post(ListenerForEventBus(getLocation()))
        }
    }

    fun getLatitude(): Double = location?.latitude ?: run { -22.8704839 }

    fun getLongitude(): Double = location?.longitude ?: run { -43.4315625 }

    private open class ListenerForEventBus(val location: Location? = null) {
        @Subscribe(threadMode = ThreadMode.MAIN)
        open fun onEvent(event: ListenerForEventBus) {
            EventBus.getDefault().unregister(this)
        }
    }

    private class RegisterForRealLocationListener(private val listener: Listener?) {

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEvent(event: ListenerForEventBus) {
            // Unregisters before calling back so the listener runs at most once.
            EventBus.getDefault().unregister(this)
            if (listener != null) {
                listener.onLocation(event.location)
            }
        }
    }

    fun registerForRealLocation(listener: Listener?) {
        if (isRealLocation()) {
            listener?.onLocation(getLocation())
        } else {
            EventBus.getDefault().register(RegisterForRealLocationListener(listener))
        }
    }

    fun isRealLocation(): Boolean = location != null

    fun getDistanceTo(address: Location?): Float? =
        if (address == null || location == null) {
            null
        } else {
            location?.distanceTo(address)
        }

    fun getDistanceFormatted(location: Location?): String? = getDistanceFormatted(getDistanceTo(location))

    fun getDistanceFormatted(distance: Float?): String? {
        if (distance == null) {
            return null
        }
        val result = StringBuilder()
        // Below 1000 the raw metres are appended, e.g. 250.5 gives "250.5 m"; otherwise kilometres
        // with two decimals, e.g. 1500 gives "1.50 Km".
        val suffix = if (distance < 1000) {
            result.append(distance)
            " m"
        } else {
            result.append(String.format(Locale.US, "%.02f", distance / 1000f))
            " Km"
        }

        return result.append(suffix).toString()
    }

    interface Listener {
        fun onLocation(location: Location?)
    }
}
