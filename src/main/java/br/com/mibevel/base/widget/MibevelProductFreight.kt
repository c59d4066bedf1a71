/*
 * A product-page widget that takes a postal code and simulates freight for the selected SKU, then
 * shows the first option with a positive price from the price-sorted response. The IME action on
 * cepInput calls requestFreight, but only while ready is true. requestFreight builds a one-item
 * FreightSimulation and passes it to CartService together with freightCallback. FreightCallback
 * then fills the result views or shows a message. onProductClick and onSkuClick set selectedSku
 * and switch the form between disabled and enabled. The loading, error and SKU-scrolling listeners
 * come from the context, and only when it implements those interfaces.
 */
package br.com.mibevel.base.widget

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.mibevel.base.R
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.provider.model.Freight
import br.com.mibevel.provider.model.FreightSimulation
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.formatter.FreightFormatter
import br.com.mibevel.utils.ui.widget.MibevelEditText
import app.callbacks.ProductActionListener
import app.callbacks.SkuSelectionListener
import cart.service.CartService
import cart.CheckoutAddressPresenter
import app.util.comparison.ComparisonUtils
import ui.hide
import ui.show
import fields.DocumentField
import br.com.mibevel.base.utils.MibevelUtils
import app.ui.activity.ErrorView
import app.ui.activity.LoadingView

class MibevelProductFreight(
        context: Context,
        private val product: Product,
        disableSimulateFreight: Boolean
) : LinearLayout(context), ProductActionListener, View.OnClickListener {
    companion object {

        /**
         * Clears ready first. Invalid input and a missing SKU set it back at once. After a
         * successful dispatch it stays false until FreightCallback handles the response or error,
         * so IME actions are ignored in the meantime.
         */
        fun requestFreight(freight: MibevelProductFreight) {
            freight.ready = false
            val cepInput = freight.cepInput
            val postalCode = cepInput.text

            // Needs non-empty text that also passes the field's validate(true). Anything else
            // shows the invalid postal code message.
            if (postalCode != null && !postalCode.isEmpty() && cepInput.validate(true)) {

                // Passing false clears the previous result but keeps the postal code the user
                // typed.
                freight.resetFields(false)

                // With no SKU selected, the method stops quietly: no message and no loading
                // dialog.
                val sku = freight.selectedSku ?: run {
                    freight.ready = true
                    return
                }

                freight.loadingListener?.showLoadingDialog(null)

                MibevelUtils.hideKeyboard(
                        freight.context,
                        freight.rootView
                )

                val simulation = FreightSimulation()
                val address = ClientAddress()
                address.postalCode = cepInput.text
                simulation.address = address

                val items = ArrayList<CartItem>()

                // Only the first seller with stock is added, always with quantity 1. For example,
                // seller quantities [0, 3, 5] add only the second seller. If no seller has stock,
                // the simulation is sent with an empty product list.
                for (seller in sku.sellers) {
                    if (seller.Quantity > 0) {
                        val item = CartItem()
                        item.id = freight.product.id
                        item.skuId = sku.id
                        item.sellerId = seller.Id
                        item.quantity = 1
                        items.add(item)

                        break
                    }
                }

                simulation.products = items

                CartService.getInstance().simulateFreight(simulation, freight.freightCallback)
            } else {
                // Clears any error on the edit text itself, since the message is shown in the
                // label instead.
                freight.cepInput.editText.setError(null)
                freight.showMessage(freight.context.resources.getString(R.string.freight_invalid_postal_code))
                freight.ready = true
            }
        }

        class FreightCallback(
                private val context: Context,
                private val freight: MibevelProductFreight
        ) : CheckoutAddressPresenter {

            /**
             * Orders freights by price through ComparisonUtils.compare. The positive-price pick in
             * onFreightLoaded depends on this order.
             */
            private class FreightPriceComparator : Comparator<Freight> {
                override fun compare(f1: Freight, f2: Freight): Int {
                    return ComparisonUtils.compare(f1.price, f2.price)
                }
            }

            override fun onFreightLoaded(response: List<Freight>) {

                if (response.isNotEmpty()) {

                    val sortedResponse = response.sortedWith(FreightPriceComparator())

                    // Chooses the first option with price above zero. If none exists, it falls
                    // back to the first sorted element. For example, sorted prices [0, 8, 12] pick
                    // 8, and [0, 0] picks the first zero-price entry.
                    var cheaperFreight = sortedResponse.firstOrNull { freight ->
                        freight.price > 0
                    }

                    if (cheaperFreight == null) {
                        cheaperFreight = sortedResponse.first()
                    }

                    freight.valuesView.show()
                    freight.labelView.setTextColor(context.resources.getColor(R.color.colorTextPrimary))
                    freight.priceView.setTextColor(StoreTheme.getInstance().mibevelTheme.priceLabelColor.formattedColor)

                    freight.priceView.text = FreightFormatter.formatFreightPrice(
                            freight.context,
                            cheaperFreight,
                            cheaperFreight.selectedDeliveryWindows
                    )

                    val deliveryFormatted = FreightFormatter.formatDelivery(
                            freight.context,
                            cheaperFreight,
                            cheaperFreight.selectedDeliveryWindows
                    )

                    // An empty delivery text gives a generic title and no more-options button.
                    // Otherwise the label shows the option's description and the button opens the
                    // full list.
                    if (deliveryFormatted.isEmpty()) {
                        freight.labelView.text = freight.context.resources.getString(R.string.freight_uneclicated_title)
                        freight.moreOptionsView.hide()
                        freight.noFreightView.hide()
                    } else {
                        freight.labelView.text = cheaperFreight.description
                        freight.priceDescriptionView.text = deliveryFormatted
                        freight.noFreightView.hide()
                        freight.moreOptionsView.show()
                        freight.moreOptionsView.setOnClickListener {
                            // Passes the original response, not the sorted list.
                            DeliveryDialog.getInstance(response).show(context)
                        }
                    }

                    (freight.cepInput.editText as? MibevelEditText)?.setErrorIndicator(true)
                    freight.cepInput.editText.clearFocus()
                } else {
                    // An empty response is shown as an invalid postal code.
                    freight.showInvalidPostalCode()
                }

                // Runs after both branches, so the dialog is always closed and ready is restored.
                freight.loadingListener?.dismissLoadingDialog()
                freight.ready = true
            }

            override fun returnError(error: MibevelError) {
                freight.loadingListener?.dismissLoadingDialog()
                freight.ready = true
                // Only a 400 with a non-empty message is shown inline. Other errors go to
                // errorListener, and nothing is shown when the context provided none.
                if (error.httpCode == 400 && !TextUtils.isEmpty(error.message)) {
                    freight.showMessage(error.message ?: "")
                } else {
                    freight.errorListener?.showError(error)
                }
            }
        }
    }

    /**
     * Assigned only in init, when the context implements ErrorView or LoadingView.
     */
    var errorListener: ErrorView? = null
        private set
    var loadingListener: LoadingView? = null
        private set

    /**
     * A root is passed, so the layout is attached to this widget and the returned view is the
     * widget itself. The background and touch setup below therefore cover the whole widget.
     */
    private val freightView = View.inflate(context, R.layout.freight_simulator, this)

    private var variationScroller: SkuSelectionListener? = null

    val cepInput = DocumentField.DocumentFieldHelperBuilder.create()
            .build(freightView.findViewById(R.id.postal_code))

    private var selectedSku: Sku? = null
    private val priceView = freightView.findViewById<TextView>(R.id.price)
    private val labelView = freightView.findViewById<TextView>(R.id.label)
    private val priceDescriptionView = freightView.findViewById<TextView>(R.id.price_description)
    private val valuesView = freightView.findViewById<View>(R.id.values)
    private val disabledClickView = freightView.findViewById<View>(R.id.clickDisabledButton)
    private val moreOptionsView = freightView.findViewById<View>(R.id.btn_more_options) as TextView
    private val noFreightView = freightView.findViewById<View>(R.id.no_freight) as TextView

    /**
     * Guards requestFreight against IME actions while a reset or request is in progress.
     */
    private var ready = false
    private val freightCallback = FreightCallback(context, this)

    init {
        disabledClickView.setOnClickListener(this)

        if (disableSimulateFreight) {
            freightView.findViewById<View>(R.id.simulateFreight).visibility = View.GONE
        } else {
            freightView.findViewById<View>(R.id.simulateFreight).visibility = View.VISIBLE
        }

        // Runs after inflation so the whole hierarchy gets the touch listeners.
        freightView.setupTouchListeners()
        cepInput.setOnImeAction {
            if (ready) {
                requestFreight(this@MibevelProductFreight)
            }
        }

        cepInput.editText.onFocusChangeListener = FocusHideKeyboardListener(context, this@MibevelProductFreight)
        // Starts in the no-SKU state, with the overlay intercepting clicks and the disabled
        // background, until onSkuClick is called.
        onProductClick(product)
        ready = true

        // Listeners are assigned after onProductClick, which does not use them. When the context
        // lacks an interface, the matching field stays null and its ?. calls do nothing.
        if (context is SkuSelectionListener) {
            variationScroller = context
        }

        if (context is LoadingView) {
            loadingListener = context
        }

        if (context is ErrorView) {
            errorListener = context
        }
    }

    /**
     * Clears the SKU and the typed postal code and shows the overlay, whose clicks reach onClick.
     */
    override fun onProductClick(product: Product) {
        ready = false
        selectedSku = null
        resetFields(true)
        disabledClickView.show()
        freightView.setBackgroundColor(ContextCompat.getColor(context, R.color.textColorDisabler))
        ready = true
    }

    /**
     * Stores the SKU used by requestFreight, then clears old results and the typed code and
     * removes the overlay.
     */
    override fun onSkuClick(product: Product, sku: Sku) {
        ready = false
        selectedSku = sku
        resetFields(true)
        disabledClickView.hide()
        freightView.setBackgroundColor(ContextCompat.getColor(context, R.color.normalBackground))
        ready = true
    }

    /**
     * With resetCep true, it also empties the postal code and turns off the MibevelEditText error
     * indicator.
     */
    private fun resetFields(resetCep: Boolean) {
        labelView.text = ""
        priceView.text = ""
        priceDescriptionView.text = ""
        valuesView.hide()

        if (resetCep) {
            cepInput.editText.setText("")
            (cepInput.editText as? MibevelEditText)?.setErrorIndicator(false)
        }
    }

    /**
     * Depth-first walk attaching TouchHideKeyboardListener to every view except EditText
     * instances, starting from the widget itself.
     */
    private fun View.setupTouchListeners() {
        // Set up a touch listener on every view that is not an EditText.
        if (this !is EditText) {
            setOnTouchListener(TouchHideKeyboardListener(this@MibevelProductFreight))
        }

        //If a layout container, iterate over children and seed recursion.
        if (this is ViewGroup) {
            for (i in 0 until childCount) {
                val innerView = getChildAt(i)
                innerView.setupTouchListeners()
            }
        }
    }

    /**
     * Shows the text in the label in the error color, hides the result and more-options views, and
     * shows noFreightView.
     */
    private fun showMessage(message: String) {
        labelView.text = message
        priceView.text = ""
        priceDescriptionView.text = ""
        labelView.setTextColor(ContextCompat.getColor(context, R.color.colorError))
        valuesView.hide()
        moreOptionsView.hide()
        noFreightView.show()
    }

    private fun showInvalidPostalCode() {
        showMessage(context.resources.getString(R.string.freight_invalid_postal_code))
    }

    /**
     * Registered only on the overlay, and acts only while no SKU is selected.
     */
    override fun onClick(v: View) {
        if (selectedSku == null) {
            variationScroller?.scrollToVariationsWithDialog()
        }
    }
}
