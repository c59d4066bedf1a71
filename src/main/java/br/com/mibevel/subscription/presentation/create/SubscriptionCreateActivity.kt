/*
 * Lets the user pick a subscription option for a cart item. The item arrives either as JSON in the
 * intent, or as a product, sku and quantity that the presenter adds to the cart first. The
 * presenter fills a radio group with one button per option, and the button ids equal the option
 * indexes. Apply sends the checked id back to the presenter. Every finish() is routed through
 * presenter.confirm(), which may remove the added product before the screen really closes through
 * close() or showSuccess().
 */
package br.com.mibevel.subscription.presentation.create

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.widget.MibevelButton
import com.google.gson.Gson

class SubscriptionCreateActivity : MibevelBaseActivity(), CreateSubscriptionView {

	companion object {
		@JvmStatic
		fun onApplyClicked(activity: SubscriptionCreateActivity) {
			// A checkedRadioButtonId of -1 means nothing is checked.
			if (activity.options.checkedRadioButtonId != -1) {
				activity.presenter.changeSubscription(activity.options.checkedRadioButtonId)
			}
		}

		@JvmStatic
		fun onOptionChecked(activity: SubscriptionCreateActivity, checkedId: Int) = activity.setApplyButtonEnabled(checkedId != -1)
	}

	private var presenter: SubscriptionCreatePresenter = SubscriptionCreatePresenter(this)
	private val options: RadioGroup by lazy { findViewById<RadioGroup>(R.id.options) }
	private val applyButton: MibevelButton by lazy { findViewById<MibevelButton>(R.id.apply_button) }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_subscription_select)
		setDisplayHomeAsUpEnabled(true)
		setTitle(2131886956)

		// A parse exception yields null here instead of crashing.
		val cartItem = intent?.let {
			try {
				return@let Gson().fromJson(it.getStringExtra("CartItemExtra") ?: "", CartItem::class.java)
			} catch (ex: Exception) {
				return@let null
			}
		}

		val product = intent?.let {
			try {
				return@let Gson().fromJson(it.getStringExtra("ProductExtra") ?: "", Product::class.java)
			} catch (ex: Exception) {
				return@let null
			}
		}

		val sku = intent?.let {
			try {
				return@let Gson().fromJson(it.getStringExtra("SkuExtra") ?: "", Sku::class.java)
			} catch (ex: Exception) {
				return@let null
			}
		}

		val quantity = intent?.getIntExtra("QuantityExtra", 1) ?: 1

		// The screen needs either a cart item or a complete product, sku and quantity of at least
		// 1. Here finish() goes through confirm(). Because loaded is still false, it just closes.
		if (cartItem == null && (product == null || sku == null || quantity < 1)) {
			finish()
			return
		}

		applyButton.setOnClickListener {
			if (options.checkedRadioButtonId != -1) {
				presenter.changeSubscription(options.checkedRadioButtonId)
			}
		}
		options.setOnCheckedChangeListener { _, checkedId -> setApplyButtonEnabled(checkedId != -1) }
		// Apply starts disabled until an option is checked.
		setApplyButtonEnabled(false)

		// The `!!` casts hold because the check above ruled out a null product or sku whenever
		// cartItem is null.
		cartItem?.let {
			presenter.showCartItem(it)
		} ?: presenter.addToCart(product!!, sku!!, quantity)
	}

	private fun setApplyButtonEnabled(enabled: Boolean) {
		applyButton.isEnabled = enabled
		if (enabled) {
			applyButton.setColor(1)
		} else {
			applyButton.setColor(4, ContextCompat.getColor(context, 2131099817))
		}
	}

	/**
	 * changeSubscription clears loaded before calling this, so the finish() through confirm()
	 * closes without removing the product.
	 */
	override fun finishWithSubscription() {
		setResult(Activity.RESULT_OK)
		finish()
	}

	/**
	 * Calls super.finish() directly so it does not loop back into confirm().
	 */
	override fun showSuccess() {
		super.finish()
	}

	override fun close() {
		super.finish()
	}

	/**
	 * Every close request, including back navigation and the early exit in onCreate, goes through
	 * confirm(). Only close(), showSuccess() and finishWithSubscription() end the activity.
	 */
	override fun finish() {
		presenter.confirm()
	}

	override fun showGroups(selectedIndex: Int, options: List<String>) {
		this.options.removeAllViews()
		val inflater = LayoutInflater.from(context)
		options.forEachIndexed { index, option ->
			val radioButton = inflater.inflate(R.layout.view_radio_button, this.options, false) as RadioButton
			with(radioButton) {
				// Each id is the option's index, so checkedRadioButtonId can be passed straight to
				// changeSubscription as a list index.
				id = index
				text = option
			}
			this.options.addView(radioButton)
		}

		// An index of -1 (no selection or no match) leaves every button unchecked.
		if (selectedIndex >= 0 && selectedIndex < options.size) {
			this.options.check(selectedIndex)
		}
	}
}
