/*
 * A home-screen list of products fed by a search API. It can be expanded beyond its first five
 * items or collapsed back to them, and it can be re-sorted through an order-by dialog. The
 * constructor inflates the layout and wires the adapter, buttons and dialog, then starts the first
 * load with order "1". Each load first fills the adapter with five placeholder products, then
 * replaces them with the search results, or with an empty list on error. After every change to the
 * adapter's contents or expansion, updateSeeButtons must run to sync the see-more and see-less
 * buttons.
 */
package br.com.mibevel.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.SearchApi
import app.api.SearchResultCallback
import br.com.mibevel.base.HomeActivity
import br.com.mibevel.base.R
import br.com.mibevel.base.adapter.ExpandableProductListAdapter
import br.com.mibevel.base.utils.FastGridProductImplement
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.SearchCriteria
import br.com.mibevel.provider.model.SearchResult
import br.com.mibevel.provider.model.VerticalProductList
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.dialog.OrderByDialog
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelTextView
import callbacks.ScrollViewInterface
import ui.hide
import ui.show
import serialization.JsonConverter

@SuppressLint("ViewConstructor")
public class MibevelExpandableProductList : LinearLayout {

    companion object {
        /**
         * This reloads with the same "1" order as the constructor's initial load, so any order
         * picked in the dialog is discarded.
         */
        @JvmStatic
        fun reloadProducts(list: MibevelExpandableProductList) = list.loadOrderedProducts("1")

        @JvmStatic
        fun showChooseOrdinationDialog(list: MibevelExpandableProductList) = list.ordinationContainer.callOnClick()
    }

    /**
     * These lazy views are resolved on first access, so they must not be read before the inflate
     * call in the constructor.
     */
    private val buttonSeeMinus: MibevelButton by lazy { findViewById<MibevelButton>(R.id.mob_expandable_product_see_minus) }
    private val buttonSeeMore: MibevelButton by lazy { findViewById<MibevelButton>(R.id.mob_expandable_product_see_more) }
    private val buttonSeeContainer: View by lazy { findViewById<View>(R.id.mob_expandable_product_see_container) }

    private val productRecyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.mob_expandable_recyclerview) }
    /**
     * The lazy initialiser reads fastGridProductImplement, which is assigned before the adapter is
     * first touched when the RecyclerView is wired.
     */
    private val adapter: ExpandableProductListAdapter by lazy { ExpandableProductListAdapter(fastGridProductImplement) }
    private val layoutManager: LinearLayoutManager by lazy { LinearLayoutManager(context) }

    /**
     * The map is parsed from the orderBy JSON in the store config. It stays null when that config
     * entry is absent.
     */
    private val ordinations: Map<String, String>? by lazy {
        StoreConfig.getJsonObject(ConfigurationEnum.orderBy)?.let { JsonConverter.fromJson(it, Map::class.java) } as Map<String, String>?
    }
    private val ordinationContainer: View by lazy { findViewById<View>(R.id.ordenation_view) }
    private val titleText: MibevelTextView by lazy { findViewById<MibevelTextView>(R.id.mob_expandable_product_text_title) }

    private var verticalProductList: VerticalProductList
    private var scrollViewInterface: ScrollViewInterface
    private var fastGridProductImplement: FastGridProductImplement

    constructor(
        context: Context,
        verticalProductList: VerticalProductList,
        scrollViewInterface: ScrollViewInterface,
        fastGridProductImplement: FastGridProductImplement
    ): super(context) {
        inflate(context, R.layout.expandable_product_list, this)

        this.verticalProductList = verticalProductList
        this.scrollViewInterface = scrollViewInterface
        this.fastGridProductImplement = fastGridProductImplement

        productRecyclerView.layoutManager = layoutManager
        productRecyclerView.adapter = adapter
        productRecyclerView.isNestedScrollingEnabled = false

        // Five blank Product instances fill the list as placeholders until the first search
        // returns.
        adapter.setProducts(MutableList(5) { Product() }, false)

        updateSeeButtons()

        titleText.text = verticalProductList.getTitle()

        buttonSeeMore.setOnClickListener {
            adapter.expand()

            updateSeeButtons()
        }

        // Collapsing shrinks the list, then scrolls back to this view. The scroll is posted so it
        // runs after the RecyclerView lays out again. The cast requires the ScrollViewInterface to
        // be a HomeActivity.
        buttonSeeMinus.setOnClickListener {
            adapter.collapse()

            // Bring the list back into view once it has shrunk
            productRecyclerView.post {
                (this.scrollViewInterface as HomeActivity).scrollToView(this)
            }

            updateSeeButtons()
        }

        adapter.setQuantityListener(object : ExpandableProductListAdapter.QuantityListener {
            override fun changeProductQuantity(product: Product, quantity: Int) {
                // The adapter's quantity is updated only in the success callback of
                // onProductAction, and the failure callback does nothing.
                fastGridProductImplement.onProductAction(product, quantity, { adapter.updateQuantity(product, quantity) }, { }, null)
            }
        })

        // The ordering view is shown only when the config holds at least one ordering. Nothing
        // here hides it otherwise.
        if (ordinations?.isEmpty() == false) {
            ordinationContainer.show()
        }

        ordinationContainer.setOnClickListener {
            val mibevelOrdinationSelectionDialog = OrderByDialog(context)

            // Picking an order reloads the products with that order and then closes the dialog.
            mibevelOrdinationSelectionDialog.setOrderListener { orderBy ->
                loadOrderedProducts(orderBy)

                mibevelOrdinationSelectionDialog.dismiss()
            }

            mibevelOrdinationSelectionDialog.show()
        }
        loadOrderedProducts("1")
    }

    fun loadOrderedProducts(orderBy: String) {
        // orderBy is written onto the criteria object returned by the redirect before the search
        // runs.
        val searchCriteria: SearchCriteria = verticalProductList.redirect.getSearchCriteria()

        searchCriteria.orderBy = orderBy

        // The placeholders are shown again, with the flag set to true, while the search is
        // running.
        adapter.setProducts(MutableList(5) { Product() }, true)

        SearchApi.getInstance().searchByCriteriaResult(searchCriteria, object : SearchResultCallback {
            override fun onSearchResult(searchResult: SearchResult) {
                // A null product list from the search is treated as an empty one.
                adapter.setProducts(searchResult.products ?: listOf(), false)
                updateSeeButtons()
            }

            override fun returnError(error: MibevelError) {
                // On error the list is cleared instead of keeping the placeholders.
                adapter.setProducts(listOf(), false)
                updateSeeButtons()
            }
        })
    }

    /**
     * With five or fewer products the button container is hidden. Otherwise each button is
     * enabled, or greyed out and disabled, on its own terms. For example, 12 products with 5
     * visible gives an enabled "more" button and a disabled "minus" button.
     */
    private fun updateSeeButtons() {
        val productCount = adapter.productCount

        if (productCount <= 5) {
            buttonSeeContainer.hide()
        } else {
            if (adapter.isFullyVisible) {
                buttonSeeMore.isEnabled = false
                buttonSeeMore.setCustomColor(ContextCompat.getColor(context, R.color.dark_gray))
            } else {
                buttonSeeContainer.show()
                buttonSeeMore.isEnabled = true
                buttonSeeMore.setColor(3)
            }

            if (adapter.visibleCount <= 5) {
                buttonSeeMinus.setCustomColor(ContextCompat.getColor(context, R.color.dark_gray))
                buttonSeeMinus.isEnabled = false
            } else {
                buttonSeeContainer.show()
                buttonSeeMinus.isEnabled = true
                buttonSeeMinus.setColor(3)
            }
        }
    }
}
