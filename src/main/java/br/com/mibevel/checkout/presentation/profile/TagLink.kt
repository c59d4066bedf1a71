package br.com.mibevel.checkout.presentation.profile

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * A link inside a text that TextParser builds: its shown text, its address, and what a tap on it
 * does (onClick gets the link).
 */
class TagLink(val text: String, val url: String, val onClick: (TagLink?) -> Unit) {

    /** Opens the address in the device's browser. */
    fun open(context: Context?) {
        context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
