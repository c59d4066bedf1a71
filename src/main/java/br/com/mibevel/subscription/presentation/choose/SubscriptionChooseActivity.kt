/*
 * Lets the user pick one entry from a radio list and passes the pick to a presenter, as a base
 * that subclasses supply with a presenter, texts and data. The presenter fills the list through
 * showSubscriptionGroups, where each radio's id is its index. The check listener turns apply on or
 * off, and apply sends the checked index to onSubscriptionSelected. showSubscriptionGroup hands
 * the chosen group back to the caller as RESULT_OK and finishes.
 */
package br.com.mibevel.subscription.presentation.choose

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.mibevel.subscription.R
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.widget.MibevelButton
import ui.IntentExtras

open class SubscriptionChooseActivity : MibevelBaseActivity(), ChooseSubscriptionView {
    /**
     * Subclasses must assign this before apply can be clicked, since reading a lateinit field that
     * was never set throws.
     */
    protected open lateinit var presenter: ChooseSubscriptionListener

    /**
     * These lazy lookups run on first use, so they must not be touched before setContentView in
     * onCreate, and the !! fails at once if the layout lacks the id.
     */
    private val options by lazy { findViewById<RadioGroup>(R.id.options)!! }
    protected val titleView by lazy { findViewById<TextView>(R.id.title)!! }
    protected val applyButton by lazy { findViewById<MibevelButton>(R.id.apply_button)!! }
    protected val container by lazy { findViewById<ViewGroup>(R.id.container)!! }

    private fun setApplyEnabled(enabled: Boolean) {
        applyButton.isEnabled = enabled
        // 1 and 4 are MibevelButton color styles
        if (enabled) {
            applyButton.setColor(1)
        } else {
            applyButton.setColor(4, ContextCompat.getColor(context, R.color.mibevel_gray_3))
        }
    }

    companion object {
        /**
         * Static forms of the check and apply handlers in onCreate, where -1 is the RadioGroup
         * value for nothing checked.
         */
        @JvmStatic
        fun onOptionChecked(activity: SubscriptionChooseActivity, checkedId: Int) = activity.setApplyEnabled(checkedId != -1)
        @JvmStatic
        fun onChooseClicked(activity: SubscriptionChooseActivity) {
            if (activity.options.checkedRadioButtonId != -1) activity.presenter.onSubscriptionSelected(activity.options.checkedRadioButtonId)
        }
    }

    override fun showSubscriptionGroup(subscription: DTOSubscriptionGroup) {
        val intent = Intent()
        // The group is stored under the key that the subclasses read back with getStringExtra and
        // Gson.
        IntentExtras.putObjectExtra(intent, "SubscriptionExtra", subscription)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun showSubscriptionGroups(selected: Int, options: List<String>) {
        // Clearing first stops a repeated call from appending to the earlier list.
        this.options.removeAllViews()
        val inflater = LayoutInflater.from(context)
        options.forEachIndexed { index, option ->
            val radio = inflater.inflate(R.layout.subscription_radio, this.options, false) as RadioButton
            // The radio id is the option index, so the checked id that apply reads is the position
            // in options.
            radio.id = index
            radio.text = option
            this.options.addView(radio)
        }
        // An out-of-range value such as -1, or 3 with three options, leaves nothing checked and
        // apply disabled, while selected 2 with three options checks the third radio.
        if (selected in 0 until options.size)
            this.options.check(selected)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_choose)
        setDisplayHomeAsUpEnabled(true)
        applyButton.setOnClickListener {
            if (options.checkedRadioButtonId != -1) {
                presenter.onSubscriptionSelected(options.checkedRadioButtonId)
            }
        }
        options.setOnCheckedChangeListener { _, checkedId -> setApplyEnabled(checkedId != -1) }
        // Apply starts disabled. check() in showSubscriptionGroups fires the listener above, which
        // enables it.
        setApplyEnabled(false)
    }
}
