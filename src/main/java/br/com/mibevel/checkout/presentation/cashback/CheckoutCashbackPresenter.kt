package br.com.mibevel.checkout.presentation.cashback

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import cashback.api.CashbackApi
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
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
        // request itself moves to IO.
        val job = CoroutineScope(Dispatchers.Main).launch {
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
        val callbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(activity: Activity) {
                if (activity === view) job.cancel()
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        }
        val application = view.application
        application.registerActivityLifecycleCallbacks(callbacks)
        job.invokeOnCompletion { application.unregisterActivityLifecycleCallbacks(callbacks) }

    }
}
