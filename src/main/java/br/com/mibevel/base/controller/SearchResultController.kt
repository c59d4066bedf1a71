/*
 * Turns the different kinds of search input into the criteria, source, term and title extras that
 * SearchResultActivity reads. Each argument type fills those extras in its own way, and a type
 * outside the listed ones produces an intent with only its flag set.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.base.search.presentation.result.SearchResultActivity
import br.com.mibevel.base.search.presentation.result.SearchResultActivity.Companion.Source
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.provider.model.RedirectWithBrandId
import br.com.mibevel.provider.model.SearchCriteria
import br.com.mibevel.redirect.model.RedirectWithCustomString
import br.com.mibevel.redirect.utils.DefaultRedirect
import ui.IntentExtras

@Keep
open class SearchResultController : DefaultRedirect() {

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        val intent = Intent(context, SearchResultActivity::class.java).apply {
            // Assigning flags replaces any earlier ones; with CLEAR_TOP, an existing results
            // screen in the task is reused and the activities above it are closed.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // Branches are tested in order, so an argument that matches more than one type takes the
        // first branch.
        when (args) {
            is Redirect -> {
                IntentExtras.putObject(intent, "ExtraCriteria", args.searchCriteria)
                intent.putExtra("ExtraSource", Source.OTHER)
                intent.putExtra("ExtraTerm", args.title)
            }
            is RedirectWithCustomString -> {
                IntentExtras.putObject(intent, "ExtraCriteria", args.redirect.searchCriteria)
                intent.putExtra("ExtraTerm", args.redirect.title)

                val customString = args.string
                // Source and title are set only for a non-empty custom string; with a null or
                // empty string, neither ExtraTitle nor ExtraSource is added.
                if (customString != null && customString.isNotEmpty()) {
                    intent.putExtra("ExtraTitle", customString)
                    intent.putExtra("ExtraSource", Source.OTHER)
                }
            }
            is String -> {
                // A raw query string becomes fresh criteria with only the query set: for example,
                // "milk" gives criteria with query "milk", source SEARCH and term "milk".
                val searchCriteria = SearchCriteria()
                searchCriteria.query = args

                IntentExtras.putObject(intent, "ExtraCriteria", searchCriteria)
                intent.putExtra("ExtraSource", Source.SEARCH)
                intent.putExtra("ExtraTerm", args)
            }
            is SearchCriteria -> {
                IntentExtras.putObject(intent, "ExtraCriteria", args)
                intent.putExtra("ExtraSource", Source.SEARCH)
                intent.putExtra("ExtraTerm", args.query)
            }
            is RedirectWithBrandId -> {
                IntentExtras.putObject(intent, "ExtraCriteria", args.searchCriteria)
                intent.putExtra("ExtraSource", Source.OTHER)
                intent.putExtra("ExtraTerm", args.brandName)
                intent.putExtra("ExtraTitle", args.title)
            }
        }

        return intent
    }

}
