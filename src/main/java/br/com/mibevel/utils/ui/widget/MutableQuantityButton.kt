/*
 * Quantity stepper that shows a label when the quantity is 0 and minus, count and plus controls
 * otherwise. A click changes the quantity and the text at once, then postUpdate schedules update
 * after delayMillis. Each new click restarts that timer, so the listener gets one callback
 * carrying the final value. previousQuantity keeps the value from before the first click of a
 * burst, and pending stops later clicks from overwriting it. The store-selection and login checks
 * read shared preferences on every click and again when update runs.
 */
package br.com.mibevel.utils.ui.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.service.singleton.MibevelConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.R
import ui.ViewVisibility

class MutableQuantityButton : FrameLayout {

    /**
     * The count on display; 0 means NORMAL state with the label shown.
     */
    private var quantity = 0
    private var changeListener: QuantityStateListener? = null
    private var quantityListener: QuantityChangeListener? = null
    /**
     * True from a click until the delayed update runs; while it is true, clicks keep the
     * previousQuantity captured by the first click.
     */
    private var pending = false
    /**
     * Either the quantity last reported or the one before the current burst; update reports only
     * when quantity differs from it.
     */
    private var previousQuantity: Int = 0

    /**
     * These views are found on first access, so nothing may touch them before the layout is
     * inflated in the constructor.
     */
    private val leftView: FrameLayout by lazy(LeftViewProvider(this))
    private val rightView: FrameLayout by lazy(RightViewProvider(this))
    private val middleView: TextView by lazy(MiddleViewProvider(this))
    private val loadingView: ProgressBar by lazy(LoadingViewProvider(this))

    private var label: CharSequence = ""
    private var state = State.NORMAL
    /**
     * Delay in ms before update runs; useShortDelay drops it to 1.
     */
    private var delayMillis: Long = 500
    private var round = false

    enum class State {
        QUANTITY, NORMAL
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        // Must come before any access to the lazy views.
        inflate(context, R.layout.mibevel_mutable_quantity_button, this)

        attrs?.let { attrs ->
            context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.MutableQuantityButton,
                    0, 0
            ).apply {
                try {
                    // The indexes refer to positions in R.styleable.MutableQuantityButton.
                    label = getText(0) ?: ""
                    round = getBoolean(1, false)
                } finally {
                    recycle()
                }
            }
        }

        background = createBackground()
        val backgroundLeft = when {
            round -> ContextCompat.getDrawable(context, R.drawable.mibevel_round_button_quantity_left)!!.mutate()
            else -> ContextCompat.getDrawable(context, R.drawable.mibevel_vertical_divider)!!.mutate()
        }
        val backgroundRight = when {
            round -> ContextCompat.getDrawable(context, R.drawable.mibevel_round_button_quantity_right)!!.mutate()
            else -> ContextCompat.getDrawable(context, R.drawable.mibevel_vertical_divider)!!.mutate()
        }
        // The minus and plus backgrounds get the buy-button color when enabled and the disabled
        // color otherwise; this is decided only here, so later setButtonEnabled calls change only
        // the main background.
        val outsideButtonsColor = when {
            isEnabled -> {
                backgroundLeft.setColorFilter(currentTheme.buyButtonColor.formattedColor, PorterDuff.Mode.SRC_IN)
                currentTheme.buyButtonColor.formattedColor
            }
            else -> {
                backgroundLeft.setColorFilter(ContextCompat.getColor(context, R.color.mibevel_button_disabled), PorterDuff.Mode.SRC_IN)
                ContextCompat.getColor(context, R.color.mibevel_button_disabled)
            }
        }
        backgroundRight.setColorFilter(outsideButtonsColor, PorterDuff.Mode.SRC_IN)

        leftView.background = backgroundLeft
        rightView.background = backgroundRight

        setOnClickListener { onButtonClick() }
        rightView.setOnClickListener { onPlusClick() }
        leftView.setOnClickListener { onMinusClick() }
    }

    companion object {

        /**
         * Acts only on an empty button with no spinner showing. If login is required or a store is
         * selected, quantity stays 0, but an update is still scheduled and it reports 0.
         */
        fun MutableQuantityButton.onButtonClick() {
            if (!ViewVisibility.isVisible(loadingView) && quantity <= 0) {
                if (!requiresLogin() && !hasSelectedStore()) {
                    previousQuantity = quantity
                    quantity = 1
                }
                postUpdate()
                updateText()
            }
        }

        /**
         * When a store is selected nothing happens at all; when login is required the count stays
         * the same, but an update is still scheduled and it reports 0.
         */
        fun MutableQuantityButton.onPlusClick() {
            if (!pending) {
                previousQuantity = quantity
            }
            if (!hasSelectedStore()) {
                if (!requiresLogin()) {
                    quantity++
                }
                postUpdate()
                updateText()
            }
        }

        @JvmStatic
        fun MutableQuantityButton.onMinusClick() {
            if (!pending) {
                previousQuantity = quantity
            }
            if (!hasSelectedStore()) {
                if (!requiresLogin()) {
                    // Going from 1 to 0 makes updateText hide the minus and plus views and show
                    // the label again.
                    quantity--
                }
                postUpdate()
                updateText()
            }
        }
        /**
         * Static wrappers that let Java code trigger the plus and add clicks.
         */
        @JvmStatic
        @JvmName("plusClick")
        fun onPlusClick(button: MutableQuantityButton) = button.onPlusClick()
        @JvmStatic
        fun onAddClick(button: MutableQuantityButton) = button.onButtonClick()
    }

    /**
     * Loading hides every control and restores the plain background. Turning it off shows only the
     * text, so the minus and plus views stay hidden until updateText runs.
     */
    fun setLoading(loading: Boolean) {
        if (loading) {
            ViewVisibility.show(loadingView)
            ViewVisibility.hide(getMiddleView())
            ViewVisibility.hide(leftView)
            ViewVisibility.hide(rightView)
            background = createBackground()
        } else {
            ViewVisibility.hide(loadingView)
            ViewVisibility.show(getMiddleView())
        }
    }

    /**
     * Only the main background follows the enabled flag; the minus and plus backgrounds keep their
     * constructor colors.
     */
    fun setButtonEnabled(enabled: Boolean) {
        isEnabled = enabled
        background = createBackground()
    }

    fun setChangeListener(listener: QuantityStateListener?) {
        this.changeListener = listener
    }

    /**
     * An enabled button is tinted with the buy-button color and a disabled one with white.
     */
    private fun createBackground(): Drawable {
        val default = when {
            round -> R.drawable.mibevel_button_round
            else -> R.drawable.mibevel_vertical_divider
        }
        val background = ContextCompat.getDrawable(context, default)!!.mutate()
        when {
            isEnabled -> background.setColorFilter(currentTheme.buyButtonColor.formattedColor, PorterDuff.Mode.SRC_IN)
            else -> background.setColorFilter(ContextCompat.getColor(context, R.color.mibevel_color_white), PorterDuff.Mode.SRC_IN)
        }
        return background
    }

    fun setQuantityListener(listener: QuantityChangeListener?) {
        this.quantityListener = listener
    }

    fun setOnQuantityChangedListener(listener: QuantityChangeListener?) = setQuantityListener(listener)

    /**
     * Runs after the delay. If login is required or a store is selected it always reports 0;
     * otherwise it reports only a changed quantity. Example: starting at 2, the clicks plus, plus,
     * minus give one callback with 3, while plus then minus gives none.
     */
    private fun update() {
        this.pending = false
        if (requiresLogin() || hasSelectedStore()) {
            quantityListener?.onQuantityChanged(0)
            return
        }
        if (previousQuantity != quantity) {
            previousQuantity = quantity
            quantityListener?.onQuantityChanged(quantity)
        }
    }

    /**
     * The state listener fires only when the state really changes, but the views are restyled on
     * every call.
     */
    private fun setQuantityState(quantityMode: Boolean) {
        val newState = if (quantityMode) State.QUANTITY else State.NORMAL
        if (state != newState) {
            changeListener?.onStateChanged(quantityMode)
        }
        this.state = newState
        if (quantityMode) {
            ViewVisibility.show(leftView)
            ViewVisibility.show(rightView)
            // In quantity mode the count carries the buy-button color and the outer background is
            // removed.
            getMiddleView().setBackgroundColor(currentTheme.buyButtonColor.formattedColor)
            background = null
        } else {
            ViewVisibility.hide(leftView)
            ViewVisibility.hide(rightView)
            getMiddleView().background = null
            background = createBackground()
        }
    }

    @JvmName("findMiddleView")
    private fun getMiddleView(): TextView = middleView

    /**
     * Sets the count directly without scheduling update, so no quantity callback fires.
     */
    fun setQuantity(quantity: Int) {
        this.quantity = quantity
        setLoading(false)
        updateText()
    }

    /**
     * true shows the label layout and false shows the stepper; neither quantity nor text changes.
     */
    fun setEmptyState(empty: Boolean) = setQuantityState(!empty)

    fun setLabel(label: String?) {
        this.label = label ?: ""
        updateText()
    }

    /**
     * Read on each access, so styling uses the theme in place at that moment; the editor preview
     * gets a mocked theme.
     */
    private val currentTheme: MibevelTheme
        get() = if (isInEditMode) StoreTheme.getMockedTheme() else StoreTheme.getInstance().mibevelTheme

    private fun updateText() {
        if (quantity == 0) {
            setQuantityState(false)
            getMiddleView().text = label
        } else {
            setQuantityState(true)
            getMiddleView().text = "$quantity"
        }
    }

    /**
     * True when a non-empty value is saved under DEFAULT_SAVED_SWL_STORE; clicks then leave the
     * count unchanged.
     */
    private fun hasSelectedStore(): Boolean {
        val sharedPref = MibevelConfig.getInstance().getSharedPreferences(context)
        return !sharedPref.getString("DEFAULT_SAVED_SWL_STORE", "").isNullOrEmpty()
    }

    /**
     * Login is required only when the demandLoginWhenAddToCart config is on and no clientData is
     * saved.
     */
    private fun requiresLogin(): Boolean {
        val demandLoginEnabled = StoreConfig.getBoolean(ConfigurationEnum.demandLoginWhenAddToCart)
        if (demandLoginEnabled) {
            val clientData = MibevelConfig.getInstance().getSharedPreferences(context).getString("clientData", "")
            if ((clientData ?: "").isEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Restarting the timer merges a burst of clicks into one update. When the view is detached,
     * handler is null, so nothing is scheduled and pending stays true.
     */
    private fun postUpdate() {
        pending = true
        handler?.removeCallbacks(resetRunnable)
        handler?.postDelayed(resetRunnable, delayMillis)
    }

    fun useShortDelay() {
        delayMillis = 1L
    }

    private val resetRunnable: Runnable = Runnable { update() }

    fun interface QuantityStateListener {

        fun onStateChanged(quantityMode: Boolean)
    }

    fun interface QuantityChangeListener {

        fun onQuantityChanged(quantity: Int)
    }
}
