/*
 * Opens StoresActivity; an Int argument is passed as the StoreKeyId extra, and any other argument,
 * null included, yields an intent without it.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.base.StoresActivity
import br.com.mibevel.redirect.utils.DefaultRedirect

@Keep
open class StoreMapController : DefaultRedirect() {

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        val intent = Intent(context, StoresActivity::class.java)

        if (args is Int)
            intent.putExtra("StoreKeyId", args)

        return intent
    }

}
