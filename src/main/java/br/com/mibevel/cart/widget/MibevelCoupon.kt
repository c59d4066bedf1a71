/*
 * Coupon widget for the cart. applyCoupon switches between an applied view (code, value and remove
 * button) and an input view, using store configuration overrides for the title, hint and
 * post-validation texts. It can be called again for each cart update, because it replaces the text
 * watcher and the click and editor listeners, so the callbacks always use the latest cart. The
 * views are looked up once, right after inflation.
 */
package br.com.mibevel.cart.widget

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import br.com.mibevel.cart.R
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.widget.MibevelEditText
import com.google.android.material.textfield.TextInputLayout
import br.com.mibevel.cart.manager.CartGiftManager
import ui.visibilityGone
import ui.visibilityVisible

class MibevelCoupon(context: Context, attr: AttributeSet?) : LinearLayout(context, attr, 0) {

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block must stay
     * above the findViewById fields or they would all be null.
     */
    init {
        View.inflate(context, R.layout.mibevel_coupon, this)
    }

    private val iconView: ImageView? = findViewById(R.id.couponIcon)
    private val titleView: TextView? = findViewById(R.id.couponTitle)
    private val inputLayout: TextInputLayout? = findViewById(R.id.couponInputLayout)
    private val valueView: TextView? = findViewById(R.id.couponValue)
    private val couponEditText: MibevelEditText? = findViewById(R.id.couponEditText)
    private val appliedCodeView: TextView? = findViewById(R.id.couponAppliedCode)
    private val removeButton: ImageView? = findViewById(R.id.couponRemove)
    /**
     * Kept so the next applyCoupon call can detach the watcher added by the previous call.
     */
    private var couponTextWatcher: TextWatcher? = null

    fun applyCoupon(cart: Cart, doOnCouponAdded: (String) -> Unit, doOnCouponRemoved: (String) -> Unit) {

        visibilityVisible()

        val titleText = StoreConfig.getString(ConfigurationEnum.overrideCouponDefaultTitleText)
        val editTextHint = StoreConfig.getString(ConfigurationEnum.overrideCouponDefaultEditTextHint)

        // The title is replaced only when an override is configured; otherwise the layout's own
        // text stays.
        if (titleText.isNullOrEmpty().not()) {
            titleView?.text = titleText
        }
        if (editTextHint.isNullOrEmpty()) {
            inputLayout?.hint = context.getString(R.string.cart_coupon_hint)
        } else {
            inputLayout?.hint = editTextHint
        }

        // A coupon equal to the employee code is not shown as an applied coupon
        if (cart.coupon != null && TextUtils.isEmpty(cart.coupon.code).not() && cart.coupon?.code != cart.employee?.code) {
            // Decides which configured text, if any, replaces the applied code shown below.
            val hasGift = CartGiftManager.findGift(cart) != null
            val textAfterValidationWithGift = StoreConfig.getString(ConfigurationEnum.couponTextWhenValidWithGift)
            val textAfterValidation = StoreConfig.getString(ConfigurationEnum.couponTextWhenValid)

            removeButton?.visibilityVisible()
            inputLayout?.visibilityGone()
            couponEditText?.visibilityGone()
            // The hidden edit text is marked with the error indicator here, while the input branch
            // and the watcher set it back to false.
            couponEditText?.setErrorIndicator(true)
            appliedCodeView?.text = cart.coupon.code
            appliedCodeView?.visibilityVisible()
            titleView?.visibilityVisible()
            valueView?.visibilityVisible()
            valueView?.text = CurrencyFormatter.formatCurrency(cart.coupon.value)

            // Order matters. With a gift and a gift text configured, the gift text wins. Otherwise
            // the plain valid text is used if set. If neither is configured, the coupon code set
            // above stays visible.
            when {
                hasGift && textAfterValidationWithGift.isNullOrEmpty().not() -> appliedCodeView?.text = textAfterValidationWithGift
                textAfterValidation.isNullOrEmpty().not() -> appliedCodeView?.text = textAfterValidation
            }
        } else {
            valueView?.visibilityGone()
            appliedCodeView?.visibilityGone()
            couponEditText?.setText("")
            couponEditText?.setErrorIndicator(false)
            removeButton?.visibilityGone()
            inputLayout?.visibilityVisible()
            couponEditText?.visibilityVisible()
        }
        // Passes the coupon code, or an empty string when the cart has no coupon.
        removeButton?.setOnClickListener { doOnCouponRemoved(cart.coupon?.code.orEmpty()) }

        // Removing the previous watcher keeps repeated applyCoupon calls from stacking watchers on
        // the same field.
        couponTextWatcher?.let { couponEditText?.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Any edit to the field clears the error indicator.
                couponEditText?.setErrorIndicator(false)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        }
        couponTextWatcher = watcher
        couponEditText?.addTextChangedListener(watcher)

        // Fires on any editor action with the raw field text. Returning false reports the action
        // as not consumed, so default handling still runs.
        couponEditText?.setOnEditorActionListener { textView, _, _ ->
            doOnCouponAdded(textView.text.toString())
            false
        }
    }

    fun getCouponEditText() = couponEditText

    /**
     * Compact style: the title gets no start margin and a 16sp, all-caps, normal-weight face, and
     * the icon is hidden. The cast assumes the title's parent provides margin layout params.
     */
    fun applyCompactStyle() {
        titleView?.apply {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.marginStart = 0
            layoutParams = params
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            isAllCaps = true
            setTypeface(null, Typeface.NORMAL)
        }

        iconView?.visibilityGone()
    }

    /**
     * Only the edit text is toggled. Super is not called, so the layout's own enabled state and
     * the remove button are left unchanged.
     */
    override fun setEnabled(enabled: Boolean) {
        couponEditText?.isEnabled = enabled
    }

}
