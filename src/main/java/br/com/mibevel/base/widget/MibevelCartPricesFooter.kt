/*
 * A footer view that shows a cart's price breakdown: total, discount, installments, subtotal,
 * delivery and tax. bindCart sets each row's text and decides whether it is visible, so it can be
 * called again whenever the cart changes. Any row whose amount is zero or negative is hidden.
 * hideInstallments and hideTaxBox hide a row only until the next bindCart call.
 */
package br.com.mibevel.base.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import br.com.mibevel.base.R
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.widget.MibevelTextView
import ui.hide
import ui.show
import java.text.DecimalFormat

open class MibevelCartPricesFooter : FrameLayout {

    /**
     * The layout is inflated as this property is initialised, and each findViewById field below
     * depends on it, so it must stay declared above them.
     */
    private val rootView: View = View.inflate(context, R.layout.mob_prices_footer, this)

    // Total
    private val totalText: MibevelTextView = rootView.findViewById(R.id.cart_total_text)
    // Discount
    private val discountLayout: LinearLayout = rootView.findViewById(R.id.discount_layout)
    private val discountText: MibevelTextView = rootView.findViewById(R.id.cart_discount_text)
    // Installments
    private val installmentsLabel: MibevelTextView = rootView.findViewById(R.id.cart_installments)
    // Footer Tax
    private val footerTaxBox: LinearLayout = rootView.findViewById(R.id.footer_tax_box)
    private val taxText: TextView = rootView.findViewById(R.id.cart_tax_text)
    // Subtotal
    private val subTotalLayout: LinearLayout = rootView.findViewById(R.id.subtotal_layout)
    private val subTotalText: TextView = rootView.findViewById(R.id.cart_subtotal_text)
    // Delivery
    private val deliveryLayout: LinearLayout = rootView.findViewById(R.id.delivery_layout)
    private val deliveryText: TextView = rootView.findViewById(R.id.cart_delivery_text)

    /**
     * This is the only constructor, and it takes attributes so the view can be inflated from XML.
     * The R.bool.is_bold resource decides whether the total and discount are drawn bold or normal.
     */
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs, 0) {
        val isBold: Boolean = context.resources.getBoolean(R.bool.is_bold)
        val typeface: Typeface = totalText.getTypeface()
        this.totalText.setTypeface(typeface, if(isBold) Typeface.BOLD else Typeface.NORMAL)
        // This reads totalText's typeface after it was changed on the line above, so the discount
        // uses the same family as the total.
        this.discountText.setTypeface(this.totalText.getTypeface(), if(isBold) Typeface.BOLD else Typeface.NORMAL)
    }



    /**
     * Every call sets each row's visibility again, so rows hidden by earlier calls or by
     * hideInstallments or hideTaxBox can reappear here.
     */
    fun bindCart(cart: Cart){
    // Total
    val total = CurrencyFormatter.formatCurrency(cart.getTotal())
        totalText.text = total

    // Desconto
    if (cart.getDiscount() > 0) {
        discountLayout.show()
        val discount = CurrencyFormatter.formatCurrency(cart.getDiscount())
        discountText.text = discount
    } else {
        discountLayout.hide()
    }

    // Installments
        val installment = cart.bestInstallment

        // The installment row is shown only when the store config does not hide it, the cart has a
        // best installment, and that installment's value is above zero.
        if (!StoreConfig.getBoolean(ConfigurationEnum.shouldHideBestInstallmentsInCheckout) && installment != null && installment.value > 0) {
        installmentsLabel.show()

        var installmentText = resources.getString(
            R.string.installments_value,
            installment.count,
            CurrencyFormatter.formatCurrency(installment.value)
        )

        // The rate suffix is added only for a positive rate. A whole rate such as 2.0f is printed
        // as "2", and 1.5f keeps its decimals as "1.5".
        if (installment.rate > 0) {
            installmentText += (" " + context.getString(
                R.string.installments_value_rate,
                if (installment.rate % 1 == 0f) DecimalFormat("#").format(installment.rate.toDouble()) else installment.rate.toString()
            ))
        }

            installmentsLabel.text = (installmentText)
    } else {
        installmentsLabel.hide()
    }

    // Subtotal
    if (cart.getTotalOfProducts() > 0 && !cart.getTotalOfProducts().equals(cart.getTotal())) {
        // The subtotal row is shown only when the products total is positive and differs from the
        // cart total. For example, 100 in products with a total of 110 shows both amounts, while
        // 100 and 100 shows only the total.
        subTotalLayout.show()
        val subtotal = CurrencyFormatter.formatCurrency(cart.getTotalOfProducts())
        subTotalText.text = subtotal
    } else {
        subTotalLayout.hide()
    }

    // Delivery
    if (cart.getTotalShipping() > 0) {
        deliveryLayout.show()
        val totalShipping = CurrencyFormatter.formatCurrency(cart.getTotalShipping())
        deliveryText.text = totalShipping
    } else {
        deliveryLayout.hide()
    }

    // Imposto
    if (cart.getTax() > 0) {
        // Unlike the other rows, the tax box is made visible through setVisibility rather than
        // show().
        footerTaxBox.setVisibility(View.VISIBLE)
        taxText.text = CurrencyFormatter.formatCurrency(cart.getTax())
    } else {
        footerTaxBox.hide()
    }
}

    /**
     * This sets GONE directly, and the next bindCart call can show the row again.
     */
    fun hideInstallments() {
        installmentsLabel.visibility = View.GONE
    }

    /**
     * The next bindCart call shows the box again if the tax is positive.
     */
    fun hideTaxBox() {
        footerTaxBox.hide()
    }
}
