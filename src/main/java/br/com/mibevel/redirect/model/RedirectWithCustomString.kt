/*
 * Pairs a redirect with an optional string, both mutable.
 */
package br.com.mibevel.redirect.model

import br.com.mibevel.provider.model.Redirect

data class RedirectWithCustomString(var redirect: Redirect, var string: String? = null)
