/*
 * Shows the store's custom page about subscriptions in the in-app browser, with its address built
 * from the API base string plus the page key.
 */
package br.com.mibevel.subscription.presentation.about

import android.net.Uri
import android.os.Bundle
import br.com.mibevel.browser.presentation.browser.InAppBrowserActivity
import br.com.mibevel.subscription.R

class SubscriptionAboutActivity : InAppBrowserActivity() {

    private val pageKey = "SAIBA MAIS ASSINATURA"

    override fun onCreate(savedInstanceState: Bundle?) {

        // Set before super.onCreate, so the extra is already on the intent when the base
        // activity's creation runs.
        intent.putExtra(
            "ExtraUrl",
            Uri.parse(resources.getString(R.string.MIBEVEL_API) + "/StorePreference/GetCustomPage/" + pageKey)
        )

        super.onCreate(savedInstanceState)

        setTitle(R.string.tab_bar_assinatuas_title)
    }
}
