/*
 * Shows a screen titled for subscriptions, with an up button and a vertical list of four fixed
 * Portuguese weekly frequency choices fed to a PaydayAdapter.
 */
package br.com.mibevel.subscription.presentation.payday

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.payday.PaydayAdapter
import br.com.mibevel.subscription.R
import br.com.mibevel.utils.ui.MibevelBaseActivity

class SubscriptionChoosePayDayActivity : MibevelBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.mbfq_subscription_activity_choose_day)

        setTitle(R.string.subscription_activity_title)
        setDisplayHomeAsUpEnabled(true)

        val adapter = PaydayAdapter()
        adapter.setItems(arrayListOf("Uma vez por semana", "2 vez por semana", "3 vez por semana", "4 vez por semana"))
        // The list is looked up as nullable, so a layout without it leaves the screen empty
        // instead of crashing.
        val recyclerView: RecyclerView? = findViewById(R.id.list)
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(context)
    }

}
