/*
 * Shows the user's favorite products in a list, with a FavoritePresenter driving it through the
 * FavoriteView2 callbacks. The presenter fills or extends FavoriteAdapter, and on an empty or
 * failed load it swaps the list for a placeholder. Favorite changes arrive as EventBus events on
 * the main thread and go on to the presenter; the subscription lasts from onCreate to onDestroy. A
 * reload requested while the screen is paused is deferred through needForceUpdate until onResume.
 * Adding to cart and opening a product go to a shared chain of cart helpers.
 */
package br.com.mibevel.favorite.presentation

import analytics.AnalyticsHub
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cart.CartResultHandler
import app.cart.ProductCartPresenter
import br.com.mibevel.base.utils.FastGridProductImplement
import br.com.mibevel.favorite.FavoriteManager
import br.com.mibevel.favorite.R
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.SearchResult
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.widget.MibevelPlaceHolder
import errors.ErrorMessages
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.InfiniteScrollHelper

open class FavoriteActivity : MibevelBaseActivity(), FavoriteView2, FavoriteAdapter.FavoriteListener {

    protected var presenter: FavoriteListView

    /**
     * The presenter is created at construction, so it already exists when onCreate calls
     * showContent.
     */
    init {
        presenter = FavoritePresenter(this, context)
    }

    private val favorites: RecyclerView by lazy { findViewById<RecyclerView>(R.id.mibevel_fragment_favorite_list)!! }
    private val placeHolder: MibevelPlaceHolder by lazy { findViewById<MibevelPlaceHolder>(R.id.mibevel_fragment_favorite_place_holder)!! }
    /**
     * forceUpdate sets this while the screen is not visible, and onResume clears it after
     * reloading.
     */
    private var needForceUpdate: Boolean = false
    private var total = 0
    private var offset = 0
    private val REQUEST_SIZE = 10
    private var needUpdate: Boolean = false

    private var isRemoving: Boolean = false
    private var lock: Int = 0
    private var isLoading: Boolean = false

    /**
     * The three lazy helpers form a chain, with gridHelper wrapping productHelper and both sharing
     * this one ProductCartPresenter.
     */
    private val helper: ProductCartPresenter by lazy {
        ProductCartPresenter(this)
    }
    private val productHelper: CartResultHandler by lazy {
        CartResultHandler(this, helper)
    }

    private val gridHelper: FastGridProductImplement by lazy {
        FastGridProductImplement(this, helper, productHelper)
    }

    fun DismissLoadingDialog() {
        dismissLoadingDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mibevel_fragment_favorites2)
        setDisplayHomeAsUpEnabled(true)

        if (intent.hasExtra("ScreenTitleExtra")) {
            title = intent.getStringExtra("ScreenTitleExtra")
        } else {
            setTitle(R.string.screen_name_favorite)
        }

        favorites.layoutManager = LinearLayoutManager(this)
        favorites.adapter = FavoriteAdapter(this)

        // The layout is inflated without a parent, so the parent check below only matters if one
        // was ever attached.
        val placeHolderOnDarkScreen = getLayoutInflater().inflate(R.layout.favorite_placeholder, null)
        // mutate keeps the color filter from tinting other users of the shared circle drawable.
        val backgroundImageView = resources.getDrawable(R.drawable.circle).mutate()
        backgroundImageView.setColorFilter(StoreTheme.getInstance(this).mibevelTheme.favoriteButtonColor.formattedColor, PorterDuff.Mode.SRC_IN)
        placeHolderOnDarkScreen.findViewById<View>(R.id.place_holder_background).background = backgroundImageView
        // The placeholder's progress row is hidden so that only the inflated favorite placeholder
        // shows in its content frame.
        placeHolder.findViewById<View>(R.id.mibevel_fragment_categories_row_progress).visibility = View.GONE
        if (placeHolderOnDarkScreen.parent != null){
            (placeHolderOnDarkScreen.parent as ViewGroup).removeView(placeHolderOnDarkScreen)
        }
        placeHolder.findViewById<FrameLayout>(R.id.mibevel_fragment_categories_row_content).addView(placeHolderOnDarkScreen)

        // The condition passed here always returns true, and the trigger only hides the
        // presenter's loading indicator.
        InfiniteScrollHelper.attach(5, favorites, {true}, {presenter.hideLoading()})

        // Registering before showContent means events raised during the first load already reach
        // the presenter.
        EventBus.getDefault().register(this)
        presenter.showContent()
    }

    override fun addMore(products: MutableList<Product>) {
        val adapter = favorites.adapter as FavoriteAdapter
        adapter.addProducts(products)
    }

    override fun addToCart(product: Product) {
        gridHelper.onAddProduct(product)
    }

    override fun countItemAdapter(): Int {
        val adapter = favorites.adapter as FavoriteAdapter
        return adapter.itemCount
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result the cart handler consumes goes no further.
        if (productHelper.handleActivityResult(requestCode, resultCode)) return
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun fillAdapter(it: SearchResult) {
        val adapter = favorites.adapter as FavoriteAdapter
        adapter.setProducts(it.products!! as MutableList<Product>)
        // The list replaces the placeholder once products are set.
        placeHolder.visibility = View.GONE
        favorites.visibility = View.VISIBLE
    }

    override fun forceUpdate() {
        // isActivityVisible is set in onResume and cleared in onPause.
        if (isActivityVisible) {
            presenter.showContent()
        } else {
            needForceUpdate = true
        }
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread, so the presenter may update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showMessageEvent(event: FavoriteManager.FavoriteEvent) {
        presenter.onFavoriteEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Always reports false after hiding the loading indicator.
     */
    fun onLoadMore(): Boolean {
        presenter.hideLoading()
        return false
    }

    private var isActivityVisible: Boolean = false

    override fun onPause() {
        super.onPause()
        AnalyticsHub.onActivityPaused(this)
        isActivityVisible = false
    }

    override fun onResume() {
        super.onResume()
        // The loading indicator is shown on every resume, before the deferred reload is checked.
        presenter.showLoading()
        AnalyticsHub.onActivityResumed(this)
        AnalyticsHub.trackScreen(this, getString(R.string.screen_name_favorite))
        isActivityVisible = true
        if (needForceUpdate) {
            // The flag is cleared before reloading, so a deferred update runs once per request.
            needForceUpdate = false
            presenter.showContent()
        }
    }

    override fun openProduct(product: Product) {
        productHelper.startProductFlow(product)
    }

    override fun removeIfExistsAdapter(event: FavoriteManager.FavoriteEvent): Boolean {
        val adapter = favorites.adapter as FavoriteAdapter
        // The favorite is matched by realProductId, and the result tells the presenter whether the
        // adapter held it.
        return adapter.removeProductById(event.favorite.realProductId)
    }

    override fun removeProduct(product: Product) {
        // The dialog stays up until the presenter responds; showError dismisses it on failure.
        showLoadingDialog()
        presenter.removeProduct(product)
    }

    override fun showEmpty() {
        placeHolder.setTitleResource(R.string.mbfq_empty_state)

        placeHolder.setButtonTextResource(R.string.mbfq_continue_shopping)
        placeHolder.setButtonClickListener {
            // On an empty list, the button closes this screen and returns to the previous one.
            finish()
        }

        placeHolder.visibility = View.VISIBLE
        favorites.visibility = View.GONE
    }

    override fun showError(message: String?) {
        dismissLoadingDialog()
        placeHolder.setTitleResource(R.string.mbfq_place_holder_title)
        placeHolder.setMessage(message ?: context.getString(R.string.label_streaming_error))
        placeHolder.setButtonTextResource(R.string.mbfq_try_again)
        placeHolder.setButtonClickListener {
            // Retry reruns the full load through the presenter.
            presenter.showContent()
        }
        placeHolder.visibility = View.VISIBLE
        favorites.visibility = View.GONE
    }

    override fun showNoConnection(noConnectionMessage: MibevelError) {
        // The connection error is first formatted to text, then shown in the same placeholder as
        // any other error.
        showError(ErrorMessages.format(this, noConnectionMessage))
    }
}
