/*
 * Redirect that opens CategoryActivity; a Category argument is serialised with Gson into the
 * "SubCategory" extra, and any other argument gives an intent with no extras.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.base.CategoryActivity
import br.com.mibevel.provider.model.Category
import br.com.mibevel.redirect.utils.DefaultRedirect
import com.google.gson.Gson

@Keep
open class CategoryController : DefaultRedirect() {

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        val intent = Intent(context, CategoryActivity::class.java)
        (args as? Category)?.run {
            intent.putExtra("SubCategory", Gson().toJson(this))
        }
        return intent
    }
}
