/*
 * Posts to the store endpoint under the configured base URL and hands the parsed store list to the
 * caller. A timestamp kept in shared preferences is sent back with the next request. The base URL
 * is copied only once, when the object is first used, so later changes to the config are not seen.
 */
package app.store

import android.content.Context
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.StoreLocation
import br.com.mibevel.service.Service
import br.com.mibevel.service.ServiceCallback
import br.com.mibevel.service.singleton.MibevelServiceConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Calendar

object StoreListLoader {
    private var baseUrl: String? = null

    init {
        baseUrl = MibevelServiceConfig.url
    }

    @JvmStatic
    fun fetchStores(context: Context, callback: StoresCallback) {
        val url = baseUrl!! + "/storepreference/stores"
        val serviceCallback = object : ServiceCallback {
            override fun returnSuccess(stringReturn: String) {
                val group = StoreLocationListType().type
                val storeLocationList: List<StoreLocation>? = Gson().fromJson(stringReturn, group)

                // Only a non-empty list moves the stored time forward, so an empty reply keeps the
                // older date for the next request.
                if (storeLocationList != null && storeLocationList.size > 0) {
                    val sharedPref = context.getSharedPreferences("MibevelPrefs", Context.MODE_APPEND)
                    val editor = sharedPref.edit()
                    editor.putString(
                        "/storepreference/stores",
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().time)
                    )
                    editor.apply()
                }

                callback.returnSuccess(storeLocationList!!)
            }

            override fun returnError(error: MibevelError) {
                callback.returnError(error)
            }
        }

        // Time of the last non-empty store list, sent back as if-modified-since
        val sharedPref = context.getSharedPreferences("MibevelPrefs", Context.MODE_PRIVATE)
        var date = sharedPref.getString("/storepreference/stores", "")

        // With no stored time the header is an empty string, which is what the very first call
        // sends.
        if (date == null) {
            date = ""
        }

        val header = Service.getHeader()
        header["if-modified-since"] = date
        header["Content-Type"] = "application/json"

        Service.post(url, "", serviceCallback, header)
    }

    /**
     * Subclassing TypeToken keeps the element type StoreLocation at runtime, so Gson builds
     * StoreLocation objects rather than generic maps.
     */
    class StoreLocationListType : TypeToken<ArrayList<StoreLocation>>()
}
