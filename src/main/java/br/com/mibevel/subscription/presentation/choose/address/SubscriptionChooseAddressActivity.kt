/*
 * Turns the choose screen into a billing-address picker, with SubscriptionAddressPresenter as both
 * presenter and the driver of this view. onCreate reads the group from the intent, sets the texts
 * and adds an action row whose clicks go to an ActivityClickDispatcher. It then starts the
 * presenter with the group. When a screen started with request 335 comes back with RESULT_OK, the
 * presenter selects the last address.
 */
package br.com.mibevel.subscription.presentation.choose.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import br.com.mibevel.base.ActivityClickDispatcher
import br.com.mibevel.subscription.R
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup
import br.com.mibevel.subscription.presentation.choose.ChooseSubscriptionListener
import br.com.mibevel.subscription.presentation.choose.SubscriptionChooseActivity
import com.google.gson.Gson
import app.subscription.address.AddressView
import app.subscription.address.SubscriptionAddressPresenter

class SubscriptionChooseAddressActivity : SubscriptionChooseActivity(), AddressView {

    /**
     * It is built at construction with this activity as its view and also stored as presenter, so
     * the base apply button reaches the same object.
     */
    private val addressPresenter = SubscriptionAddressPresenter(this)
    override var presenter: ChooseSubscriptionListener = addressPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.address)
        // A missing extra becomes an empty string, and a parse that throws or gives null finishes
        // the activity and returns before any view is set up.
        val group = intent?.run { try {
            Gson().fromJson(getStringExtra("SubscriptionExtra") ?: "" , DTOSubscriptionGroup::class.java)
        } catch (e: Exception) { null } } ?: run {
            finish()
            return
        }

        titleView.setText(R.string.where_billing)
        applyButton.setText(R.string.apply)

        // The action row goes into the base container below the list, and its clicks are handed to
        // ActivityClickDispatcher.
        val action = LayoutInflater.from(context).inflate(R.layout.subscription_action, container, false)
        container.addView(action)
        action.setOnClickListener(ActivityClickDispatcher(this, 0x1a))
        addressPresenter.start(group)
    }

    override fun close() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            335 -> {
                if (resultCode == Activity.RESULT_OK) {
                    addressPresenter.selectLastAddress()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
