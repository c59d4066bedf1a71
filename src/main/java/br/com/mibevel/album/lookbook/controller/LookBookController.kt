/*
 * Builds the redirect intent that opens the look book cover screen.
 */
package br.com.mibevel.album.lookbook.controller

import android.content.Context
import android.content.Intent

import androidx.annotation.Keep

import br.com.mibevel.album.lookbook.presentation.cover.LookBookCoverActivity
import br.com.mibevel.redirect.utils.DefaultRedirect

@Keep
class LookBookController : DefaultRedirect() {

    /**
     * Ignores the data argument, so every redirect opens the same screen.
     */
    override fun createRedirectIntent(context: Context, data: Any?): Intent {
        return Intent(context, LookBookCoverActivity::class.java)
    }

}
