/*
 * Connects a ServiceCallback to an InitializedScreen: errors go to showError, and success marks
 * the session created, discarding the returned string.
 */
package br.com.mibevel.base

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.ServiceCallback

class ScreenServiceCallback(private val screen: InitializedScreen): ServiceCallback {
    override fun returnError(error: MibevelError) {
       screen.showError(error)
    }

    override fun returnSuccess(stringReturn: String) {
        InitializedScreen.markSessionCreated(screen)
    }
}
