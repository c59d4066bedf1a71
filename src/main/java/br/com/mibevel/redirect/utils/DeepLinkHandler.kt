/*
 * Sends an incoming deep link to a product, search-result, cart or custom-page screen, picking the
 * branch by the URI host, or for webview links also by the first path segment. Product and
 * collection links open their screen for a result with request code 7894, while cart and webview
 * links use a plain redirect. The webview branch first rebuilds a path from the link and stores it
 * in customPagePath, then passes this object itself as the redirect argument, so the path has to
 * be stored before that call.
 */
package br.com.mibevel.redirect.utils

import android.app.Activity
import android.net.Uri
import app.redirect.redirect
import app.redirect.redirectForResult
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.SearchCriteria

/**
 * Handles deep link redirection.
 */
object DeepLinkHandler {

    /**
     * Readable from anywhere but written only by the webview branch of handleDeepLink; it keeps
     * the last value until another webview link replaces it.
     */
    @JvmStatic
    var customPagePath = ""
        private set

    @JvmStatic
    fun handleDeepLink(data: Uri, activity: Activity) {
        val path = data.pathSegments

        // A link with no path segments returns before any host check, so even product, collection
        // or cart links need at least one segment.
        if (path.size < 1) {
            return
        }

        if (data.host == "product") {
            val searchCriteria = SearchCriteria().apply {
                realProductId = path.getOrNull(1) ?: ""
            }

            activity.redirectForResult(
                ModuleName.PRODUCT,
                7894,
                searchCriteria,
            )
        } else if (data.host == "collection") {
            // The whole link, scheme and host included, becomes the API query.
            val query = data.toString()
            val searchCriteria = SearchCriteria().apply {
                apiQuery = query
            }

            activity.redirectForResult(
                ModuleName.SEARCH_RESULT,
                7894,
                searchCriteria,
            )
        } else if (data.host == "cart") {
            val cart = Cart().apply {
                id = path.getOrNull(1) ?: ""
            }

            activity.redirect(ModuleName.CART, cart)
        } else if (path[0] == "webview" || data.host == "webview") {
            // SULINK START
            // the query string is turned into part of the path
            val newQueryString = data.toString().replace("?", "&")
            val mQueryParamMap = Uri.parse(newQueryString).pathSegments
            val pathParts = mQueryParamMap.toMutableList()
            // Each remove drops only the first matching segment.
            pathParts.remove("webview")
            pathParts.remove("sulink")
            var pathName = ""
            // A trailing slash is added to every part except the last.
            pathParts.forEachIndexed { index, s ->
                val part = if (
                    index != pathParts.lastIndex
                ) {
                    "$s/"
                } else {
                    s
                }
                // Segments ["a", "b", "c"] build "a/b/c".
                pathName = StringBuilder(pathName)
                    .append(part)
                    .toString()
            }

            customPagePath = pathName
            // SULINK END

            activity.redirect(ModuleName.CUSTOM_PAGE, this)
        }
    }
}
