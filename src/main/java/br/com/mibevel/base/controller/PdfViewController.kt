package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.pdfview.PDFViewActivity
import br.com.mibevel.redirect.utils.DefaultRedirect

/**
 * The PDF_VIEW module (redirect type 1007, a description's PDF link): shows the PDF at a URL, given
 * as a string or as a Redirect's ContentUrl.
 */
@Keep
open class PdfViewController : DefaultRedirect() {

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        val intent = Intent(context, PDFViewActivity::class.java)
        when (args) {
            is String -> intent.putExtra("url", args)
            is Redirect -> intent.putExtra("url", args.contentUrl)
        }
        return intent
    }
}
