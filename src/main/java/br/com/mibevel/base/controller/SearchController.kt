/*
 * Opens SearchActivity; only the exact string "SearchCategory" adds the ISFROMSEARCH extra, and
 * any other argument, null included, yields a plain intent.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.base.search.presentation.search.SearchActivity
import br.com.mibevel.redirect.utils.DefaultRedirect

@Keep
open class SearchController : DefaultRedirect() {

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        val intent = Intent(context, SearchActivity::class.java)
        if (args == "SearchCategory")
            intent.putExtra("ISFROMSEARCH", "SearchCategory")
        return intent
    }
}
