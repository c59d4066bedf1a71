/*
 * Loads cashback amounts off the main thread and pushes them into the activity as formatted
 * currency. fetchLoadEssentials shows a loading dialog and reads the current client. Only when
 * that client has a non-empty document does it request the wallet on IO, then update the three
 * fields back on main. A null body or any thrown exception shows an error and closes the screen,
 * and each view call is skipped once the activity is finishing or destroyed.
 */
package br.com.mibevel.base.cashback.presenter

import android.util.Log

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.ServiceRetrofit
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter

import cashback.api.CashbackApi

import model.CashbackValues

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CashbackPresenter(private val view: CashbackActivity) {

    private val api: CashbackApi =
            ServiceRetrofit.retrofit.create(CashbackApi::class.java)

    fun fetchLoadEssentials() {
        view.showLoadingDialog(null)
        // This scope is not tied to the activity lifecycle, so the isViewGone checks guard every
        // view call made after the suspending request.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val client = ClientUtils.get()
                // With no client or an empty document, nothing is fetched and only the finally
                // block runs.
                if (client != null && !client.document.isNullOrEmpty()) {
                    // A null response body hits the elvis throw, which sends control to the catch
                    // block.
                    val digitalWallet = withContext(Dispatchers.IO) { api.getCustomerCashback().body() }
                            ?: throw Exception()
                    if (isViewGone()) return@launch
                    // A missing cashbackMobile falls back to a default CashbackValues, and its
                    // amounts are formatted as they stand.
                    val cashbackMobile = digitalWallet.cashbackMobile ?: CashbackValues()
                    view.setTextBalanceAvailable(CurrencyFormatter.formatCurrency(cashbackMobile.balanceAvailable))
                    view.setTextValueTotal(CurrencyFormatter.formatCurrency(cashbackMobile.total))
                    view.setTextValueExpire(CurrencyFormatter.formatCurrency(cashbackMobile.expire))
                }
            } catch (e: Exception) {
                Log.d("Error Cashback", e.message.toString())
                if (!isViewGone()) {
                    view.showError(MibevelError(-1))
                    view.finish()
                }
            } finally {
                // The loading dialog is dismissed on every path while the screen is still open,
                // including when nothing was fetched.
                if (!isViewGone()) view.dismissLoadingDialog()
            }
        }
    }

    private fun isViewGone(): Boolean = view.isFinishing || view.isDestroyed
}
