/*
 * WebView client for a banner video: URLs open inside the WebView, and once a page finishes it
 * injects JavaScript chosen by the banner's URL, not the page URL just loaded.
 */
package br.com.mibevel.base.widget;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.mibevel.provider.model.BannerVideo;

public final class BannerVideoWebClient extends WebViewClient {
    final BannerVideo video;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning false keeps every navigation inside this WebView instead of handing it to
        // another app.
        return false;
    }

    public void onPageFinished(WebView view, String url) {
        // Case-sensitive match on the banner's URL; each branch checks the view for null before
        // running its script, which works only on an already loaded page.
        if (kotlin.text.StringsKt.contains(video.getUrl(), "youtube", false)) {
            // Hide the player's title bar, YouTube button and fullscreen button
            if (view != null) {
                view.loadUrl("javascript:(function() { document.getElementsByClassName('ytp-chrome-top ytp-show-cards-title')[0].style.display='none';document.getElementsByClassName('ytp-youtube-button ytp-button yt-uix-sessionlink')[0].style.display='none';document.getElementsByClassName('ytp-fullscreen-button ytp-button')[0].style.display='none';})()");
            }
        } else {
            // Restart the video when it ends
            if (view != null) {
                view.loadUrl("javascript:(function() {     var video = document.querySelector('video');    if (video) {        video.addEventListener('ended', function() {                video.currentTime = 0;                video.play();        });    }})()");
            }
        }
    }

    BannerVideoWebClient(BannerVideo bannerVideo) {
        this.video = bannerVideo;
    }
}
