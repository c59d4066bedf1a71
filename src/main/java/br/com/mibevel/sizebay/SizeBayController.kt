package br.com.mibevel.sizebay

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.redirect.utils.DefaultRedirect

/**
 * The SIZEBAY module: opens a size advice page (the URL it is given) in SizeBayActivity.
 */
@Keep
class SizeBayController : DefaultRedirect() {
    override fun createRedirectIntent(context: Context, args: Any?): Intent =
        Intent(context, SizeBayActivity::class.java).putExtra("url", args as? String)
}
