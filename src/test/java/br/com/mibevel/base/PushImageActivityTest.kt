package br.com.mibevel.base

import android.app.Activity
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.store.StoreDevice
import com.google.gson.Gson
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StoreServer

/** A push image redirect (type 8) opens the image screen under the push's title. */
@RunWith(RobolectricTestRunner::class)
class PushImageActivityTest {

    private val server = StoreServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun theImageScreenShowsThePushTitle() {
        StoreDevice.prepare(server)
        StoreDevice.loadStore(server)
        // On a device Picasso's own content provider (from its library manifest) hands it the context.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        RedirectHelper.openRedirect(from, Gson().fromJson("{\"Type\": 8, \"Title\": \"Ofertas de verão\", \"ContentUrl\": \"${server.url()}/img/summer.png\"}", Redirect::class.java))

        val screen = StoreDevice.follow(from, PushImageActivity::class.java)!!
        assertEquals("Ofertas de verão", screen.title)
    }
}
