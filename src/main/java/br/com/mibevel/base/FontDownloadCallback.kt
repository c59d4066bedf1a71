/*
 * Passes a font download's result to InitializedScreen: success calls onDownloadFinished and error
 * calls onDownloadCompleted, both with FONT, ignoring the file and error.
 */
package br.com.mibevel.base

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.ServiceFile
import java.io.File

class FontDownloadCallback internal constructor(private val screen: InitializedScreen) : ServiceFile.Callback {

    override fun onError(error: MibevelError) {
        screen.onDownloadCompleted(InitializedScreen.DownloadType.FONT)
    }

    override fun onSuccess(file: File) {
        screen.onDownloadFinished(InitializedScreen.DownloadType.FONT)
    }
}
