/*
 * Shows one order's details. onCreate reads the order or its id from the launching intent and
 * hands it to the presenter, which calls showOrder to store the order, set the title and fill the
 * list. The adapter's callbacks then open the order's PDF or its browser URL, and the buy-again
 * button asks the presenter to add the products to the cart.
 */
package br.com.mibevel.orders.presentation.detail

import analytics.AnalyticsHub
import app.cart.CartHandler
import app.cart.ProductCartPresenter
import app.order.pdf.OrderPdfOpener
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Order
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.MibevelBaseActivity
import ui.hide

open class OrderDetailActivity : MibevelBaseActivity(), OrderDetailView, OrderDetailAdapter.OrderActionListener {

    /**
     * Needs showOrder to have run first, because order is lateinit.
     */
    final override fun onTrackOrder() {
        downloader.value.showPdf(order)
    }

    protected lateinit var order_detail_buy_again: Button
    private val downloader: Lazy<OrderPdfOpener> = lazy {
        OrderPdfOpener(this, this, this)
    }
    private lateinit var order: Order
    private lateinit var order_detail_list: RecyclerView

    private val cartNotifier: Lazy<CartHandler> = lazy {
        ProductCartPresenter.CartPresenterFactory.create(this)
    }
    /**
     * The presenter is built during construction, so reading cartNotifier.value here creates the
     * cart handler before onCreate runs.
     */
    private var presenter = OrderDetailPresenter(this, this.cartNotifier.value)

    /**
     * The adapter takes the list's own context, and this activity as its action listener.
     */
    final override fun showOrder(order: Order) {
        this.order = order
        setTitle(getString(2131887714, order.orderId))

        order_detail_list.layoutManager = LinearLayoutManager(order_detail_list.context)
        order_detail_list.adapter = OrderDetailAdapter(order_detail_list.context, order, this)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558488)
        setDisplayHomeAsUpEnabled(true)
        setTitle(getString(2131887714, ""))

        order_detail_buy_again = findViewById(R.id.order_detail_buy_again)
        order_detail_list = findViewById(R.id.order_detail_list)
        // A full order extra takes priority over order_id. With neither extra, the screen closes
        // without loading anything.
        if (intent?.hasExtra("order") == false) {
            if (intent?.hasExtra("order_id") == false) {
                finish()
                return
            }

            // The int id is passed as text, so 42 becomes "42". A missing value would default to
            // 0, passed as "0".
            presenter.loadOrderFromContent(intent.getIntExtra("order_id", 0).toString())
        } else {
            // If the string under "order" is null, nothing is loaded.
            intent.getStringExtra("order")?.apply {
                presenter.loadOrderFromContent(this)
            }
        }
        // Only the button's visibility changes; the click listener is still set below.
        if (StoreConfig.getBoolean(ConfigurationEnum.hideBuyAgainInOrders)) {
            order_detail_buy_again.hide()
        }
        order_detail_buy_again.setOnClickListener { presenter.addProductsToCart() }
    }

    final override fun onPrintInvoice() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(order.openInBrowserUrl)))
    }

    final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Code 7254 resumes the PDF request through the downloader; any other code goes to the
        // base class.
        when (requestCode) {
            7254 -> downloader.value.requestPdf()
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    final override fun onPause() {
        // Analytics is notified before the base pause runs, and after the base resume runs.
        AnalyticsHub.onActivityPaused(this)
        super.onPause()
    }

    final override fun onResume() {
        super.onResume()
        AnalyticsHub.registerActivity(this)
        AnalyticsHub.trackScreen(this, getString(R.string.screen_name_order))
    }

}
