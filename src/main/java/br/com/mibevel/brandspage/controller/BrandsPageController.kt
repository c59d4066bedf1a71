/*
 * Maps the brands-page redirect to an intent that opens BrandSpotlightActivity.
 */
package br.com.mibevel.brandspage.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.brandspage.presentation.brandspotlight.BrandSpotlightActivity
import br.com.mibevel.redirect.utils.DefaultRedirect

/**
 * BRANDS_PAGE (redirect 60, the `featuredbrands` link): the brands in the spotlight.
 */
@Keep
class BrandsPageController : DefaultRedirect() {
    /**
     * The data argument is ignored, so the intent has no extras.
     */
    override fun createRedirectIntent(context: Context, data: Any?): Intent = Intent(context, BrandSpotlightActivity::class.java)
}
