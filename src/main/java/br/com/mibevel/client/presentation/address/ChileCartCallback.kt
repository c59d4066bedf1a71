/*
 * Ends the Chile address screen through the presenter's activity once its cart request returns.
 * Success also tells the external actions that the addresses changed, while an error is shown. On
 * both paths the loading dialog is hidden and the activity finishes with RESULT_OK.
 */
package br.com.mibevel.client.presentation.address

import android.app.Activity
import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError

internal class ChileCartCallback(private val presenter: ClientAddressChilePresenter) : JsonResponseCallback<Cart>(Cart::class.java) {
    override fun onSuccess(result: Cart) {
        presenter.clientInformeActionsExternalApis.onAddressesChanged()
        presenter.activity.dismissLoadingDialog()
        presenter.activity.setResult(Activity.RESULT_OK)
        presenter.activity.finish()
    }

    override fun onError(error: MibevelError) {
        presenter.activity.dismissLoadingDialog()
        presenter.activity.showError(error)
        presenter.activity.setResult(Activity.RESULT_OK)
        presenter.activity.finish()
    }

}
