/*
 * Opens the look book through RedirectHelper with redirect 44 and follows the started activity.
 * The cover screen must show two titled covers and hide the third. Tapping the first cover opens
 * the detail screen, whose pager pages through that album's photos. Both tests use openCovers,
 * which waits until the image container is visible before anything is read.
 */
package br.com.mibevel.album

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import br.com.mibevel.album.lookbook.presentation.cover.LookBookCoverActivity
import br.com.mibevel.album.lookbook.presentation.detail.LookBookDetailActivity
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.store.StoreDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StoreServer

/** The look book (redirect 44): its cover screen shows the cover albums, and a cover opens its album's photos. */
@RunWith(RobolectricTestRunner::class)
class LookBookTest {

    /**
     * Each test instance gets its own server, stopped after each test.
     */
    private val server = StoreServer.start(0)

    @After
    fun stop() = server.stop()

    private fun openCovers(): LookBookCoverActivity {
        StoreDevice.prepare(server)
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        RedirectHelper.openRedirect(from, Redirect(44))
        // The cover screen is taken from what the redirect started, and !! fails the test if
        // nothing of that class came.
        val covers = StoreDevice.follow(from, LookBookCoverActivity::class.java)!!
        // The image container turning visible is the sign that the covers are ready to be read.
        assertTrue(StoreDevice.idleUntil { covers.findViewById<View>(R.id.imageContainer).visibility == View.VISIBLE })
        return covers
    }

    @Test
    fun theCoverScreenShowsTheCoverAlbums() {
        val covers = openCovers()

        assertEquals("Verão gelado", covers.findViewById<View>(R.id.firstCover).findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Churrasco em casa", covers.findViewById<View>(R.id.secondCover).findViewById<TextView>(R.id.title).text.toString())
        // The server offers two cover albums here, so the third slot stays hidden.
        assertEquals(View.GONE, covers.findViewById<View>(R.id.thirdCover).visibility)
    }

    @Test
    fun aCoverOpensItsAlbumsPhotos() {
        val covers = openCovers()
        covers.findViewById<View>(R.id.firstCover).performClick()

        val album = StoreDevice.follow(covers, LookBookDetailActivity::class.java)!!
        val pager = album.findViewById<ViewPager>(R.id.pager)
        // Until the photos load, the adapter may be missing or empty, so a missing one counts as
        // zero.
        assertTrue(StoreDevice.idleUntil { (pager.adapter?.count ?: 0) > 0 })
        assertEquals("Verão gelado", album.title)
        assertEquals(3, pager.adapter!!.count)
        // Page numbers start at 1, and the next button moves on one page.
        assertEquals("1", album.findViewById<TextView>(R.id.page_number).text.toString())
        album.findViewById<View>(R.id.next_button).performClick()
        assertEquals("2", album.findViewById<TextView>(R.id.page_number).text.toString())
        // The photos were asked of /eventalbum/11 with page=1, so the first cover is album 11 and
        // paging starts at 1.
        assertTrue(server.requests().any { it.path == "/eventalbum/11" && it.query == "page=1" })
    }
}
