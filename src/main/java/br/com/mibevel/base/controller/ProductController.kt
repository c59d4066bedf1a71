/*
 * Builds the intent that opens ProductActivity, turning whichever argument type arrives into the
 * extras that screen reads: search data goes under "SearchProduct", a product goes as a serialized
 * object, a cart item goes as its real id plus SKU, and a Uri goes as the intent data plus an id
 * taken from its path.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.annotation.Keep
import br.com.mibevel.base.product.ProductActivity
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.provider.model.SearchCriteria
import br.com.mibevel.redirect.utils.DefaultRedirect
import ui.IntentExtras

@Keep
open class ProductController : DefaultRedirect() {

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        val intent = Intent(context, ProductActivity::class.java)
        // Branches are tried in order, and any other type, null included, leaves the intent with
        // no extras.
        when (args) {
            is Redirect -> intent.putExtra("SearchProduct", args.searchCriteria)
            is SearchCriteria -> intent.putExtra("SearchProduct", args)
            is Product -> IntentExtras.putObject(intent, "Product", args)
            is CartItem -> {
                intent.putExtra("RealProductId", args.realId)
                intent.putExtra("SkuId", args.skuId)
            }
            is Uri -> {
                intent.data = args
                // The first path segment picks the key: "/id/42" (matched ignoring case) gives
                // RealProductId "42", "/p/42" gives ProductId "42", and a path with fewer than two
                // segments adds no id.
                when {
                    args.pathSegments.size > 1 && args.pathSegments[0].equals("id", true) -> intent.putExtra("RealProductId", args.pathSegments[1])
                    args.pathSegments.size > 1 -> intent.putExtra("ProductId", args.pathSegments[1])
                }
            }
        }

        return intent
    }

    override fun redirect(context: Context, args: Any?) {
        super.redirect(context, args)
        Log.e(javaClass.simpleName, "Don't open product without result")
    }

}
