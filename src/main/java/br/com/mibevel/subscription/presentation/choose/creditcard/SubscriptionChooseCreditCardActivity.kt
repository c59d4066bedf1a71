/*
 * Turns the choose screen into a credit-card picker, with SubscriptionPaymentPresenter as
 * presenter. onCreate builds the presenter, reads the group from the intent and starts the
 * presenter with it. The presenter then calls setPayments, which gives each payment method one
 * radio labelled with its systemName, at the same index as in the list.
 */
package br.com.mibevel.subscription.presentation.choose.creditcard

import android.os.Bundle
import br.com.mibevel.subscription.R
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup
import br.com.mibevel.subscription.presentation.choose.SubscriptionChooseActivity
import com.google.gson.Gson
import app.subscription.dto.SubscriptionPaymentMethod
import app.subscription.payment.PaymentView
import app.subscription.payment.SubscriptionPaymentPresenter

class SubscriptionChooseCreditCardActivity : SubscriptionChooseActivity(), PaymentView {

    override fun close() {
        finish()
    }

    override fun setPayments(options: List<SubscriptionPaymentMethod>, selected: Int) {
        showSubscriptionGroups(selected, options.map { getString(R.string.credit_card_name, it.systemName, null) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val paymentPresenter = SubscriptionPaymentPresenter(this)
        // It is assigned before super.onCreate, so the base's lateinit field is set before the
        // base wires up apply.
        presenter = paymentPresenter
        super.onCreate(savedInstanceState)
        setTitle(R.string.credit_card)
        // A missing or unparseable extra finishes the activity without starting the presenter.
        val group = intent?.run { try {
            Gson().fromJson(getStringExtra("SubscriptionExtra") ?: "" , DTOSubscriptionGroup::class.java)
        } catch (e: Exception) { null } } ?: run {
            finish()
            return
        }

        titleView.setText(R.string.which_credit_card_billing)
        applyButton.setText(R.string.apply)
        paymentPresenter.start(group)
    }
}
