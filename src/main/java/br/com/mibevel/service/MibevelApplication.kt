/*
 * The application class keeps a static reference to itself, a lazily created Volley RequestQueue
 * and lifecycle hooks that other modules contribute. onCreate sets the instance first and
 * initialises Joda-Time. It then collects lifecycle objects from three modules through
 * ModuleRegistry and calls onCreate on each, and onTerminate is forwarded to them the same way.
 * The request helpers tag each request, with TAG as the default, and disable caching unless asked.
 * The cancel methods remove queued requests by tag.
 */
package br.com.mibevel.service

import android.text.TextUtils
import androidx.multidex.MultiDexApplication
import br.com.mibevel.controller.enumeration.ModuleName
import com.android.volley.Request
import com.android.volley.RequestQueue
import net.danlew.android.joda.JodaTimeAndroid
import lifecycle.ApplicationLifeCycle
import modules.ModuleRegistry
import network.newRequestQueue

open class MibevelApplication : MultiDexApplication() {

    private var mRequestQueue: RequestQueue? = null
    private val cycles = mutableListOf<ApplicationLifeCycle>()

    private fun loadApplicationLifeCycleFromModule(name: ModuleName) {
        // Only results that are ApplicationLifeCycle instances are kept; null or any other type is
        // ignored, so a module that returns nothing adds no hook.
        ModuleRegistry.dispatch(name, "CreateApplicationLifeCycle", null)?.let {
            when (it) {
                is ApplicationLifeCycle -> {
                    cycles.add(it)
                }
            }
        }
    }

    companion object {

        const val TAG: String = "MibevelApplication"
        private var mInstance: MibevelApplication? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): MibevelApplication {
            // Throws if called before onCreate has set mInstance.
            return mInstance!!
        }
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        // Uses TAG and no caching, so these requests are cancelled by cancelPendingRequests().
        addToRequestQueue(req, TAG)
    }

    fun <T> addToRequestQueue(req: Request<T>, inputTag: String?) {
        addToRequestQueue(req, inputTag, false)
    }

    fun <T> addToRequestQueue(req: Request<T>, inputTag: String?, shouldCache: Boolean) {
        req.setShouldCache(shouldCache)
        // A null or empty tag falls back to TAG.
        req.setTag(if (TextUtils.isEmpty(inputTag)) TAG else inputTag)
        getRequestQueue().add(req)
    }

    /**
     * @see TAG filtered [Request.cancel]
     */
    fun cancelPendingRequests() {
        // Does nothing if the queue was never created.
        mRequestQueue?.cancelAll(TAG)
    }

    /**
     * @see Object Performs [Request.cancel]
     *
     * @param tag object maches [Request] TAG
     */
    fun cancelPendingRequests(tag: Any?) {
        mRequestQueue?.cancelAll(tag)
    }

    /**
     * @return [Request] request queue associated with the [Application]
     */
    fun getRequestQueue(): RequestQueue {

        if (mRequestQueue == null) {
            // Created on first use with the application context, so it outlives any activity.
            mRequestQueue = newRequestQueue(applicationContext)
        }
        return mRequestQueue as RequestQueue
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the module hooks run, so their onCreate can call getInstance.
        mInstance = this
        JodaTimeAndroid.init(this)

        loadApplicationLifeCycleFromModule(ModuleName.DATAMI)
        loadApplicationLifeCycleFromModule(ModuleName.REMINDERS)
        loadApplicationLifeCycleFromModule(ModuleName.LIVE_STREAM)

        // Hooks run in load order: DATAMI, REMINDERS, then LIVE_STREAM.
        cycles.forEach {
            it.onCreate()
        }
    }

    override fun onTerminate() {
        super.onTerminate()

        cycles.forEach {
            it.onTerminate()
        }
    }
}
