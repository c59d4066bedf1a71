/*
 * Handles the store configuration download for an InitializedScreen. On success it caches the
 * preference, applies it to StoreConfig, preloads the navigation menu icons through Glide, then
 * reports CONFIG as finished. On failure it records the error code as the download state and
 * reports CONFIG as completed instead.
 */
package br.com.mibevel.base

import download.StorePreferenceCallback
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.Cache
import br.com.mibevel.service.singleton.StoreConfig
import com.bumptech.glide.Glide

class ConfigDownloadCallback internal constructor(private val screen: InitializedScreen, private val cache: Cache) : StorePreferenceCallback {

    override fun onSuccess(store: StorePreference) {
        // State 0 marks success; returnError stores the error code here instead.
        InitializedScreen.setDownloadState(screen, 0)

        cache.saveStorePreference(store)
        StoreConfig.updateConfig(store)

        val menu = StoreConfig.getNavigationMenu(store.getConfiguration())
        if (null != menu) {
            for (customMenuSection in menu.getSections()) {
                // Null or empty icon strings are skipped, so Glide only gets real sources.
                if (null != customMenuSection.getIcon() && customMenuSection.getIcon()!!.isNotEmpty()) {
                    Glide.with(MibevelApplication.getInstance())
                            .load(customMenuSection.getIcon())
                            .preload()
                }

                for (customMenuItem in customMenuSection.getItems()) {
                    if (null != customMenuItem.getIcon() && customMenuItem.getIcon()!!.isNotEmpty()) {
                        Glide.with(MibevelApplication.getInstance())
                                .load(customMenuItem.getIcon())
                                .preload()
                    }
                }
            }
        }

        screen.onDownloadFinished(InitializedScreen.DownloadType.CONFIG)
    }

    override fun returnError(error: MibevelError) {
        // The error code becomes the state through toInt.
        InitializedScreen.setDownloadState(screen, error.getCode().toInt())
        screen.onDownloadCompleted(InitializedScreen.DownloadType.CONFIG)
    }
}
