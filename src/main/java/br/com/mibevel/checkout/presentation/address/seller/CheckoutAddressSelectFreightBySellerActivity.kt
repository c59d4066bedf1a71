/*
 * Shows the freight options of one seller during checkout, built from a FreightBySellerV2 passed
 * as a JSON string extra. onCreate parses the extra, sets the title, wires the freight view to the
 * presenter and hands the seller to it. The presenter then calls back through SellerFreightView to
 * redraw the freight, open a product group, or close the screen when the seller is gone from the
 * cart. The screen closes through scrollToFreightOrFinish only once a freight is selected.
 */
package br.com.mibevel.checkout.presentation.address.seller

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import br.com.mibevel.checkout.presentation.address.freight.CheckoutAddressSelectFreightView
import br.com.mibevel.checkout.presentation.address.products.CheckoutAddressProductsByFreightActivity
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.provider.model.FreightBySellerV2
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.MibevelBaseActivity
import com.google.gson.Gson
import ui.putObjectExtra
import ui.scrollToView

class CheckoutAddressSelectFreightBySellerActivity : MibevelBaseActivity(),
        SellerFreightView {

    companion object {
        @JvmStatic
        fun scrollToFreightOrFinish(activity: CheckoutAddressSelectFreightBySellerActivity) = activity.scrollToFreightOrFinish()
    }

    private val freightView: CheckoutAddressSelectFreightView by lazy { findViewById<CheckoutAddressSelectFreightView>(R.id.checkout_address_freight) }
    private val scrollView: NestedScrollView by lazy { findViewById<NestedScrollView>(R.id.nsv_container) }
    /**
     * Built at construction, before onCreate; the presenter only stores this view, so no views are
     * touched yet.
     */
    private val presenter = CheckoutAddressSelectFreightBySellerPresenter(this)

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(R.layout.activity_checkout_address_select_freight_by_seller)

        setDisplayHomeAsUpEnabled(true)

        // gets the freight by seller object
        val freightBySeller = try {
            (intent.getStringExtra("ExtraFreightBySeller") ?: "")
                    .let { Gson().fromJson(it, FreightBySellerV2::class.java) }
        } catch (ex: Exception) {
            // Any parse exception becomes null, so a bad extra closes the screen instead of
            // crashing it.
            null
        } ?: run {
            // The return is needed because finish does not stop onCreate, and the code below
            // requires a non-null freightBySeller.
            finish()
            return
        }

        // checks the freight selection when clicked
        findViewById<View>(R.id.focus_dumb)?.setOnClickListener { scrollToFreightOrFinish() }

        // update activity title according to what kind of shipping mode on is store
        val shippingTitle = StoreConfig.getString(ConfigurationEnum.ShippingTitle) ?: if (StoreConfig.getBoolean(ConfigurationEnum.hasOnlyWithdraw))
            context.getString(R.string.lbl_select_withdraw)
        else
            context.getString(R.string.label_delivery)

        // A configured shipping title wins over the only-withdraw choice; it is lowercased and its
        // first letter capitalized, so "HOME DELIVERY" becomes "Home delivery" before being
        // formatted with the seller name.
        title = getString(R.string.fmt_select_longsellername, shippingTitle.lowercase().capitalize(), freightBySeller.sellerName)

        // Must come before bindFreight, which at once rebinds this view through
        // showSellerFreightDetail.
        freightView.setAddressPresenter(presenter)
        presenter.bindFreight(freightBySeller)
    }



    override fun showSellerList() {
        // close activity instead of showing the seller list
        finish()
    }

    override fun showSellerGroup(group: FreightByGroup) {
        // Opens the product list for one group, passing the group as an object extra.
        Intent(context, CheckoutAddressProductsByFreightActivity::class.java).also {
            it.putObjectExtra("ExtraFreightByGroup", group)
        }.also(::startActivity)
    }

    override fun showSellerFreightDetail(freight: FreightByGroup) {
        freightView.bind(freight)
    }

    private fun scrollToFreightOrFinish() { // closes the activity when the freight view is valid, otherwise shows its errors
        val hadFreight = freightView.isFreightSelected()

        // With no freight selected the errors are shown, and the page scrolls to the unselected
        // freight view if one is reported; the screen stays open.
        if (!hadFreight) {
            freightView.showFreightError()

            // focus on freight
            freightView.unselectedFreightView()?.let {
                scrollView.scrollToView(it)
            }
        }

        if (hadFreight) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter ignores the first call, which follows onCreate, so only later resumes
        // reload the freight from the cart.
        presenter.onResumeRefresh()
    }
}
