/*
 * Shows the SKUs of one product received as JSON in the launching intent, lets the user choose a
 * quantity for each and adds them all to the cart in a single request. The activity is a passive
 * view: it forwards quantity edits, search queries and the add-to-cart click to
 * ProductSkuListPresenter, which answers through showSkus, showEmpty, setDimAmount, setLoading and
 * hideEmpty. The adapter must exist before the presenter gets the product, because the presenter
 * pushes the list back at once. The search menu item stays hidden until a list has been shown.
 */
package br.com.mibevel.product.presentation.skulist

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.mibevel.product.R
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.helper.SearchViewHelper
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelPlaceHolder

import com.google.gson.Gson

import ui.hide
import ui.show

class ProductSkuListActivity : MibevelBaseActivity(), ProductSkuListView, ProductSkuListAdapter.QuantityListener {

    private val skuListView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.sku_list)
    }

    private val totalView: TextView by lazy {
        findViewById<TextView>(R.id.sku_list_total)
    }

    private val addToCartButton: MibevelButton by lazy {
        findViewById<MibevelButton>(R.id.sku_list_add_to_cart)
    }

    private val placeHolderView: MibevelPlaceHolder by lazy {
        findViewById<MibevelPlaceHolder>(R.id.sku_list_placeholder)
    }

    private val contentView: View by lazy {
        findViewById<View>(R.id.sku_list_content)
    }

    /**
     * The presenter keeps this activity as its view for every callback.
     */
    private val presenter = ProductSkuListPresenter(this)

    companion object {
        @JvmStatic
        fun onAddToCartClick(activity: ProductSkuListActivity) = activity.presenter.addToCart()
    }
    private var searchHelper: SearchViewHelper? = null
    private lateinit var adapter: ProductSkuListAdapter
    /**
     * Needed because the first showSkus runs from onCreate, before the options menu exists and
     * while searchHelper is still null, so onCreateOptionsMenu checks this flag instead.
     */
    private var hasLoadedItems = false

    /**
     * The button is enabled exactly when isLoading is true; the presenter passes itemsCount > 0,
     * so it is usable only once at least one unit is chosen, and onCreate passes false so it
     * starts disabled.
     */
    override fun setLoading(isLoading: Boolean) {
        addToCartButton.isEnabled = isLoading
        if (isLoading) {
            addToCartButton.setColor(3)
            return
        }
        addToCartButton.setColor(4, ContextCompat.getColor(this, R.color.disabled_item))
    }

    override fun showSkus(skus: List<Pair<Int, Sku>>) {
        hasLoadedItems = true
        // Safe call because the menu may not be created yet.
        searchHelper?.menuItem?.isVisible = true
        contentView.show()
        placeHolderView.hide()
        adapter.setItems(skus)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_sku_list)
        setTitle(R.string.product_sku_list_title)
        setDisplayHomeAsUpEnabled(true)

        // A missing extra becomes an empty string, and an empty or unparsable string yields no
        // product, so the screen closes instead of showing an empty list.
        val product = try {
            Gson().fromJson(intent.getStringExtra("ExtraProduct") ?: "", Product::class.java)
        } catch (ignored: Exception) {
            null
        }

        if (null == product) {
            finish()
            return
        }

        // The adapter has to be assigned before presenter.setProduct, which calls showSkus and
        // would otherwise touch the uninitialized lateinit adapter.
        adapter = ProductSkuListAdapter(product, this)
        // The total shows zero until the first quantity change makes the presenter recompute it.
        totalView.text = CurrencyFormatter.formatCurrency(0.0f)
        skuListView.adapter = adapter
        skuListView.layoutManager = LinearLayoutManager(this)
        setLoading(isLoading = false)
        addToCartButton.setOnClickListener { presenter.addToCart() }

        presenter.setProduct(product)
    }

    /**
     * Receives the price total across all SKUs, not only the filtered ones.
     */
    override fun setDimAmount(dimAmount: Float) {
        totalView.text = CurrencyFormatter.formatCurrency(dimAmount)
    }

    /**
     * Used when a search finds nothing; the list is hidden and the placeholder is shown without a
     * button.
     */
    override fun showEmpty() {
        contentView.hide()
        placeHolderView.show()
        placeHolderView.setImage(ContextCompat.getDrawable(this, R.drawable.base_placeholder_search))
        placeHolderView.setTitleResource(R.string.placeholder_sku_list_empty_search_title)
        placeHolderView.setMessage(placeHolderView.resources.getString(R.string.placeholder_sku_list_empty_search_subtitle))
        placeHolderView.setButtonText(null)
    }

    /**
     * Called after the batch was added to the cart; it reports RESULT_OK to the caller and closes
     * the screen.
     */
    override fun hideEmpty() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search_only, menu)
        val searchItem = menu?.findItem(R.id.action_search)
        searchHelper = SearchViewHelper(this, searchItem)
        if (!hasLoadedItems) {
            searchItem?.isVisible = false
        }

        searchHelper?.setQueryListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }

            // Filtering happens only on submit; typing alone leaves the list unchanged.
            override fun onQueryTextSubmit(query: String?): Boolean {
                presenter.search(query ?: "")
                return false
            }
        })

        searchHelper?.setExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            // Collapsing the search clears the filter, because an empty query restores the full
            // list.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                presenter.search("")
                return true
            }
        })

        return true
    }

    /**
     * The index is the adapter position, which the presenter maps back to the full list while a
     * search is active.
     */
    override fun onQuantityChanged(index: Int, quantity: Int) {
        presenter.updateQuantity(index, quantity)
    }
}
