/*
 * Runnable that, for selector 0, reads a product's cart quantity through the vitrine adapter's
 * listener on whatever thread runs it, then posts a HolderRunnable to the main looper with that
 * quantity; any other selector forwards target, payload and extra to AFd1hSDK.c.
 */
package br.com.mibevel.base.adapter

import android.os.Handler
import android.os.Looper
import br.com.mibevel.provider.model.Product
import com.appsflyer.internal.AFd1hSDK

class TaskRunnable(val target: Any, val selector: Int, val payload: Any?, val extra: Any?) : Runnable {

    override fun run() {
        when(selector) {
            0 -> {
                val adapter = target as GridProductVitrineAdapter
                val product = payload as Product
                val holder = extra as GridProductVitrineAdapter.ViewHolder
                val quantity = adapter.listener.getQuantityInCart(product)
                // The holder is updated on the main thread
                Handler(Looper.getMainLooper()).post(HolderRunnable(holder, quantity, 0))
            }
            else -> AFd1hSDK.c(target as AFd1hSDK, payload as Throwable?, extra as String?)
        }
    }
}
