/*
 * Asks the SearchApi singleton for the fixed prices of a SKU and hands each successful result to
 * the widget's bindPrices. Errors are dropped, so the widget is left as it was.
 */
package br.com.mibevel.base.widget

import app.api.PricesCallback
import app.api.SearchApi
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.PricesFixedReturn

class TakeMoreForLessPresenter constructor(private val widget: TakeMoreForLessWidget) {

    private val pricesCallback = object : PricesCallback {

        override fun onPricesFixed(result: PricesFixedReturn) {
            widget.bindPrices(result)
        }

        override fun returnError(error: MibevelError) { }

    }

    fun loadPrices(skuId: String) {
        SearchApi.getInstance().fetchFixedPrices(skuId, pricesCallback)
    }
}
