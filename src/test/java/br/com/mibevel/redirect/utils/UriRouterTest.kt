/*
 * Sends links through UriRouter.routeUri and checks which module the recording modules saw open,
 * and with what. Web links are routed by path: /p/<id> goes to the product and any other path
 * becomes a category search. App-scheme links are routed by host, and some hosts need a path while
 * others ignore it.
 */
package br.com.mibevel.redirect.utils

import android.app.Activity
import android.net.Uri
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.model.RedirectWithCustomString
import modules.RecordingModules
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UriRouterTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val modules = RecordingModules.installAll()

    @After
    fun restore() = RecordingModules.clear()

    private fun route(link: String) = UriRouter.routeUri(Uri.parse(link), activity)

    private fun opened() = modules.values.filter { it.opened > 0 }.map { it.module }

    /**
     * Casts the argument the module received to Redirect, so a module given another type fails the
     * test with a ClassCastException.
     */
    private fun redirectTo(module: ModuleName) = modules.getValue(module).argument as Redirect

    @Test
    fun webProductPathOpensTheProduct() {
        route("https://store.example/p/8831")

        val product = modules.getValue(ModuleName.PRODUCT)
        assertEquals(7894, product.requestCode)
        // The product receives the link rewritten from /p/ to /product/ rather than a parsed id.
        // It opens with the same request code 7894 that deep-linked products use.
        assertEquals(Uri.parse("https://store.example/product/8831"), product.argument)
    }

    @Test
    fun otherWebPathsSearchTheCategoryPath() {
        route("https://store.example/bebidas/cervejas")

        val redirect = redirectTo(ModuleName.SEARCH_RESULT)
        assertEquals(2, redirect.type)
        // One c per path segment, so two segments give map=c,c.
        assertEquals("bebidas/cervejas?map=c,c", redirect.searchCriteria.apiQuery)
        assertEquals("base", redirect.searchCriteria.searchApi)
    }

    @Test
    fun searchHostSearchesItsTextInTheGivenOrder() {
        route("mibevel://search/arroz?orderby=price")

        val redirect = (modules.getValue(ModuleName.SEARCH_RESULT).argument as RedirectWithCustomString).redirect
        // Search links arrive wrapped, like redirect type 4, and the search text doubles as the
        // screen's title.
        assertEquals(3, redirect.type)
        assertEquals("arroz", redirect.searchCriteria.query)
        assertEquals("price", redirect.searchCriteria.orderBy)
        assertEquals("arroz", redirect.title)
    }

    @Test
    fun categoryHostWithoutPathOpensTheCategoryTree() {
        route("mibevel://category")

        assertEquals(listOf(ModuleName.CATEGORY_TREE), opened())
    }

    @Test
    fun profileHostOpensTheProfile() {
        route("mibevel://profile")

        assertEquals(listOf(ModuleName.PROFILE), opened())
    }

    @Test
    fun pageHostNeedsANumericId() {
        route("mibevel://page/promo")
        assertTrue(opened().isEmpty())

        route("mibevel://page/12")
        // page/12 gives customPageId 12, while the non-numeric segment above opened nothing at
        // all.
        assertEquals(12, redirectTo(ModuleName.CUSTOM_PAGE).customPageId)
    }

    @Test
    fun mapHostUsesItsSegmentAsRequestCode() {
        route("mibevel://map/5")

        // The segment becomes the request code rather than an argument: map/5 opens STORE_MAP with
        // 5.
        assertEquals(5, modules.getValue(ModuleName.STORE_MAP).requestCode)
    }

    @Test
    fun homeLinkOpensNothing() {
        route("mibevel://home?utm_source=push")

        assertTrue(opened().isEmpty())
    }
}
