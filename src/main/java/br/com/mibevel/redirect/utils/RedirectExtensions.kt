package br.com.mibevel.redirect.utils

import android.content.Context
import br.com.mibevel.provider.model.Redirect

/**
 * Opens [redirect] from this context through [RedirectHelper.openRedirect].
 */
fun Context.openRedirect(redirect: Redirect): Boolean = RedirectHelper.openRedirect(this, redirect)
