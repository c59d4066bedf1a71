/*
 * Dismisses the loading dialog, shows the error, then closes through showSuccess, which skips the
 * removal step in confirm.
 */
package br.com.mibevel.subscription.presentation.create

import br.com.mibevel.provider.model.MibevelError

internal class ErrorShownTask(private val presenter: SubscriptionCreatePresenter, private val error: MibevelError) : Runnable {
	override fun run() {
		presenter.view.dismissLoadingDialog()
		presenter.view.showError(error)
		presenter.view.showSuccess()
	}
}
