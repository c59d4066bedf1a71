package br.com.mibevel.brandspage.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.brandspage.presentation.brandlist.BrandListActivity
import br.com.mibevel.redirect.utils.DefaultRedirect

/**
 * BRANDS_LIST (redirect 61, the `brandlist` link): the list of the store's brands.
 */
@Keep
class BrandsListController : DefaultRedirect() {
    override fun createRedirectIntent(context: Context, data: Any?): Intent = Intent(context, BrandListActivity::class.java)
}
