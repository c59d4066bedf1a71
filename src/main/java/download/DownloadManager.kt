/*
 * Fetches the store configuration and theme as JSON and hands each parsed result to every waiting
 * callback. Both manager methods follow one pattern: a callback joins a list, the first one in an
 * empty list starts a downloadJson request, and the reply or error goes to every callback queued
 * by then. downloadJson wraps Service.get and turns the reply text into the typed value with Gson.
 */
package download

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.Service
import br.com.mibevel.service.ServiceCallback
import br.com.mibevel.service.singleton.MibevelServiceConfig
import com.google.gson.Gson

interface StorePreferenceCallback {
    fun onSuccess(store: StorePreference)

    fun returnError(error: MibevelError)
}

interface ThemeCallback {
    fun onSuccess(theme: MibevelTheme)

    fun returnError(error: MibevelError)
}

/**
 * Downloads the store configuration and theme. Adding a callback starts the download unless one
 * is already running, in which case the callback waits for that one; each callback hears once.
 */
class DownloadManager private constructor() {

    /**
     * An empty list means no configuration download is in flight.
     */
    private val configCallbacks = ArrayList<StorePreferenceCallback>()
    private val themeCallbacks = ArrayList<ThemeCallback>()

    fun addConfigCallback(callback: StorePreferenceCallback) {
        configCallbacks.add(callback)
        // Only the first waiting callback starts a request. For example, three adds before the
        // reply give one GET and three onSuccess calls.
        if (configCallbacks.size == 1) {
            downloadJson("/storepreference", StorePreference::class.java, { store ->
                drain(configCallbacks).forEach { it.onSuccess(store) }
            }, { error ->
                drain(configCallbacks).forEach { it.returnError(error) }
            })
        }
    }

    fun addThemeCallback(callback: ThemeCallback) {
        themeCallbacks.add(callback)
        if (themeCallbacks.size == 1) {
            downloadJson("/storepreference/theme", MibevelTheme::class.java, { theme ->
                drain(themeCallbacks).forEach { it.onSuccess(theme) }
            }, { error ->
                drain(themeCallbacks).forEach { it.returnError(error) }
            })
        }
    }

    private fun <T> drain(callbacks: MutableList<T>): List<T> {
        // Copying and then clearing before notifying means a callback that adds itself again
        // starts a fresh download instead of joining the finished one.
        val waiting = ArrayList(callbacks)
        callbacks.clear()
        return waiting
    }

    companion object {
        private val instance = DownloadManager()

        @JvmStatic
        fun getInstance(): DownloadManager = instance
    }
}

/**
 * GETs [path] of the store's service and reads the reply as [type]; an unreadable reply reaches
 * [onError] as an unexpected error.
 */
fun <T> downloadJson(path: String, type: Class<T>, onSuccess: (T) -> Unit, onError: (MibevelError) -> Unit) {
    Service.get(MibevelServiceConfig.url + path, object : ServiceCallback {
        override fun returnSuccess(stringReturn: String) {
            val value = try {
                Gson().fromJson(stringReturn, type)
            } catch (e: Exception) {
                null
            }
            // Gson gives null for an empty reply, so an empty reply and a parse exception both
            // become ERROR_CODE_UNEXPECTED.
            if (value == null) onError(MibevelError(MibevelError.ERROR_CODE_UNEXPECTED)) else onSuccess(value)
        }

        override fun returnError(error: MibevelError) = onError(error)
    })
}
