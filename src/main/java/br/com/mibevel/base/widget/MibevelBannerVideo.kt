/*
 * Embeds a video banner: a WebView with JavaScript on, a BannerVideoWebClient built from the
 * banner, and the banner's URL loaded immediately.
 */
package br.com.mibevel.base.widget

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import br.com.mibevel.base.HomeActivity
import br.com.mibevel.base.R
import br.com.mibevel.provider.model.BannerVideo

class MibevelBannerVideo(context: HomeActivity, element: BannerVideo, lifecycle: Lifecycle) : LinearLayout(context) {

    private var youtubePlayer: WebView

    init {
        View.inflate(context, R.layout.view_banner_video, this)
        youtubePlayer = findViewById(R.id.youtube_player)
        val webSettings: WebSettings = youtubePlayer.settings
        webSettings.javaScriptEnabled = true

        // The client is set before loadUrl so it handles the very first page load.
        youtubePlayer.webViewClient = BannerVideoWebClient(element)
        youtubePlayer.loadUrl(element.url)
    }
}
