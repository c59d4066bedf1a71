/*
 * Builds the intent for PushImageActivity; a Redirect argument is serialized to JSON with Gson
 * under the "redirect" extra, and any other argument yields the intent without extras.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.base.PushImageActivity
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.utils.DefaultRedirect
import com.google.gson.Gson

@Keep
open class PushImageController : DefaultRedirect() {

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        val intent = Intent(context, PushImageActivity::class.java)

        if (args is Redirect) {
            intent.putExtra("redirect", Gson().toJson(args))
        }

        return intent
    }
}
