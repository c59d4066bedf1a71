/*
 * Handles the reply of a device session request. On failure, it marks that step as failed on the
 * screen, records the error code as the download state, and still reports the CONFIG download as
 * completed, so the screen's startup flow goes on.
 */
package br.com.mibevel.base

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.ServiceCallback
import br.com.mibevel.utils.base.DeviceUtil

// Stores the SizeBay session id returned by the service.
class DeviceSessionCallback(private val screen: br.com.mibevel.base.InitializedScreen) :
    ServiceCallback {
    override fun returnSuccess(stringReturn: String) {
        val s = InitializedScreen.Companion.getContext(screen)
        DeviceUtil.setDevice(
            s,
            DeviceUtil.InfoType.SizeBaySessionId,
            stringReturn.replace("\"", ""),
            false)
    }

    override fun returnError(error: MibevelError) {
        InitializedScreen.Companion.markSizeBayFailed(screen)
        InitializedScreen.Companion.setDownloadState(screen, error.code.toInt())
        screen.onDownloadCompleted(br.com.mibevel.base.InitializedScreen.DownloadType.CONFIG)
    }
}
