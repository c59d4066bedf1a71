package br.com.mibevel.checkout.presentation.cashback

import android.util.Log
import androidx.lifecycle.lifecycleScope
import cashback.api.CashbackApi
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.toCashbackBalance

/**
 * Loads the cashback balance for the cart. Any failure shows error -1 and closes the screen.
 */
class CheckoutCashbackPresenter(private val view: CheckoutCashbackActivity) {

    private val repository: CashbackApi = CashbackApiHolder.getCashbackApi()

    fun getCashbackBalance(cart: Cart?) {
        view.showLoadingDialog(null)


        // Runs on Main so the view calls in catch and finally happen on the UI thread. Only the
        // request itself moves to IO. The screen's lifecycleScope cancels it when the screen is
        // destroyed.
        view.lifecycleScope.launch(Dispatchers.Main) {
            try {
                // A missing cart or id is treated as a failure, the same as an empty response
                // body.
                if (cart?.id == null) throw Exception()

                val balance = withContext(Dispatchers.IO) {
                    repository.simulateOrderCashback(cart.id).body()
                } ?: throw Exception()

                view.showBalance(balance.toCashbackBalance())
            }catch (e: CancellationException){
                throw e
            }catch (e: Exception){
                Log.d("Error Cashback", e.message.toString())
                view.showError(MibevelError(-1))
                view.finish()
           }finally { if (!view.isDestroyed) view.dismissLoadingDialog() }
        }

    }
}
