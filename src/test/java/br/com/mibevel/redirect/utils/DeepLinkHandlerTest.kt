/*
 * Feeds links to DeepLinkHandler.handleDeepLink and reads what the recording modules captured:
 * which module opened, with which argument and request code. The host picks the module and the
 * path supplies its id. A webview link stores its page path on DeepLinkHandler itself, and the
 * handler object is then passed as the custom page's argument.
 */
package br.com.mibevel.redirect.utils

import android.app.Activity
import android.net.Uri
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.SearchCriteria
import modules.RecordingModules
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeepLinkHandlerTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * JUnit makes a new instance for each test, so every test installs fresh recording modules,
     * and restore clears them afterwards.
     */
    private val modules = RecordingModules.installAll()

    @After
    fun restore() = RecordingModules.clear()

    /**
     * The modules whose open count rose during the test.
     */
    private fun opened() = modules.values.filter { it.opened > 0 }.map { it.module }

    @Test
    fun productLinkOpensTheProductForResult() {
        DeepLinkHandler.handleDeepLink(Uri.parse("mibevel://product/p/8831"), activity)

        val product = modules.getValue(ModuleName.PRODUCT)
        assertEquals(listOf(ModuleName.PRODUCT), opened())
        assertEquals(7894, product.requestCode)
        // The id is the second path segment, so product/p/8831 gives 8831.
        assertEquals("8831", (product.argument as SearchCriteria).realProductId)

        // A link that holds only one segment opens the product with no id instead of crashing.
        DeepLinkHandler.handleDeepLink(Uri.parse("mibevel://product/8831"), activity)
        assertEquals("", (product.argument as SearchCriteria).realProductId)
    }

    @Test
    fun cartLinkOpensTheCartWithItsId() {
        DeepLinkHandler.handleDeepLink(Uri.parse("mibevel://cart/c/77"), activity)

        assertEquals("77", (modules.getValue(ModuleName.CART).argument as Cart).id)
    }

    @Test
    fun webviewLinkKeepsItsQueryInThePagePath() {
        DeepLinkHandler.handleDeepLink(Uri.parse("https://store.example/webview/promo?id=5"), activity)

        // The query is joined to the path with & instead of ?, so webview/promo?id=5 becomes
        // promo&id=5.
        assertEquals("promo&id=5", DeepLinkHandler.customPagePath)
        assertSame(DeepLinkHandler, modules.getValue(ModuleName.CUSTOM_PAGE).argument)

        DeepLinkHandler.handleDeepLink(Uri.parse("https://store.example/webview/ofertas/verao/bebidas"), activity)
        assertEquals("ofertas/verao/bebidas", DeepLinkHandler.customPagePath)
    }

    @Test
    fun linkWithoutPathIsIgnored() {
        DeepLinkHandler.handleDeepLink(Uri.parse("mibevel://product"), activity)

        assertTrue(opened().isEmpty())
    }
}
