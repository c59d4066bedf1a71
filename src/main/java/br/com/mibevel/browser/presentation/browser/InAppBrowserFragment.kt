/*
 * Shows web content in a NestedWebView, either a URL with its own navigation history or an HTML
 * string whose hex colours are rewritten to rgb() form. Every navigation goes through loadUri,
 * which sends app-scheme URIs to the host activity, hands other non-web schemes to an external
 * app, and loads http(s) pages while recording them in history. goBack and share read that
 * history, and a Handler polls the WebView's progress into the bar until loading finishes. The
 * host must implement HandleCustomUriListener, and onCreateView must bind the views before
 * onViewCreated assigns webView and progress.
 */
package br.com.mibevel.browser.presentation.browser

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import br.com.mibevel.provider.model.Html
import br.com.mibevel.service.singleton.StoreTheme
import okhttp3.HttpUrl
import ui.ViewVisibility

class InAppBrowserFragment : Fragment() {

    interface HandleCustomUriListener {
        fun handleCustomUri(uri: Uri)
    }

    /**
     * Set in onAttach and cleared in onDetach, so custom URIs are ignored while detached.
     */
    private var uriListener: HandleCustomUriListener? = null

    /**
     * Only http(s) pages loaded through loadUri land here, in load order; the last entry is the
     * page currently shown.
     */
    private val history = ArrayList<Uri>()
    private lateinit var in_app_browser_progress: ProgressBar
    private lateinit var in_app_browser_web_view: NestedWebView
    private lateinit var progress: ProgressBar
    private lateinit var webView: NestedWebView
    private val handler = Handler()

    private val progressRunnable by lazy {
        Runnable {
            updateProgress()
        }
    }

    /**
     * Returns true when the URI was handled in-app and false when it was handed to an external
     * activity.
     */
    fun loadUri(url: Uri): Boolean {

        fun shouldBeOnBrowser(url: Uri?): Boolean {
            if (url == null) return false
            val isHttpLink = url.scheme.equals("http", true)
                    || url.scheme.equals("https", true)
            val isCustomUri = url.scheme.equals("app", true)

            return !(isHttpLink || isCustomUri)
        }

        if (url.scheme.equals("app", true)) {
            uriListener?.handleCustomUri(url)
            return true
        }

        if (shouldBeOnBrowser(url)) {
            val intent = Intent(Intent.ACTION_VIEW, url)
            try {
                context?.startActivity(intent)
            } catch (e: Exception) {
                Log.w("Invalid Activity", e.toString())
            }
            return false
        }

        // Recorded before loading, so goBack can rely on the last entry being the page now shown.
        history.add(url)

        // The extra Authorization header is sent only for https URLs whose registrable domain has
        // a first label equal to a fixed store name, compared case-insensitively.
        val isStoreHost = url.scheme.equals("https", true) &&
                HttpUrl.parse(url.toString())?.topPrivateDomain()?.substringBefore(".").equals("examplestore", ignoreCase = true)
        if(isStoreHost){
            val header = mapOf(
                Pair("Authorization", "Bearer YOUR_API_TOKEN")
            )
            webView.loadUrl(url.toString(), header)
        } else {
            webView.loadUrl(url.toString())
        }

        progressRunnable.run()
        return true
    }

    /**
     * Reschedules itself every 33 ms while the WebView reports under 100 percent; at 100 it hides
     * the bar, resets it to 0 and stops posting.
     */
    private fun updateProgress() {
        if (webView.progress >= 100) {
            ViewVisibility.hide(progress)
            progress.setProgress(0, true)
            return
        }

        ViewVisibility.show(progress)

        val currentProgress = webView.progress
        progress.setProgress(currentProgress, true)

        val future: Long = 33
        handler.postDelayed(progressRunnable, future)
    }

    fun share() {
        val shareTitle: String?
        val shareIntent = Intent(Intent.ACTION_SEND)
        // Shares the current page URL; with an empty history, as with HTML content, the text extra
        // is null.
        shareTitle = history.lastOrNull()?.toString()
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle)
        shareIntent.type = "text/plain"

        context?.let { context ->
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.brow_share)))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val html = arguments?.getParcelable<Html>("ExtraHtml")
        var url = arguments?.getParcelable<Uri>("ExtraUrl")
        if (!url?.scheme.equals("http", true) && !url?.scheme.equals("https", true) && url != null) {
            url = Uri.parse("https://${url}")
        }

        webView = in_app_browser_web_view
        progress = in_app_browser_progress

        progress.isIndeterminate = false
        val storeTheme = StoreTheme.getInstance().mibevelTheme

        progress.progressDrawable = ClipDrawable(ColorDrawable(storeTheme.navigationBarItensColor.formattedColor),
            Gravity.START,
            ClipDrawable.HORIZONTAL)
        progress.background = ColorDrawable(storeTheme.navigationBarColor.formattedColor)

        webView.webViewClient = BrowserWebViewClient(this)

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The URL is tried first; if loadUri sends it to an external app, the factories below
        // leave HTML absent, so the activity finishes.
        val hasLoadedContent = when {
            url != null && loadUri(url) -> true
            html != null && html.dom.isNotEmpty() -> {
                // Collect the hex color codes (# plus up to eight following characters) found in the markup
                var dom = ""
                var containsHash = false
                var count = 0
                for (item in html.dom) {
                    if (item.toString()
                            .contains("#")
                    ) {
                        containsHash = true
                    }
                    if (containsHash) {
                        if (count > 7) {
                            containsHash = false
                            count = 0
                        }
                        dom += item.toString()
                        count++
                    }
                }

                // For color:#ff0000;} the collected text is #ff0000;} and splitting it gives
                // #ff0000 and }.
                val htmlPieces = dom.split(";")

                var finalHtml = html.dom

                // Replace each hex color with its rgb(r,g,b) form
                for (piece in htmlPieces) {
                    if (piece != "") {
                        val colorPiece = piece.replace("#", "")
                        val colorPiece2 = colorPiece.replace(" ", "")
                        // Pieces that lack six leading hex digits once # and spaces are removed,
                        // like }, are skipped.
                        if (colorPiece2.length < 6 || !colorPiece2.take(6).all { Character.digit(it, 16) >= 0 }) continue

                        val rgbArray = IntArray(3)

                        for (i in 0..2) {
                            rgbArray[i] = colorPiece2.substring(i * 2, (i * 2) + 2).toInt(16)
                        }

                        val output = "rgb(${rgbArray[0]},${rgbArray[1]},${rgbArray[2]})"
                        // Every occurrence of the piece is replaced, so #ff0000 becomes
                        // rgb(255,0,0) throughout the markup.
                        finalHtml = finalHtml.replace(piece, output)
                    }
                }

                webView.loadData(finalHtml, "text/html", "UTF-8")
                true
            }
            else -> false
        }
        if (!hasLoadedContent) {
            activity?.finish()
        }
    }

    /**
     * Drops the current page and also the previous one, because loadUri appends it again: [A, B,
     * C] becomes [A] and then [A, B] while B loads. With one entry nothing happens.
     */
    fun goBack() {
        if (history.size > 1) {
            history.removeAt(history.size - 1)
            val uri = history[history.size - 1]
            history.removeAt(history.size - 1)
            loadUri(uri)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener; otherwise attaching fails at once.
        if (context is HandleCustomUriListener)
            uriListener = context
        else throw RuntimeException(context.toString()
                + " must implement HandleCustomUriListener")

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.mibevel_fragment_inapp_browser, container, false)

        in_app_browser_web_view = view.findViewById(R.id.in_app_browser_web_view)
        in_app_browser_progress = view.findViewById(R.id.in_app_browser_progress)

        return view
    }

    override fun onDestroyView() {
        // Removes queued progress polls so no pending updateProgress runs against destroyed views.
        handler.removeCallbacks(progressRunnable)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        uriListener = null
    }

    companion object {
        /**
         * Each factory sets a single argument, so onViewCreated receives either a URL or HTML, not
         * both.
         */
        fun newInstance(uri: Uri): InAppBrowserFragment {
            val bundle = Bundle().apply { putParcelable("ExtraUrl", uri) }
            return InAppBrowserFragment().apply { arguments = bundle }
        }

        fun newInstance(html: Html): InAppBrowserFragment {
            val bundle = Bundle().apply { putParcelable("ExtraHtml", html) }
            return InAppBrowserFragment().apply { arguments = bundle }
        }
    }
}
