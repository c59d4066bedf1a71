/*
 * Shows the cart items of one freight group, which the launching intent passes as JSON. The seller
 * extra is parsed first, and the group extra only if that yields nothing; with neither, the screen
 * closes. The parsed group sets the title and gives the adapter its header freight and its product
 * rows.
 */
package br.com.mibevel.checkout.presentation.address.products

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.checkout.R
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.provider.model.FreightBySellerV2
import br.com.mibevel.utils.ui.MibevelBaseActivity
import com.google.gson.Gson

class CheckoutAddressProductsByFreightActivity : MibevelBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_address_product_by_freight)
        setDisplayHomeAsUpEnabled(true)

        // This is a var that the lambdas below capture and assign, so Kotlin cannot smart-cast it,
        // and later reads need !! and explicit casts.
        var freightGroup: FreightByGroup? = null

        // A missing extra or a parse failure leaves freightGroup null, so the group extra is tried
        // next.
        intent.getStringExtra("ExtraFreightBySeller")?.let { freightBySellerJson ->
            try {
                freightGroup = Gson().fromJson(freightBySellerJson, FreightBySellerV2::class.java)
            } catch (e: Exception) {
            }
        }

        if (freightGroup == null) {
            intent.getStringExtra("ExtraFreightByGroup")?.let { freightByGroupJson ->
                try {
                    freightGroup = Gson().fromJson(freightByGroupJson, FreightByGroup::class.java)
                } catch (e: Exception) {
                }
            }
        }

        if (freightGroup == null) {
            finish()
            return
        }

        val isSeller = freightGroup is FreightBySellerV2

        // Seller groups get a plural title from their product count and seller name, and any other
        // group gets fixed text.
        title = when (isSeller) {
            true -> {
                resources.getQuantityString(
                    R.plurals.checkout_address_label_products_from,
                    (freightGroup!! as FreightBySellerV2).products.size,
                    (freightGroup!! as FreightBySellerV2).sellerName
                )
            }
            else -> {
                "Produtos da entrega"
            }
        }

        val recyclerView = findViewById<RecyclerView>(R.id.activity_checkout_address_product_by_freight_recycler)

        val adapter = CheckoutAddressProductsByFreightAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Freight goes in before products, and each call refreshes the whole list, so the header's
        // product count is rebound once products arrive.
        adapter.setFreight(freightGroup!!)

        // Seller groups list all their products, and other groups list only those from
        // getProductsWithSelectedFreight.
        adapter.setProducts(
            when (isSeller) {
                true -> (freightGroup!! as FreightBySellerV2).products
                else -> freightGroup!!.getProductsWithSelectedFreight()
            }
        )
    }

}
