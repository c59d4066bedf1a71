/*
 * Shows the offerings available for one cart item and applies the user's choice to the cart.
 * onCreate reads the item from the intent as JSON, lists its offerings in a horizontal list and
 * can preselect the highest-priced one. addOfferingToCart removes or adds offerings through
 * CartService, and cartListener updates the shared cart, reports RESULT_OK and closes the screen
 * on success, or shows a toast on error.
 */
package br.com.mibevel.base

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.adapter.OfferingAdapter
import br.com.mibevel.base.utils.CartMessageActivity
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Offering
import br.com.mibevel.utils.ui.widget.MibevelButton
import analytics.AnalyticsHub
import cart.service.CartCallback
import cart.service.CartService
import errors.ErrorMessages
import com.google.gson.Gson

class OfferingActivity : CartMessageActivity() {

    companion object {
        /**
         * Static entry point that lets other code trigger the add action on a given screen.
         */
        @JvmStatic
        fun onAddClick(activity: OfferingActivity) = activity.addOfferingToCart()
    }

    /**
     * Shared by the remove and add requests; both outcomes close the loading dialog first.
     */
    private val cartListener = object : CartCallback {
        override fun onSuccess(cart: Cart) {
            dismissLoadingDialog()

            CartManager.instance.updateCart(cart)

            this@OfferingActivity.consumeCartMessages()

            setResult(Activity.RESULT_OK)
            finish()
        }

        override fun returnError(m_Errors: MibevelError) {
            dismissLoadingDialog()

            Toast.makeText(this@OfferingActivity, ErrorMessages.format(this@OfferingActivity, m_Errors), Toast.LENGTH_SHORT)
                    .show()
        }
    }

    private var adapter: OfferingAdapter? = null
    private var selectedItem: CartItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_offering_layout)

        setDisplayHomeAsUpEnabled(true)

        setTitle(R.string.mibevel_offering_activity_title)

        val list = findViewById<RecyclerView>(R.id.offering_recyclerview_list)

        list.layoutManager = GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false)

        findViewById<MibevelButton>(R.id.mibevel_product_item_offering_add_to_button)
            .setOnClickListener { addOfferingToCart() }

        val gson = Gson()

        if (intent != null) {
            selectedItem = gson.fromJson(
                intent.getStringExtra("offerings"),
                CartItem::class.java
            )

            adapter = OfferingAdapter(this, selectedItem!!)
            list.adapter = adapter
        }

        var indexToView = -1
        if (intent != null) {
            // With SuggestHighPriceExtra the adapter preselects the highest-priced offering and
            // returns its index, or -1 when there is none, in which case the list is not scrolled.
            if (intent.getBooleanExtra("SuggestHighPriceExtra", false)) {
                indexToView = adapter!!.selectMaxPriceOffering()

                if (indexToView != -1) {
                    list.scrollToPosition(indexToView)
                }
            }
        }
    }

    /**
     * The "none" choice removes the item's first bundle, using the bundle's skuId as the offering
     * id, or closes the screen with no result when there are no bundles. Any other choice first
     * removes a different offering already selected on the item; that callback reloads the item
     * from the returned cart by id and calls this method again, and if the item is gone
     * selectedItem becomes null and the retry adds without that check.
     */
    private fun addOfferingToCart() {
        val selectedOffering = adapter!!.selectedOffering

        if (selectedOffering.offeringId.equals("none", ignoreCase = true)) {
            if (selectedItem!!.bundles == null) {
                finish()
                return
            }

            if (selectedItem!!.bundles.size == 0) {
                finish()
                return
            }

            val bundle = selectedItem!!.bundles[0]
            val toRemove = Offering()

            toRemove.cartId = CartManager.instance.getCartId()
            toRemove.offeringId = bundle.skuId

            CartService.getInstance().removeOffering(toRemove, cartListener)
        } else {
            if (selectedItem != null) {
                if (selectedItem!!.offerings != null) {
                    for (offering in selectedItem!!.offerings) {
                        if (offering.isSelected && offering.offeringId != selectedOffering.offeringId) {
                            // Remove the previously selected offering first, then retry with the refreshed item
                            CartService.getInstance().removeOffering(offering,
                                object : CartCallback {
                                    override fun onSuccess(cart: Cart) {
                                        var found: CartItem? = null
                                        if (cart.items != null) {
                                            for (item in cart.items) {
                                                if (item?.id == selectedItem?.id) {
                                                    found = item
                                                    break
                                                }
                                            }
                                        }
                                        selectedItem = found

                                        addOfferingToCart()
                                    }

                                    override fun returnError(mErrors: MibevelError) {
                                        cartListener.returnError(mErrors)
                                    }
                                })
                            // Returning here leaves the loading dialog hidden while the removal
                            // runs.
                            return
                        }
                    }
                }
            }

            AnalyticsHub.trackWarrantySelected(selectedOffering.name)

            // An offering without a cart id gets the current cart's id before it is sent.
            if (TextUtils.isEmpty(selectedOffering.cartId)) {
                selectedOffering.cartId = CartManager.instance.getCartId()
            }

            CartService.getInstance().addOffering(selectedOffering, cartListener)
        }

        // Reached only after a request has been sent; the early finish and the removal-first path
        // return before it.
        showLoadingDialog()
    }

    override fun onPause() {
        super.onPause()

        AnalyticsHub.onActivityPaused(this)
    }

    /**
     * The screen view is tracked on every resume, not only the first.
     */
    override fun onResume() {
        super.onResume()

        val screenName = getString(R.string.screen_name_offering)

        AnalyticsHub.onActivityResumed(this)
        AnalyticsHub.trackScreen(this,
            screenName)
    }
}
