/*
 * Turns the choose screen into a pay-day picker, with PayDayPresenter as presenter. It uses the
 * same intent parsing as the other pickers, sets the frequency title and the who_many_times
 * heading, and passes the parsed group to setSubscription.
 */
package br.com.mibevel.subscription.presentation.choose.payday

import android.os.Bundle
import br.com.mibevel.subscription.R
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup
import br.com.mibevel.subscription.presentation.choose.SubscriptionChooseActivity
import com.google.gson.Gson
import subscriptionpayday.PayDayPresenter
import subscriptionpayday.PayDayView

class SubscriptionChoosePayDayActivity : SubscriptionChooseActivity(), PayDayView {

    override fun close() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val payDayPresenter = PayDayPresenter(this)
        // It is assigned before super.onCreate, so the base's lateinit field is set first.
        presenter = payDayPresenter
        super.onCreate(savedInstanceState)
        setTitle(R.string.frequency)
        // A missing or unparseable extra finishes the activity without a call to setSubscription.
        val group = intent?.run { try {
            Gson().fromJson(getStringExtra("SubscriptionExtra") ?: "" , DTOSubscriptionGroup::class.java)
        } catch (e: Exception) { null } } ?: run {
            finish()
            return
        }

        titleView.setText(R.string.who_many_times)
        applyButton.setText(R.string.apply)
        payDayPresenter.setSubscription(group)
    }
}
