/*
 * Drives the app's messaging service with a RemoteMessage built from a Bundle, then checks what
 * the user sees: the posted notification, the screens its tap opens, and the push list that lists
 * received pushes. Each test gets its own StoreServer, and StoreDevice.prepare points the device
 * at it before every test; the server stops after. receive creates the service through Robolectric
 * so its lifecycle runs before onMessageReceived. StoreDevice.loadStore runs before the step that
 * opens store screens from a push, in each test that does so.
 */
package br.com.mibevel.externalapis.firebase

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.CustomPageActivity
import br.com.mibevel.base.HomeActivity
import br.com.mibevel.base.adapter.gridProduct.GridProductAdapter
import br.com.mibevel.base.search.presentation.result.SearchResultActivity
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.push.presentation.list.PushListActivity
import br.com.mibevel.push.presentation.list.R
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.store.StoreDevice
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StoreServer

/** A push received by the app's messaging service: its notification, its tap, and the push list (redirect 43). */
@RunWith(RobolectricTestRunner::class)
class CloudMessagingServiceTest {

    /**
     * Port 0 lets the server take any free port; JUnit builds a new instance for each test method,
     * so each test starts its own server.
     */
    private val server = StoreServer.start(0)

    @Before
    fun setUp() = StoreDevice.prepare(server)

    @After
    fun stop() = server.stop()

    private fun receive(title: String, body: String, redirect: String) {
        // create() runs the service's onCreate first, as the system would before delivering a
        // message.
        val service = Robolectric.buildService(CloudMessagingService::class.java).create().get()
        // RemoteMessage reads its notification part from the gcm.n keys of this Bundle; the
        // redirect key stays as plain data, which the notification's tap later follows.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", title)
            putString("gcm.n.body", body)
            putString("redirect", redirect)
        }))
    }

    @Test
    fun aPushNotifiesAndItsTapOpensTheSearchItNames() {
        StoreDevice.loadStore(server)
        // The redirect names a search for cerveja; the test expects three results, each with a
        // name starting with Cerveja.
        receive("Cervejas geladas", "Até 30% off", "mibevel://search/cerveja")

        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Cervejas geladas", notification.extras.getString(Notification.EXTRA_TITLE))

        // The tap, as the notification sends it; Android finds the activity by the manifest's filters.
        shadowOf(app).checkActivities(true)
        notification.contentIntent.send()
        // The tap lands on HomeActivity first, which then starts the search screen that follow
        // picks up.
        val home = StoreDevice.open(shadowOf(app).nextStartedActivity)
        assertTrue(home is HomeActivity)
        val results = StoreDevice.follow(home, SearchResultActivity::class.java)!!
        val adapter = results.findViewById<RecyclerView>(R.id.search_list_result).adapter as GridProductAdapter
        // Results arrive asynchronously; idleUntil keeps idling until the adapter holds three
        // items or gives up, and its answer is asserted.
        assertTrue(StoreDevice.idleUntil { adapter.currentList.size == 3 })
        assertTrue(adapter.currentList.all { it.Name.startsWith("Cerveja") })
    }

    @Test
    fun thePushListShowsTheReceivedPushesNewestFirstAndARowOpensItsPage() {
        // Page 8's push arrives first and page 7's last, so a newest-first list puts page 7's on
        // top.
        receive("Ofertas de cerveja", "Até 30% off", "mibevel://page/8")
        receive("Conheça a Mibevel", "Nossa história", "mibevel://page/7")

        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A bare Redirect of Type 43, parsed by Gson like any other redirect, is what opens
        // PushListActivity here.
        RedirectHelper.openRedirect(from, Gson().fromJson("{\"Type\": 43}", Redirect::class.java))
        val screen = StoreDevice.follow(from, PushListActivity::class.java)!!
        val list = screen.findViewById<RecyclerView>(R.id.push_list_list)
        // Without a window nothing lays the RecyclerView out; measuring it and laying it out at
        // 600 by 2000 creates the row views read below.
        list.measure(0, 0)
        list.layout(0, 0, 600, 2000)

        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Conheça a Mibevel", "Ofertas de cerveja"), rows.map { it.findViewById<TextView>(R.id.title).text.toString() })
        assertEquals(listOf("Nossa história", "Até 30% off"), rows.map { it.findViewById<TextView>(R.id.description).text.toString() })

        // A row opens its push's redirect, as the notification's tap does.
        StoreDevice.loadStore(server)
        // rows[0] is page 7's push, and the page it opens carries the title Quem somos.
        rows[0].performClick()
        assertEquals("Quem somos", StoreDevice.follow(screen, CustomPageActivity::class.java)!!.title)
    }
}
