package br.com.mibevel.store

import android.os.Build
import android.os.Looper
import android.app.Activity
import android.content.pm.ServiceInfo
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.components.ComponentDiscoveryService
import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import com.google.gson.Gson
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.OkUrlFactory
import network.HOST_OVERRIDE_PREFIX
import network.NETWORK_PREFERENCES
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import stubs.AndroidKeyStoreStandIn
import stubs.StoreServer
import java.net.URL

/**
 * The device the tests run the app on: a phone's build properties (Robolectric's own read as an
 * emulator, which the start refuses), the Android KeyStore stand-in, an HttpURLConnection that
 * speaks PATCH as Android's does (the JVM's refuses the method; Volley sends the app's calls
 * through it), and the app's settings pointed at the stand-in store server.
 */
object StoreDevice {

    private val PHONE = mapOf(
        "FINGERPRINT" to "motorola/ocean/ocean:11/RRO31.Q2-11-61/1:user/release-keys",
        "BOARD" to "ocean", "BRAND" to "motorola", "DEVICE" to "ocean", "HARDWARE" to "qcom",
        "ID" to "RRO31.Q2-11-61", "MANUFACTURER" to "motorola", "MODEL" to "moto g7 power",
        "PRODUCT" to "ocean", "USER" to "hudsoncm", "TAGS" to "release-keys"
    )

    fun prepare(server: StoreServer) {
        PHONE.forEach { (field, value) -> ReflectionHelpers.setStaticField(Build::class.java, field, value) }
        AndroidKeyStoreStandIn.install()
        // URL takes one factory per JVM, and each Robolectric sandbox has its own copy of this object.
        if (System.getProperty("storedevice.urlfactory") == null) {
            URL.setURLStreamHandlerFactory(OkUrlFactory(OkHttpClient()))
            System.setProperty("storedevice.urlfactory", "okhttp")
        }
        // Each test is a fresh launch: services that keep the first base URL they saw start anew.
        ReflectionHelpers.setStaticField(app.device.DeviceService::class.java, "instance", null)
        listOf(app.api.SearchApi::class.java, cart.service.CartService::class.java, mibevel.client.api.ClientService::class.java,
            mibevel.favorites.FavoritesService::class.java, app.shoppinglist2.ShoppingListService::class.java).forEach { ReflectionHelpers.setStaticField(it, "instance", null) }
        ReflectionHelpers.setStaticField(br.com.mibevel.checkout.presentation.cashback.CashbackApiHolder::class.java, "cashbackApi", null)
        // Screen content (home pages, searches) is cached for the process, with the base URL it was loaded from.
        listOf("homes", "searches").forEach { ReflectionHelpers.getStaticField<MutableMap<*, *>>(br.com.mibevel.service.singleton.Cache::class.java, it).clear() }
        // FileProvider keeps each authority's folders for the process: those of the launch that asked first.
        ReflectionHelpers.getStaticField<MutableMap<*, *>>(androidx.core.content.FileProvider::class.java, "sCache").clear()
        val context = RuntimeEnvironment.getApplication()
        android.provider.Settings.Secure.putString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        MibevelServiceConfig.url = server.url()
        context.getSharedPreferences(NETWORK_PREFERENCES, 0).edit()
            .putString(HOST_OVERRIDE_PREFIX + "static.fonts-cdn.example", server.url())
            .commit()
    }

    /** The store's configuration and theme, as the start reads them from the server. */
    fun loadStore(server: StoreServer) {
        StoreConfig.updateConfig(Gson().fromJson(URL(server.url() + "/storepreference").readText(), StorePreference::class.java))
        StoreTheme.getInstance().mibevelTheme = Gson().fromJson(URL(server.url() + "/storepreference/theme").readText(), MibevelTheme::class.java)
    }

    /** Runs a cart request and waits for the cart the server answers; an error fails the test. */
    fun call(request: (JsonResponseCallback<Cart>) -> Unit): Cart {
        var result: Cart? = null
        request(object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onSuccess(value: Cart) { result = value }
            override fun onError(error: MibevelError) = throw AssertionError(error.message)
        })
        assertTrue(idleUntil { result != null })
        return result!!
    }

    /**
     * On a device the libraries' merged manifest lists Firebase's components and FirebaseInitProvider starts it;
     * Robolectric merges no library manifest and starts no provider, so the tests that reach Crashlytics (the checkout's resume) do both.
     */
    fun startFirebase() {
        val app = RuntimeEnvironment.getApplication()
        if (FirebaseApp.getApps(app).isNotEmpty()) return
        shadowOf(app.packageManager).addOrUpdateService(ServiceInfo().apply {
            packageName = app.packageName
            name = ComponentDiscoveryService::class.java.name
            metaData = Bundle().apply {
                listOf("com.google.firebase.crashlytics.CrashlyticsRegistrar", "com.google.firebase.installations.FirebaseInstallationsRegistrar",
                    "com.google.firebase.datatransport.TransportRegistrar", "com.google.firebase.sessions.FirebaseSessionsRegistrar",
                    "com.google.firebase.ktx.FirebaseCommonKtxRegistrar")
                    .forEach { putString("com.google.firebase.components:$it", "com.google.firebase.components.ComponentRegistrar") }
            }
        })
        // As a device whose user hasn't let the app send data (MainActivity turns Crashlytics on): nothing leaves the test.
        app.getSharedPreferences("com.google.firebase.crashlytics", 0).edit().putBoolean("firebase_crashlytics_collection_enabled", false).commit()
        FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("mibevel").setApiKey("stand-in").build())
    }

    /** Deletes the Firebase app startFirebase started: the sandbox outlives a test class. */
    fun stopFirebase() = FirebaseApp.getApps(RuntimeEnvironment.getApplication()).forEach { it.delete() }

    /** Lets the main looper run until [done] holds (network replies arrive on other threads). */
    fun idleUntil(timeoutMillis: Long = 10000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Every text the views under [root] show. */
    fun texts(root: android.view.View): List<String> {
        val found = ArrayList<String>()
        if (root is android.widget.TextView && root.text.isNotEmpty()) found.add(root.text.toString())
        if (root is android.view.ViewGroup) (0 until root.childCount).forEach { found.addAll(texts(root.getChildAt(it))) }
        return found
    }

    /** The activity Android resolves the implicit [intent] to by the manifest's filters, built and shown with it. */
    fun open(intent: android.content.Intent): Activity {
        val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY)
            ?: throw android.content.ActivityNotFoundException(intent.toString())
        @Suppress("UNCHECKED_CAST")
        return org.robolectric.Robolectric.buildActivity(Class.forName(info.activityInfo.name) as Class<Activity>, intent).setup().get()
    }

    /** The activity [from] started last, built and shown as Android would. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T? {
        val intent = shadowOf(from).nextStartedActivity ?: return null
        if (intent.component?.className != type.name) return null
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get()
    }
}
