/*
 * Checks that a banner is shown only while the current time falls inside its Filter's StartDate
 * and EndDate, and that BannerDateUtils.filterHorizontalBanners drops the banners that are not.
 * The banner helper parses JSON with Gson, with the filter text appended after the name.
 */
package br.com.mibevel.provider.model

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BannerTest {

    /**
     * An empty filter leaves Filter unset, and such a banner is always shown.
     */
    private fun banner(filter: String) = Gson().fromJson("""{"Name":"b"$filter}""", Banner::class.java)

    @Test
    fun aBannerIsShownOnlyInsideItsDateWindow() {
        assertTrue(banner("").showHorizontalProductList())
        assertTrue(banner(""","Filter":{"StartDate":"2000-01-01T00:00:00","EndDate":"2999-01-01T00:00:00"}""").showHorizontalProductList())
        // A window wholly in the past is hidden; the next case, wholly in the future, is not yet
        // shown either.
        assertFalse(banner(""","Filter":{"StartDate":"2000-01-01T00:00:00","EndDate":"2001-01-01T00:00:00"}""").showHorizontalProductList())
        assertFalse(banner(""","Filter":{"StartDate":"2998-01-01T00:00:00","EndDate":"2999-01-01T00:00:00"}""").showHorizontalProductList())
    }

    @Test
    fun horizontalListsKeepOnlyTheBannersShownNow() {
        val past = banner(""","Filter":{"StartDate":"2000-01-01T00:00:00","EndDate":"2001-01-01T00:00:00"}""")
        val always = banner("")
        // Only the banner without a filter is kept.
        assertEquals(listOf(always), app.util.BannerDateUtils.filterHorizontalBanners(listOf(past, always)))
    }
}
