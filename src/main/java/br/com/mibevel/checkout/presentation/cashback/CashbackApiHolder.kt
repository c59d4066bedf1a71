/*
 * Creates a CashbackApi from the shared Retrofit instance on the first call, then returns that
 * same stored instance on every later call.
 */
package br.com.mibevel.checkout.presentation.cashback

import br.com.mibevel.service.ServiceRetrofit
import cashback.api.CashbackApi

object CashbackApiHolder {

    private var cashbackApi: CashbackApi? = null

    @JvmStatic
    fun getCashbackApi(): CashbackApi {
        if (cashbackApi == null) {
            cashbackApi = ServiceRetrofit.retrofit.create(CashbackApi::class.java)
        }
        return cashbackApi!!
    }
}
