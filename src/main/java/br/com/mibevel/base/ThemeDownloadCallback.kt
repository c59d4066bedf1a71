/*
 * Passes a theme download's result to InitializedScreen, caching the theme on success.
 */
package br.com.mibevel.base

import download.ThemeCallback
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.service.singleton.Cache

class ThemeDownloadCallback internal constructor(private val screen: InitializedScreen, private val cache: Cache) : ThemeCallback {

    override fun onSuccess(theme: MibevelTheme) {
        // Saving first means the theme is already cached when the screen hears of success.
        cache.saveTheme(theme)
        screen.onDownloadFinished(InitializedScreen.DownloadType.THEME)
    }

    override fun returnError(error: MibevelError) {
        screen.onDownloadCompleted(InitializedScreen.DownloadType.THEME)
    }
}
