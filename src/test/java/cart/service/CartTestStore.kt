package cart.service

import android.os.Looper
import android.provider.Settings
import br.com.mibevel.service.singleton.MibevelServiceConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.AndroidKeyStoreStandIn
import stubs.StoreServer
import java.util.UUID

/**
 * One store stand-in for the cart tests, each under a new SessionKey. CartService keeps the URL it
 * first sees, so its instance is dropped to read this server's URL again.
 */
object CartTestStore {
    val server: StoreServer by lazy { StoreServer.start(0) }

    fun newSession() {
        AndroidKeyStoreStandIn.install()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        MibevelServiceConfig.url = server.url()
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        CartService::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until done() holds (the Volley answer arrived) or 10 s pass. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
