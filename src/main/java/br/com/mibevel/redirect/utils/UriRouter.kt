/*
 * Turns a deep-link URI into a navigation action, after first recording any utm_source, utm_medium
 * and utm_campaign values as campaign data. The action is chosen by comparing the host, ignoring
 * case, against a fixed list. Most hosts build a Redirect and pass it to openRedirect, and a few
 * call redirect or redirectForResult with a module name. Search-like hosts share
 * buildSearchRedirect and getPathWithoutSlash, and keep the query minus any orderby parameter,
 * which travels separately as the sort order. Links whose host matches nothing fall back to a
 * product or collection search built from the path.
 */
package br.com.mibevel.redirect.utils

import android.app.Activity
import android.net.Uri
import analytics.AnalyticsHub
import app.redirect.isRedirectEnabled
import app.redirect.redirect
import app.redirect.redirectForResult
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.FilterCriteria
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.provider.model.Redirect.RedirectType
import br.com.mibevel.provider.model.SearchCriteria

/**
 * Routes a deep-link [Uri] to the matching native redirect or webview page.
 */
object UriRouter {

    /**
     * Written only by the webview branch, which sets it just before passing this object to the
     * custom page redirect.
     */
    @JvmStatic
    var customPagePath = ""
        private set

    @JvmStatic
    fun routeUri(uri: Uri, activity: Activity) {
        // Each utm value is an empty string when the parameter is absent or empty.
        val source = if (uri.toString().contains("utm_source") && !uri.getQueryParameter("utm_source").isNullOrEmpty()) {
            uri.getQueryParameter("utm_source") ?: ""
        } else {
            ""
        }
        val medium = if (uri.toString().contains("utm_medium") && !uri.getQueryParameter("utm_medium").isNullOrEmpty()) {
            uri.getQueryParameter("utm_medium") ?: ""
        } else {
            ""
        }
        val campaign = if (uri.toString().contains("utm_campaign") && !uri.getQueryParameter("utm_campaign").isNullOrEmpty()) {
            uri.getQueryParameter("utm_campaign") ?: ""
        } else {
            ""
        }
        // This runs before any host check, so links that route nowhere, such as home, still update
        // campaign data.
        AnalyticsHub.setCampaignData(campaign, source, medium)
        // Removes the orderby parameter from the raw query, e.g. "q=1&orderby=price" becomes
        // "q=1", which gives uriQuery "?q=1".
        val otherQuery = Regex("(\\?|&)?orderby=[^&#]+").replace(uri.query ?: "", "")
        val uriQuery = if (!otherQuery.isNullOrEmpty()) "?$otherQuery" else ""
        val orderBy = uri.getQueryParameter("orderby")
        if (uri.host.equals("home", true)) {
            return
        }
        if (uri.host.equals("product", true)) {
            // The raw Uri itself is the argument here.
            activity.redirectForResult(ModuleName.PRODUCT, 7894, uri)
            return
        }
        if (uri.host.equals("cart", true)) {
            // The cart id is the first path segment; a link without one sends a null cart.
            val cart = if (uri.pathSegments.size >= 1) {
                Cart().apply {
                    id = uri.pathSegments[0]
                }
            } else {
                null
            }

            activity.redirect(ModuleName.CART, cart)
            return
        }
        if (uri.host.equals("category", true)) {
            // A category link with no path opens the CategoryTree redirect instead of a search.
            if (uri.pathSegments.isEmpty()) {
                activity.openRedirect(Redirect(RedirectType.CategoryTree))
                return
            }

            activity.openRedirect(
                buildSearchRedirect(RedirectType.Category, "${getPathWithoutSlash(uri)}$uriQuery", orderBy, null)
            )
        } else if (uri.host.equals("apiquery", true) || uri.host.equals("brand", true)) {
            // Need query parameters to search
            if (uri.pathSegments.isEmpty() && uri.query.isNullOrEmpty()) {
                return
            }

            val query = "${getPathWithoutSlash(uri)}$uriQuery"
            // The title is the path with its first character upper-cased, e.g. "royal/canin" gives
            // "Royal/canin".
            var title = getPathWithoutSlash(uri)
            if (title.isNotEmpty()) {
                title = title[0]
                    .toString()
                    .uppercase() + title.substring(1)
            }

            activity.openRedirect(buildSearchRedirect(RedirectType.BrandRedirect, query, orderBy, title))
        } else if (uri.host.equals("collection", true)) {
            // With a filter parameter the criteria are built directly, with no apiQuery and
            // without the "base" search API that buildSearchRedirect sets.
            if (uri.queryParameterNames.contains("filter")) {
                val filters = uri.getQueryParameter("filter")
                val redirect = Redirect(RedirectType.Collection)
                val criteria = SearchCriteria()
                if (filters != null) {
                    criteria.filter = FilterCriteria().apply {
                        collection = filters
                    }
                }
                if (orderBy != null) {
                    criteria.orderBy = orderBy
                }
                redirect.searchCriteria = criteria
                activity.openRedirect(redirect)
            } else {
                activity.openRedirect(
                    buildSearchRedirect(RedirectType.Collection, "${getPathWithoutSlash(uri)}$uriQuery", orderBy, null)
                )
            }
        } else if (uri.host.equals("search", true)) {
            if (uri.pathSegments.isEmpty()) {
                return
            }

            // The whole path after the leading slash is both the search text and the title.
            val query = getPathWithoutSlash(uri)

            val redirect = Redirect(RedirectType.Fulltext)
            val criteria = SearchCriteria()
            criteria.query = query
            if (orderBy != null) {
                criteria.orderBy = orderBy
            }
            redirect.searchCriteria = criteria
            redirect.title = query
            activity.openRedirect(redirect)
        } else if (uri.host.equals("order", true)) {
            activity.openRedirect(Redirect(RedirectType.OrderList))
        } else if (uri.host.equals("profile", true)) {
            activity.openRedirect(Redirect(RedirectType.Profile))
        } else if (uri.host.equals("map", true)) {
            // When the store map module is disabled this host does nothing.
            if (isRedirectEnabled(ModuleName.STORE_MAP)) {
                if (uri.pathSegments.isNotEmpty()) {
                    try {
                        // The first segment, read as an integer, becomes the request code; a
                        // non-numeric segment throws, and the catch falls back to a plain
                        // redirect.
                        activity.redirectForResult(
                            ModuleName.STORE_MAP,
                            uri.pathSegments[0].toInt(),
                            null
                        )
                    } catch (ignored: Exception) {
                        activity.redirect(ModuleName.STORE_MAP, null)
                    }
                } else {
                    activity.redirect(ModuleName.STORE_MAP, null)
                }
            }
        } else if (uri.host.equals("callcenter", true)) {
            activity.openRedirect(Redirect(RedirectType.CallCenter))
        } else if (uri.host.equals("messages", true)) {
            activity.openRedirect(Redirect(RedirectType.Messages))
        } else if (uri.host.equals("page", true)) {
            if (uri.pathSegments.isEmpty()) {
                return
            }

            // A non-numeric page id throws and is ignored, so nothing opens.
            try {
                val redirect = Redirect(RedirectType.CustomPage).apply {
                    customPageId = uri.pathSegments[0].toInt()
                }

                activity.openRedirect(redirect)
            } catch (e: Exception) {
                // Invalid page
            }
        } else if (uri.host.equals("userratings", true)) {
            activity.openRedirect(Redirect(RedirectType.Ratings))
        } else if (uri.host.equals("technicalassistance", true)) {
            activity.openRedirect(Redirect(RedirectType.TechnicalAssistance))
        } else if (uri.host.equals("rewardprogram", true)) {
            activity.openRedirect(Redirect(RedirectType.CRMCobasi))
        } else if (uri.host.equals("faq", true)) {
            activity.openRedirect(Redirect(RedirectType.FrequentlyAskedQuestions))
        } else if (uri.host.equals("incidents", true)) {
            activity.openRedirect(Redirect(RedirectType.Incident))
        } else if (uri.host.equals("liveStream", true) && isRedirectEnabled(ModuleName.LIVE_STREAM)) {
            activity.redirect(ModuleName.LIVE_STREAM, null)
        } else if (uri.host.equals("reminder", true) && isRedirectEnabled(ModuleName.REMINDERS)) {
            activity.redirect(ModuleName.REMINDERS, uri.pathSegments.firstOrNull())
        } else if (uri.host.equals("brandlist", true)) {
            activity.openRedirect(Redirect(RedirectType.BrandsList))
        } else if (uri.host.equals("featuredbrands", true)) {
            activity.openRedirect(Redirect(RedirectType.BrandsPage))
        } else if (uri.host.equals("webview", true)) {
            if (uri.pathSegments.size < 1) {
                return
            }

            // Only the first path segment is stored; any further segments are ignored.
            customPagePath = uri.pathSegments[0]

            activity.redirect(ModuleName.CUSTOM_PAGE, this)
        } else if (uri.path.isNullOrBlank()) {
            return
        } else {
            // The path is split on "/" with empty pieces dropped; if the first piece is "p" the
            // last piece is the product id, e.g. "/p/dog-food/123" gives "123".
            val productDeepLinkId = uri.path?.let { path ->
                val paths = path.split("/").filterNot { it.isEmpty() }
                return@let paths.takeIf {
                    paths.isNotEmpty() && paths.first() == "p"
                }?.last()
            }

            if (productDeepLinkId != null) {
                val processDeepLink = uri.path?.split("/")?.filterNot {
                    it.isEmpty()
                }.let { paths ->
                    if (paths != null && paths.last().isNotEmpty() && paths.first() == "p") {
                        Uri.parse(
                            uri.scheme + "://" +
                                uri.host + "/product/" + paths.last(),
                        )
                    } else {
                        null
                    }
                }

                activity.redirectForResult(
                    ModuleName.PRODUCT,
                    7894,
                    processDeepLink,
                )

                return
            }

            val query: String
            // The map value has one "c," for each segment after the first, then
            // "productClusterIds" or "c": "/dogs/food" gives "?map=c,productClusterIds" or
            // "?map=c,c". The link's own query is replaced, not kept.
            if (uri.path != "/" &&
                uri.query == "map=productClusterIds"
            ) {
                query = "?map=${"c,".repeat(uri.pathSegments.size - 1)}productClusterIds"
            } else if (uri.path != "/") {
                query = "?map=${"c,".repeat(uri.pathSegments.size - 1)}c"
            } else {
                // A root path "/" leaves nothing to search, so nothing opens.
                return
            }

            // No sort order is passed in this fallback, even if the link has orderby.
            activity.openRedirect(
                buildSearchRedirect(RedirectType.Collection, "${getPathWithoutSlash(uri)}$query", null, null)
            )
        }
    }

    /**
     * Builds a redirect of the given type whose search uses the "base" search API.
     */
    private fun buildSearchRedirect(type: Int, apiQuery: String?, orderBy: String?, title: String?): Redirect {
        val redirect = Redirect(type)
        val criteria = SearchCriteria()
        if (apiQuery != null) {
            criteria.apiQuery = apiQuery
        }
        if (orderBy != null) {
            criteria.orderBy = orderBy
        }
        // Every redirect from this builder uses the "base" search API whatever its type; null
        // apiQuery or orderBy leave the criteria defaults as they are.
        criteria.searchApi = "base"
        redirect.searchCriteria = criteria
        redirect.title = title
        return redirect
    }

    /**
     * Returns the path without its first character, e.g. "/dogs/food" gives "dogs/food", and an
     * empty string when the URI has no path segments.
     */
    private fun getPathWithoutSlash(uri: Uri): String {
        if (uri.pathSegments.isEmpty()) {
            return ""
        }

        return uri.path?.substring(1) ?: ""
    }
}
