/*
 * Runs the checkout address step. Saved addresses appear as pages in a ViewPager. When a page
 * settles, the fragment asks the presenter to switch the shipping address. The presenter then
 * calls back one of the show* methods, which shows exactly one of three sections: unavailable
 * items, a single freight view, or a per-seller freight list. The shared state is pendingRunnable,
 * a shipping-address change queued for one second. While one is queued, the next, add-new and
 * edit-address actions do nothing. The next button validates whichever section is visible before
 * going on.
 */
package br.com.mibevel.checkout.presentation.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import app.checkout.DeliveryData
import app.redirect.redirectForResult
import analytics.AnalyticsHub
import util.DensityUtils
import ui.hide
import ui.isVisible
import ui.putExtraObject
import ui.scrollToView
import ui.show

import br.com.mibevel.checkout.R
import br.com.mibevel.base.CheckoutActivity
import br.com.mibevel.base.widget.MibevelCartPricesFooter
import br.com.mibevel.base.widget.MibevelCheckoutController
import br.com.mibevel.base.widget.MibevelUnavailableProductsView
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.presentation.address.freight.CheckoutAddressSelectFreightView
import br.com.mibevel.checkout.presentation.address.products.CheckoutAddressProductsByFreightActivity
import br.com.mibevel.checkout.presentation.address.seller.CheckoutAddressSelectFreightBySellerActivity
import br.com.mibevel.checkout.presentation.base.CheckoutBaseFragment
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.provider.model.FreightBySellerV2
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.widget.MibevelButton

import com.google.gson.Gson

class CheckoutAddressFragment : CheckoutBaseFragment(),
        CheckoutAddressView,
        AddressPagerAdapter.AddressSelectionListener,
        CheckoutAddressSellerFreightGroupAdapter.FreightSelectionListener {

    private var presenter = CheckoutAddressPresenter(this)
    private val addressAdapter by lazy { AddressPagerAdapter(this) }
    /**
     * A no-argument Handler binds to the looper of the thread that first reads this lazy property,
     * and every delayed address change is posted there.
     */
    private val handler by lazy { Handler() }
    private lateinit var addressListPager: ViewPager
    private lateinit var addressEmptyPlaceHolder: View
    private lateinit var unavailableProduct: MibevelUnavailableProductsView
    private lateinit var bank_slip_alert: LinearLayout
    private lateinit var cartFooter: MibevelCartPricesFooter
    private lateinit var freightView: CheckoutAddressSelectFreightView
    private lateinit var freightBySellerList: RecyclerView
    private lateinit var scrollView: NestedScrollView

    private lateinit var buttonNext: MibevelButton

    private val freightBySellerAdapter by lazy {
        CheckoutAddressSellerFreightGroupAdapter(this)
    }

    /**
     * This flag stays true while showFreightOptions rebinds the pager, so the page events caused
     * by setAdapter or setCurrentItem don't queue a shipping-address change of their own.
     */
    private var suppressSelection = false
    /**
     * There is at most one queued address change at a time. Non-null means one is waiting, and it
     * becomes null when the runnable runs, when cancelPendingSelection is called, or in onPause.
     */
    private var pendingRunnable: Runnable? = null
    /**
     * This is parsed once per fragment instance when the fragment is constructed. Gson returns
     * null for a null or empty JSON string, and in that case no receiver-name hint is set.
     */
    private val responsibleForDelivery: DeliveryData? =
        Gson().fromJson(StoreConfig.getJson(ConfigurationEnum.obligatoryResponsibleForDelivery), DeliveryData::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.mibevel_fragment_checkout_address_v2, container, false)
        addressListPager = view.findViewById(R.id.checkout_address_list_pager)
        addressEmptyPlaceHolder = view.findViewById(R.id.checkout_address_placeholder)
        unavailableProduct = view.findViewById(R.id.checkout_address_unavailable_freight_for_some_products)
        bank_slip_alert = view.findViewById(R.id.layout_address_slip_bank_alert)
        cartFooter = view.findViewById(R.id.checkout_address_cart_footer)
        freightView = view.findViewById(R.id.checkout_address_freight_view)
        freightBySellerList = view.findViewById(R.id.checkout_address_freight_by_seller_list)
        scrollView = view.findViewById(R.id.checkout_address_scroll)
        buttonNext = view.findViewById(R.id.btn_next)

        addressListPager.adapter = addressAdapter
        addressListPager.pageMargin = DensityUtils.dpToPx(16)
        // The padding is posted because the pager's width is still 0 until it has been laid out.
        addressListPager.post { applyPagerPadding(view) }
        addressListPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                /** NO-OP */
            }

            override fun onPageSelected(position: Int) {
                if (suppressSelection) {
                    return
                }
                cancelPendingSelection()
                // The address is captured when the page is selected, so a later swap of the
                // adapter's list doesn't change which address this runnable applies.
                val address = addressAdapter.addresses[position]
                // Delay the address change so that fast swipes only apply the last page.
                pendingRunnable = Runnable {
                    presenter.changeShippingAddress(address)
                    pendingRunnable = null
                }
                // Example: swiping quickly through pages 1, 2 and 3 cancels the first two
                // runnables, and only page 3's address is applied, one second after it was
                // selected.
                handler.postDelayed(pendingRunnable!!, 1000L)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Starting a new drag cancels the queued change, so the page being left isn't
                // applied while the user is still swiping.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    cancelPendingSelection()
                }
            }
        })
        addressAdapter.notifyDataSetChanged()

        freightBySellerList.layoutManager = LinearLayoutManager(context)
        freightBySellerList.adapter = freightBySellerAdapter

        // The add-new button opens the editor only when no address change is queued.
        view.findViewById<View>(R.id.checkout_address_add_new_button).setOnClickListener { loadAddressesIfIdle() }
        buttonNext.setOnClickListener { onNextClicked() }
        unavailableProduct.setRemoveClickListener { presenter.removeUnshippableItems() }

        // The alert stays hidden unless the store config has a non-empty message, which is
        // rendered as HTML.
        if (!TextUtils.isEmpty(StoreConfig.getString(ConfigurationEnum.bankSlipLessTwoDaysInformer))) {
            bank_slip_alert.show()
            view.findViewById<TextView>(R.id.txt_messager_alert).text = Html.fromHtml(StoreConfig.getString(ConfigurationEnum.bankSlipLessTwoDaysInformer))
        }

        freightView.setNextButton(buttonNext)

        responsibleForDelivery?.let {
            // receiverNameRequired is a string, and toBoolean accepts only "true" in any letter
            // case. For example, "TRUE" sets the hint, while "yes" or "1" do not.
            if (!it.receiverNameRequired.isNullOrEmpty() && it.receiverNameRequired.toBoolean()) {
                freightView.setReceiverNameHint(it.message)
            }
        }

        return view
    }

    /**
     * A queued address change is dropped here so it can't run while the fragment is paused.
     * onResume then reloads the addresses from the presenter.
     */
    override fun onPause() {
        context?.let { AnalyticsHub.onActivityPaused(it) }
        val runnable = pendingRunnable
        if (runnable != null) {
            handler.removeCallbacks(runnable)
            pendingRunnable = null
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.reloadAddresses()
        val checkoutActivity: CheckoutActivity? = if (activity is CheckoutActivity) activity as CheckoutActivity? else null
        // Resuming throws if the host isn't a CheckoutActivity or if it has no checkout
        // controller.
        val controller: MibevelCheckoutController = checkoutActivity?.checkoutController
                ?: throw RuntimeException("Can not get MibevelCheckoutController")
        controller.updateSelection()
        activity?.let {
            AnalyticsHub.onActivityResumed(it)
            AnalyticsHub.trackScreen(it, getString(R.string.screen_name_checkout_address))
        }
    }

    /**
     * Showing unavailable items hides both freight sections, and onNextClicked refuses to go on
     * while this view is visible.
     */
    override fun showCartItems(products: List<CartItem>) {
        unavailableProduct.show()
        freightView.hide()
        freightBySellerList.hide()

        unavailableProduct.showUnavailableItems(products)
    }

    override fun showCartSummary(cart: Cart) {
        cartFooter.bindCart(cart)
    }

    /**
     * All three sections are hidden while loading, so onNextClicked quietly returns until the
     * presenter shows one of them.
     */
    override fun showAddressLoading() {
        unavailableProduct.hide()
        freightView.hide()
        freightBySellerList.hide()
    }

    override fun showSavedAddress(address: ClientAddress?) {
        // This uses request code 338 with the pair's Boolean set to false, while
        // showAddressDetails uses 339 with true.
        redirectForResult(requireActivity(), ModuleName.REGISTER_ADDRESS, 338, address to false)
    }

    override fun showAddressDetails(address: ClientAddress) {
        redirectForResult(requireActivity(), ModuleName.REGISTER_ADDRESS, 339, address to true)
    }

    /**
     * Example with three addresses: selectedId 2 jumps to page 2 without animation and queues
     * nothing. selectedId -1 queues the first address for one second later. Any other value, such
     * as 5 or -2, leaves the selection to the user.
     */
    override fun showFreightOptions(selectedId: Int, addresses: ArrayList<ClientAddress>) {
        addressEmptyPlaceHolder.hide()
        addressListPager.show()
        suppressSelection = true
        addressAdapter.addresses = addresses
        addressAdapter.selectedIndex = selectedId
        addressAdapter.notifyDataSetChanged()
        addressListPager.adapter = addressAdapter

        // Select the indicated one and wait for the user to interact.
        // Only auto-select the first address if the received index is `-1` (no index was saved as selected yet).
        when {
            selectedId in addresses.indices -> addressListPager.setCurrentItem(selectedId, false)
            selectedId == -1 && addresses.isNotEmpty() -> {
                val address = addressAdapter.addresses[0]
                pendingRunnable = Runnable { selectAddressDelayed(address) }
                handler.postDelayed(pendingRunnable!!, 1000L)
            }
        }
        // setCurrentItem dispatches onPageSelected synchronously, so resetting the flag only here
        // means those calls are ignored.
        suppressSelection = false
    }

    /**
     * This opens the product list for a freight group, passing the group as an extra object.
     */
    override fun showFreightGroup(group: FreightByGroup) {
        val intent = Intent(context, CheckoutAddressProductsByFreightActivity::class.java)
        intent.putExtraObject("ExtraFreightByGroup", group)
        startActivity(intent)
    }

    override fun showFreightGroupDetails(freight: FreightByGroup) {
        unavailableProduct.hide()
        freightView.show()
        freightBySellerList.hide()

        // The freight view gets the presenter so that its own freight choices can reach it.
        freightView.setAddressPresenter(presenter)
        freightView.bind(freight)
    }

    override fun showSellerFreights(freight: List<FreightBySellerV2>) {
        unavailableProduct.hide()
        freightView.hide()
        freightBySellerList.show()
        // From here on, onNextClicked goes on only when the adapter reports no seller without a
        // chosen freight.
        freightBySellerAdapter.setFreights(freight)
    }

    override fun showNoFreight() {
        MibevelDialog(context, MibevelDialog.Type.ERROR).apply {
            setTitle(R.string.mibevel_generic__error_oops)
            setMessageRes(R.string.mibevel_checkout__unable_to_deliver)
            setPositiveButtonTextRes(R.string.mibevel_action__reload)
            // Despite the reload label, both buttons only close the dialog.
            setPositiveButtonListener { dismiss() }
            setSecondaryButtonListener { dismiss() }
        }.show()
    }

    override fun hideAddressForm() {
        MibevelDialog(context, MibevelDialog.Type.ERROR).apply {
            setTitle(R.string.mibevel_generic__error_oops)
            setMessageRes(R.string.mibevel_checkout__address_not_anymore)
            setPositiveButtonTextRes(R.string.mibevel_action__reload)
            // Here the positive button reloads the addresses through the presenter.
            setPositiveButtonListener { reloadAddresses() }
            setSecondaryButtonListener { dismiss() }
        }.show()
    }

    override fun showAddressForm() {
        // While the placeholder is visible, onNextClicked shows the select-address error.
        addressEmptyPlaceHolder.show()
        addressListPager.hide()
    }

    /**
     * These static wrappers expose the private actions with a JVM static signature, each
     * forwarding to the given fragment instance.
     */
    companion object {
        const val defaultPosition = 0
        @JvmStatic
        fun reloadAddresses(fragment: CheckoutAddressFragment) = fragment.reloadAddresses()
        @JvmStatic
        fun onNextClicked(fragment: CheckoutAddressFragment) = fragment.onNextClicked()
        @JvmStatic
        fun loadAddressesIfIdle(fragment: CheckoutAddressFragment) = fragment.loadAddressesIfIdle()
    }

    private fun applyPagerPadding(view: View) {
        val pagerWidth = addressListPager.width
        val itemWidth = view.context.resources.getDimensionPixelSize(R.dimen.mibevel_address_page_width)
        // Example: a 1080 px pager with a 900 px page gives 90 px of padding on each side, which
        // centres the current page.
        val padding = (pagerWidth - itemWidth) / 2
        addressListPager.setPadding(padding, 0, padding, 0)
    }

    private fun selectAddressDelayed(address: ClientAddress) {
        presenter.changeShippingAddress(address)
        // Clearing the field unblocks the next, add-new and edit-address actions.
        pendingRunnable = null
    }

    private fun loadAddressesIfIdle() {
        if (pendingRunnable == null) {
            presenter.showAddressEditor()
        }
    }

    // Checks that an address and every freight choice are set before moving on.
    private fun onNextClicked() {
        // A queued address change means the cart may not match the visible page yet, so the tap is
        // ignored.
        if (pendingRunnable != null) {
            return
        }
        // A null at any step, from no cart to no selected address to no number, counts as no
        // address chosen.
        val number = CartManager.cart?.shipping?.selectedAddress?.number
        val canProceed: Boolean
        if (number == null || addressEmptyPlaceHolder.isVisible()) {
            MibevelDialog(context, MibevelDialog.Type.ERROR).apply {
                setTitle(R.string.mibevel_generic__error_oops)
                setMessageRes(R.string.mibevel_checkout__select_address)
            }.show()
            canProceed = false
        } else if (unavailableProduct.isVisible()) {
            MibevelDialog(context, MibevelDialog.Type.ERROR).apply {
                setTitle(R.string.mibevel_generic__error_oops)
                setMessageRes(R.string.mibevel_checkout__remove_unavailable_products)
            }.show()
            scrollView.scrollToView(unavailableProduct)
            canProceed = false
        } else if (freightView.isVisible()) {
            if (freightView.isFreightSelected()) {
                canProceed = true
            } else {
                freightView.unselectedFreightView()?.let { scrollView.scrollToView(it) }
                freightView.showFreightError()
                canProceed = false
            }
        } else if (!freightBySellerList.isVisible()) {
            canProceed = false
        } else if (freightBySellerAdapter.firstUnselectedPosition() == -1) {
            canProceed = true
        } else {
            val position = freightBySellerAdapter.firstUnselectedPosition()
            if (position >= 0) {
                // findViewByPosition returns null for rows that aren't laid out, and then the
                // dialog is shown without scrolling.
                freightBySellerList.layoutManager?.findViewByPosition(position)?.let { scrollView.scrollToView(it) }
            }
            MibevelDialog(context, MibevelDialog.Type.ERROR).apply {
                setTitle(R.string.mibevel_generic__error_oops)
                setMessageRes(R.string.mibevel_checkout__select_seller_freight)
            }.show()
            canProceed = false
        }
        if (!canProceed) {
            return
        }
        // With a filled receiver name, the freight is sent to the presenter with that name and
        // this method returns without moving on (hideLoading). An empty name, or a hidden field, falls
        // through to hideLoading.
        if (freightView.isReceiverNameVisible()) {
            // The receiver name is copied onto the selected freight before applyFreight. If either
            // the freight or the group is null, nothing is sent, but the method still returns
            // here.
            val receiverName = freightView.receiverName()
            if (!receiverName.isNullOrEmpty()) {
                if (freightView.selectedFreight() != null && freightView.selectedGroup() != null) {
                    val freight = freightView.selectedFreight()
                    freight?.receiverName = freightView.receiverName()
                    presenter.applyFreight(freight!!, freightView.selectedGroup()!!)
                }
                return
            }
        }
        hideLoading()
    }

    private fun reloadAddresses() {
        presenter.reloadAddresses()
    }

    /**
     * This removes the queued runnable from the handler and clears the field, so a later check
     * sees no pending change.
     */
    private fun cancelPendingSelection() {
        val runnable = pendingRunnable
        if (runnable != null) {
            handler.removeCallbacks(runnable)
            pendingRunnable = null
        }
    }

    /**
     * Tapping an address page opens the editor only when no address change is queued.
     */
    override fun onAddressSelected(address: ClientAddress) {
        if (pendingRunnable != null) {
            return
        }
        presenter.editAddress(address)
    }

    override fun onFreightSelected(freight: FreightBySellerV2) {
        // A seller row opens the product list, while onFreightEdited opens the freight choice.
        // Both use the "ExtraFreightBySeller" extra key.
        val intent = Intent(context, CheckoutAddressProductsByFreightActivity::class.java)
        intent.putExtraObject("ExtraFreightBySeller", freight)
        startActivity(intent)
    }
    override fun onFreightEdited(freight: FreightBySellerV2) {
        val intent = Intent(context, CheckoutAddressSelectFreightBySellerActivity::class.java)
        intent.putExtraObject("ExtraFreightBySeller", freight)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 337 is handled here, and RESULT_OK reopens the address editor. Every
        // other code goes to the superclass.
        if (requestCode == 337) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.showAddressEditor()
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

}
