/*
 * Shows the signed-in client's subscription groups in a list and sends taps on to other screens.
 * onCreate binds the RecyclerView to the adapter and asks the presenter to load. The presenter's
 * callback answers through the view methods, either filling the list or opening the about screen.
 * A tapped group opens the details screen for a result, and a RESULT_OK reply triggers a fresh
 * load.
 */
package br.com.mibevel.subscription.presentation.list

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.subscription.R
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup
import br.com.mibevel.subscription.presentation.about.SubscriptionAboutActivity
import br.com.mibevel.subscription.presentation.details.SubscriptionDetailsActivity
import br.com.mibevel.utils.ui.MibevelBaseActivity
import ui.put
import ui.show

class SubscriptionListActivity : MibevelBaseActivity(), SubscriptionListView, SubscriptionListAdapter.SubscriptionItemListener {

    /**
     * The presenter receives this activity as its view, so load results come back through the view
     * methods below.
     */
    private var presenter = SubscriptionListPresenter(this)
    private lateinit var list: RecyclerView
    private val adapter: SubscriptionListAdapter by lazy {
        SubscriptionListAdapter(this)
    }

    override fun showSubscriptionGroups(items: List<DTOSubscriptionGroup>) {
        adapter.setItems(items)
        list.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_subscription_list)

        setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.mibevel_activity_subscriptions_title)

        val list = findViewById<RecyclerView?>(R.id.list)
        if (list != null) {

            this.list = list
            list.adapter = adapter
            list.layoutManager = LinearLayoutManager(context)
        }

        presenter.loadSubscriptions()
    }

    override fun onItemSelected(item: DTOSubscriptionGroup) {

        val intent = Intent(this, SubscriptionDetailsActivity::class.java)
        intent.put("ExtraSubscriptionGroup", item)
        // This request code must match the one checked in onActivityResult, or the reload after
        // the details screen will not happen.
        startActivityForResult(intent, 573)
    }

    override fun onAboutSelected() {
        // The footer tap reuses showEmptyState, which here opens the about screen rather than
        // changing this list.
        showEmptyState()
    }

    override fun showEmptyState() {
        startActivity(Intent(this, SubscriptionAboutActivity::class.java))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == 573) {
            if (resultCode == RESULT_OK) {

                // Only a RESULT_OK reply reloads, so a details screen closed any other way leaves
                // the current list as it is.
                presenter.loadSubscriptions()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
