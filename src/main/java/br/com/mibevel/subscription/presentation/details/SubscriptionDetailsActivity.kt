/*
 * Shows one subscription group and lets the user edit it through four chooser screens or change
 * its status through confirmation dialogs. onCreate reads the group from the launching intent and
 * passes it to the presenter. The overridden view methods then bind the group and its products to
 * the layout and to the list adapter. The group is kept in a shared field that the chooser
 * launchers send on. Edited groups returned by those screens go back to the presenter and are also
 * set as this screen's own result.
 */
package br.com.mibevel.subscription.presentation.details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.subscription.R
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup
import br.com.mibevel.subscription.presentation.choose.address.SubscriptionChooseAddressActivity
import br.com.mibevel.subscription.presentation.choose.creditcard.SubscriptionChooseCreditCardActivity
import br.com.mibevel.subscription.presentation.choose.frequency.SubscriptionChooseFrequencyActivity
import br.com.mibevel.subscription.presentation.choose.payday.SubscriptionChoosePayDayActivity
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.formatter.DateFormatter
import app.subscription.dto.SubscriptionProduct
import ui.extra
import ui.hide
import ui.put
import ui.show

/**
 * Acts as both the presenter's view and the status dialog's listener. Each status action from the
 * dialog asks for confirmation in a MibevelDialog before it calls the matching presenter method.
 */
class SubscriptionDetailsActivity : MibevelBaseActivity(), SubscriptionDetailsView, SubscriptionDetailsDialog.DetailsActionListener {

    /**
     * Built during construction with this activity as its view, so the presenter holds a reference
     * to the activity for its whole life.
     */
    private var presenter = SubscriptionDetailsPresenter(this)
    /**
     * Assigned only in showSubscriptionGroup. The chooser launchers read it, so calling one before
     * the first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var detail: DTOSubscriptionGroup

    /**
     * Attached to the RecyclerView in onCreate. It is fed the group in showSubscriptionGroup and
     * the products in showDetailItems.
     */
    private val adapter by lazy { SubscriptionAdapter() }

    /**
     * These lookups run on first access, which must come after setContentView. The !! makes a
     * missing id fail at that first access instead of later.
     */
    private val tvPayDay by lazy { findViewById<TextView>(R.id.subscription_details_tv_pay_day)!! }
    private val tvCreditCard by lazy { findViewById<TextView>(R.id.subscription_details_tv_credit_card)!! }
    private val tvNextPaymentDate by lazy { findViewById<TextView>(R.id.subscription_details_tv_next_payment)!! }
    private val tvBeginPaymentDate by lazy { findViewById<TextView>(R.id.subscription_details_tv_begin_payment)!! }
    private val tvAddress by lazy { findViewById<TextView>(R.id.subscription_details_tv_address)!! }
    private val tvFrequencyDelivery by lazy { findViewById<TextView>(R.id.subscription_details_tv_frequency)!! }
    private val skippedView by lazy { findViewById<View>(R.id.subscription_details_tv_delivery_skipped)!! }
    private val viewCanceled: View by lazy { findViewById<View>(R.id.view_subscription_canceled) }
    private val viewPaused: View by lazy { findViewById<View>(R.id.view_subscription_paused) }
    private val btManageSubscription: Button by lazy { findViewById<Button>(R.id.subscription_bt_detail_manage) }

    // Items
    private val imFrequency by lazy { findViewById<View>(R.id.subscription_details_tv_frequency_edit) }
    private val imPayDay by lazy { findViewById<View>(R.id.subscription_details_tv_pay_day_edit) }
    private val imAddress by lazy { findViewById<View>(R.id.subscription_details_tv_address_edit) }
    private val imPayment by lazy { findViewById<View>(R.id.subscription_details_tv_credit_card_edit) }

    /**
     * Passes the group's status and the negation of isSkipped. The dialog reports the user's
     * choice back through the on* callbacks of DetailsActionListener.
     */
    private fun showStatusDialog(detail: DTOSubscriptionGroup) {
        SubscriptionDetailsDialog(context, this, detail.status, !detail.isSkipped).show()
    }

    /**
     * All four launchers send the current group under "SubscriptionExtra" with the same request
     * code 751. onActivityResult can therefore handle every chooser in one branch, and it expects
     * the edited group back under that same key.
     */
    private fun openCreditCardChooser() {
        val intent = Intent(this, SubscriptionChooseCreditCardActivity::class.java)
        intent.put("SubscriptionExtra", detail)
        startActivityForResult(intent, 751)
    }

    private fun openFrequencyChooser() {
        val intent = Intent(this, SubscriptionChooseFrequencyActivity::class.java)
        intent.put("SubscriptionExtra", detail)
        startActivityForResult(intent, 751)
    }

    private fun openAddressChooser() {
        val intent = Intent(this, SubscriptionChooseAddressActivity::class.java)
        intent.put("SubscriptionExtra", detail)
        startActivityForResult(intent, 751)
    }

    private fun openPayDayChooser() {
        val intent = Intent(this, SubscriptionChoosePayDayActivity::class.java)
        intent.put("SubscriptionExtra", detail)
        startActivityForResult(intent, 751)
    }

    /**
     * Rebinds the whole screen from the given group and stores it for the chooser launchers and
     * the status dialog.
     */
    override fun showSubscriptionGroup(detail: DTOSubscriptionGroup) {
        this.detail = detail

        adapter.setSubscriptionDetail(detail)

        // CANCELED shows its banner and hides the manage button, and PAUSED shows the paused
        // banner. Any other status hides both banners.
        when (detail.status) {
            DTOSubscriptionGroup.Status.CANCELED -> {
                viewCanceled.show()
                btManageSubscription.hide()
            }
            DTOSubscriptionGroup.Status.PAUSED -> viewPaused.show()
            else -> {
                viewCanceled.hide()
                viewPaused.hide()
            }
        }

        // A canceled group gets its edit icons hidden and no row click listeners, so its rows
        // cannot be edited. Otherwise each row opens its chooser, and setOnClickListener replaces
        // any listener from an earlier bind instead of adding to it.
        if (detail.status == DTOSubscriptionGroup.Status.CANCELED) {
            imFrequency.hide()
            imAddress.hide()
            imPayment.hide()
            imPayDay.hide()
        } else {
            findViewById<View>(R.id.subscription_details_frequency_container)
                    .setOnClickListener { openFrequencyChooser() }
            findViewById<View>(R.id.subscription_details_credit_card_container)
                    .setOnClickListener { openCreditCardChooser() }
            findViewById<View>(R.id.subscription_details_address_container)
                    .setOnClickListener { openAddressChooser() }
            findViewById<View>(R.id.subscription_details_pay_day_container)
                    .setOnClickListener { openPayDayChooser() }
        }

        // The comparison with true means a null flag is treated as not skipped.
        if (detail.isSkipped == true) {
            skippedView.show()
        } else {
            skippedView.hide()
        }

        // This runs only when both plan and frequency are non-null; otherwise the frequency text
        // keeps whatever it showed before. For example, an interval of 30 is formatted into the
        // string as "30".
        detail.plan?.frequency?.apply {
            tvFrequencyDelivery.text = getString(R.string.subscription_every_days, this.interval.toString())
        }

        // A null purchase day or payment method flows straight into the text. For the card text,
        // the system name is the first format argument and null the second.
        tvPayDay.text = detail.purchaseSettings?.purchaseDay
        tvCreditCard.text = tvCreditCard.context.getString(R.string.subscription_credit_card,
                detail.purchaseSettings?.paymentMethod?.systemName,
                null)

        tvNextPaymentDate.text = DateFormatter.formatIsoDateString(context, "", DateFormatter.Type.DATE_ONLY)
        tvBeginPaymentDate.text = DateFormatter.formatIsoDateString(context, "", DateFormatter.Type.DATE_ONLY)
        tvAddress.text = detail.shippingAddress?.getStringAddress()

        // The lambda captures this call's group, so each bind points the dialog at the newest
        // data.
        btManageSubscription.setOnClickListener { showStatusDialog(detail) }
    }

    override fun showDetailItems(products: List<SubscriptionProduct>) {
        adapter.setItems(products)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_details)
        setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.subscription_details)

        // Without the group extra the screen finishes before binding anything. The return keeps
        // the presenter from being called.
        val detail = intent?.extra<DTOSubscriptionGroup>("ExtraSubscriptionGroup")

        if (detail == null) {
            finish()
            return
        }

        // The safe calls mean that if the list view is not found, no adapter or layout manager is
        // attached.
        findViewById<RecyclerView>(R.id.rv_subscriptions).apply {
            this?.adapter = this@SubscriptionDetailsActivity.adapter
            this?.layoutManager = LinearLayoutManager(this@SubscriptionDetailsActivity.context)
        }

        // The screen is filled only through the presenter's later calls to the view methods.
        presenter.setSubscription(detail)

    }

    /**
     * Puts the group under "ExtraSubscriptionGroup", the key onCreate reads, so whoever opened
     * this screen gets the updated group. setResult does not finish the activity.
     */
    override fun showSubscriptionGroupDetails(subscription: DTOSubscriptionGroup) {
        Intent().apply {
            put("ExtraSubscriptionGroup", subscription)
            setResult(Activity.RESULT_OK, this)
        }
    }

    /**
     * The secondary button only dismisses the dialog. The positive button dismisses it first and
     * then asks the presenter to act; the other status dialogs follow the same pattern.
     */
    override fun onUnskipNextDelivery() {
        MibevelDialog(this, MibevelDialog.Type.INFORMATION).apply {
            setTitle(R.string.message_unskip)
            setMessageRes(R.string.message_unskip_message)
            setSecondaryButtonTextRes(R.string.button_no_unskip)
            setSecondaryButtonListener { dismiss() }
            setPositiveButtonTextRes(R.string.unskip)
            setPositiveButtonListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismiss()
                    presenter.unskipNextDelivery()
                }
            })
            show()
        }
    }

    override fun onPauseSubscription() {
        MibevelDialog(this, MibevelDialog.Type.INFORMATION).apply {
            setTitle(R.string.title_pause_subscription)
            setMessageRes(R.string.message_pause_subscription)
            setSecondaryButtonTextRes(R.string.cancel)
            setSecondaryButtonListener { dismiss() }
            setPositiveButtonTextRes(R.string.ok)
            setPositiveButtonListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismiss()
                    presenter.pauseSubscription()
                }
            })
            show()
        }
    }

    override fun onActivateSubscription() {
        MibevelDialog(this, MibevelDialog.Type.INFORMATION).apply {
            setTitle(R.string.title_activate_subscription)
            setMessageRes(R.string.message_activate_subscription)
            setSecondaryButtonTextRes(R.string.cancel)
            setSecondaryButtonListener { dismiss() }
            setPositiveButtonTextRes(R.string.ok)
            setPositiveButtonListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismiss()
                    presenter.activateSubscription()

                }
            })
            show()
        }
    }

    override fun onSkipNextDelivery() {
        MibevelDialog(this, MibevelDialog.Type.INFORMATION).apply {
            setTitle(R.string.message_skip)
            setMessageRes(R.string.message_skip_message)
            setSecondaryButtonTextRes(R.string.button_no)
            setSecondaryButtonListener { dismiss() }
            setPositiveButtonTextRes(R.string.skip)
            setPositiveButtonListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismiss()
                    presenter.skipNextDelivery()
                }
            })
            show()
        }
    }

    /**
     * Code 751 covers every chooser. A result counts only with RESULT_OK, non-null data and the
     * extra present, and the elvis return also drops an extra that cannot be read as a group.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {

            751 -> {
                if (resultCode == RESULT_OK && data != null && data.hasExtra("SubscriptionExtra")) {
                    val detail = data.extra<DTOSubscriptionGroup>("SubscriptionExtra") ?: return

                    // The edited group is sent to the presenter and also set as this screen's
                    // result, so both this screen and its caller see the change.
                    presenter.setSubscription(detail)

                    Intent().apply {
                        put("ExtraSubscriptionGroup", detail)
                        setResult(Activity.RESULT_OK, this)
                    }
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCancelSubscription() {
        MibevelDialog(this, MibevelDialog.Type.INFORMATION).apply {
            setTitle(R.string.subscription_dialog_cancel_message_title)
            setMessageRes(R.string.subscription_dialog_cancel_message)
            setSecondaryButtonTextRes(R.string.cancel)
            setSecondaryButtonListener { dismiss() }
            setPositiveButtonTextRes(R.string.ok)
            setPositiveButtonListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismiss()
                    presenter.cancelSubscription()
                }
            })
            show()
        }
    }

    /**
     * Static wrappers that let other code reach the private launchers. They read the detail field,
     * so they must run only after showSubscriptionGroup.
     */
    companion object {
        @JvmStatic
        fun openPayDayChooser(activity: SubscriptionDetailsActivity) = activity.openPayDayChooser()

        @JvmStatic
        fun openAddressChooser(activity: SubscriptionDetailsActivity) = activity.openAddressChooser()
        @JvmStatic
        fun openFrequencyChooser(activity: SubscriptionDetailsActivity) = activity.openFrequencyChooser()
        @JvmStatic
        fun showStatusDialog(activity: SubscriptionDetailsActivity, detail: DTOSubscriptionGroup) = activity.showStatusDialog(detail)
    }
}
