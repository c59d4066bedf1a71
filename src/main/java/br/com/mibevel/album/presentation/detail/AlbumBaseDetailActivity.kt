/*
 * Pages through an album's photos, shared by subclasses that supply the share label, text and menu
 * setup. The album item arrives as JSON in the intent, and the presenter pushes pages back through
 * showProducts. That method picks the image adapter or the web-page fragment adapter from the
 * first photo, then updates the page indicator. Selecting a page near the end of what is loaded
 * asks the presenter for more until totalPages is reached. Tapping toggles full screen, and the
 * page and full-screen flag survive recreation through saved state.
 */
package br.com.mibevel.album.presentation.detail

import album.model.AlbumItem
import album.model.AlbumPhoto
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import br.com.mibevel.album.R
import br.com.mibevel.album.lookbook.presentation.detail.LookBookDetailActivity
import br.com.mibevel.browser.presentation.browser.InAppBrowserFragment
import br.com.mibevel.product.dialog.ChooseQuantitySkuDialog
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.helper.ImageShareHelper
import app.cart.ProductCartPresenter
import com.google.gson.Gson
import ui.gone
import ui.hide
import ui.show
import app.util.JsonResponseCallback

abstract class AlbumBaseDetailActivity : MibevelBaseActivity(), AlbumDetailView, PhotoPagerAdapter.PhotoTapListener, InAppBrowserFragment.HandleCustomUriListener {
	
	/**
	 * How close to the end of the loaded pages a selection must be to trigger a reload in
	 * onPageSelected.
	 */
	private val pageLimit = 5
	
	/**
	 * Subclasses must assign this before onCreate runs, because onCreate calls selectPage or
	 * restoreState on it.
	 */
	protected lateinit var presenter: AlbumDetailPresenter
	
	/**
	 * Set by showProducts from the type of the first photo; while null, page counts read as zero.
	 */
	private var pagerAdapter: PagerAdapter? = null
	private val pager: ViewPager by lazy { findViewById<ViewPager>(R.id.pager) }
	private val photoAdapter: PhotoPagerAdapter by lazy { PhotoPagerAdapter(this) }
	private val fragmentAdapter: AlbumBaseDetailFragmentAdapter by lazy { AlbumBaseDetailFragmentAdapter(this, supportFragmentManager) }
	private val navigation: View by lazy { findViewById<View>(R.id.navigation) }
	private val pageNumber: TextView by lazy { findViewById<TextView>(R.id.page_number) }
	private val nextButton: View by lazy { findViewById<View>(R.id.next_button) }
	
	private val backButton: View by lazy { findViewById<View>(R.id.back_button) }
	
	private val shareHelper: ImageShareHelper by lazy { ImageShareHelper(this) }
	
	private var isFullScreen = false
	/**
	 * Page total reported by the presenter; reloading stops once the adapter holds this many
	 * pages.
	 */
	private var totalPages = 0
	
	/**
	 * Clears one window flag before adding its opposite, and hides or shows the toolbar and
	 * navigation to match.
	 */
	override fun onSingleTap() {
		if (isFullScreen) {
			isFullScreen = false
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
			window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
			toolbar?.show()
			navigation.show()
		} else {
			isFullScreen = true
			window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
			toolbar?.gone()
			navigation.gone()
		}
	}
	
	/**
	 * Batches go to the image adapter when the first photo has no html, otherwise to the fragment
	 * adapter. The adapter is attached only while the pager's current one is empty, so later
	 * batches just grow it.
	 */
	override fun showProducts(totalPages: Int, photos: List<AlbumPhoto>) {
		if (photos.isEmpty()) return
		if (photos[0].html == null) {
			pagerAdapter = photoAdapter
			photoAdapter.addPhotos(photos)
		} else {
			pagerAdapter = fragmentAdapter
			fragmentAdapter.addAlbumPhotos(photos)
		}
		
		if (pager.adapter?.count!! <= 0) {
			pager.adapter = pagerAdapter
		}
		this.totalPages = totalPages
		updatePageIndicator(pager.currentItem)
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// this may be a share activity result
		if (shareHelper.onShareFinished(requestCode)) {
			return
		}
		super.onActivityResult(requestCode, resultCode, data)
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.l_album_detail)
		setDisplayHomeAsUpEnabled(true)
		
		// A missing or unparsable album item closes the screen before any view is wired up.
		val extra: AlbumItem? = try {
			Gson().fromJson<AlbumItem>(intent.getStringExtra("ExtraAlbumItem") ?: "", AlbumItem::class.java)
		} catch (e: Exception) {
			null
		}
		
		if (extra == null) {
			finish()
			return
		}
		
		pager.adapter = photoAdapter
		pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
			
			// With 20 pages loaded out of more, position 15 passes 15 >= 20 - 5 and calls reload,
			// while position 14 does not.
			override fun onPageSelected(position: Int) {
				if (pagerAdapter?.count != totalPages && position >= (pagerAdapter?.count
								?: 0) - pageLimit) {
					presenter.reload()
				}
				updatePageIndicator(position)
			}
			
			override fun onPageScrollStateChanged(state: Int) {}
		})
		
		nextButton.setOnClickListener {
			pager.arrowScroll(View.FOCUS_RIGHT)
		}
		
		backButton.setOnClickListener {
			pager.arrowScroll(View.FOCUS_LEFT)
		}
		
		title = extra.title
		
		// A fresh start asks the presenter for the album's starting page; a recreation restores
		// presenter state and the saved page instead.
		if (savedInstanceState == null) {
			presenter.selectPage(extra.pageIndex)
		} else {
			presenter.restoreState(savedInstanceState)
			pager.currentItem = savedInstanceState.getInt("ExtraAlbumPageNumber", 0)
			// stored inverted, onSingleTap() toggles it back
			isFullScreen = !savedInstanceState.getBoolean("ExtraAlbumIsFullScreen", false)
			onSingleTap()
		}
	}
	
	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		// Other subclasses get a share item that is always in the action bar; configureShareMenu
		// runs before the icon is set and tinted.
		if (this !is LookBookDetailActivity) {
			val menuItem = menu?.add(getShareMenuLabel())
			menuItem?.let {
				configureShareMenu()
				it.setIcon(R.drawable.v_ic_state_share)
				tintNavigationIcon(it)
			}
			menuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
			menuItem?.setOnMenuItemClickListener {
				onShareMenuItemClick()
				true
			}
		}
		return true
	}
	
	/**
	 * Opens the sku and quantity chooser in cart mode and adds the choice to the cart. The dialog
	 * closes only on success and stays open with the error shown on failure.
	 */
	override fun showProduct(product: Product) {
		with(ChooseQuantitySkuDialog) {
			lateinit var dialog: ChooseQuantitySkuDialog
			dialog = this.create(this@AlbumBaseDetailActivity, product = product, type = ChooseQuantitySkuDialog.Type.CART)
			dialog.setListener(object : ChooseQuantitySkuDialog.ChooseQuantityListener {
				override fun onSelected(product: Product, sku: Sku, quantity: Int) {
					ProductCartPresenter(this@AlbumBaseDetailActivity).addProduct(product, sku, quantity, object : JsonResponseCallback<Cart>(Cart::class.java) {
						override fun onSuccess(result: Cart) {
							dialog.dismiss()
						}
						
						override fun onError(error: MibevelError) {
							showError(error)
						}
					})
				}
			})
			dialog.show()
		}
	}
	
	/**
	 * Braces are stripped from the id, so "{42}" becomes "42". An absent or empty id does nothing.
	 */
	override fun handleCustomUri(customUri: Uri) {
		var id = customUri.getQueryParameter("id")
		id = id?.replace("{", "")
		id = id?.replace("}", "")
		
		if (!id.isNullOrEmpty()) {
			presenter.openLink(id!!)
			showLoadingDialog()
		}
	}
	
	override fun showLoadFailure() {
		showError(MibevelError(MibevelError.Code.BLOCKED_ACCESS_ERROR))
	}
	
	override fun showEmptyState() {
		pagerAdapter?.notifyDataSetChanged()
	}
	
	/**
	 * These keys match the ones read in onCreate, and the full-screen flag is stored as is and
	 * inverted there.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		presenter.saveState(outState)
		outState.putInt("ExtraAlbumPageNumber", pager.currentItem)
		outState.putBoolean("ExtraAlbumIsFullScreen", isFullScreen)
		super.onSaveInstanceState(outState)
	}
	
	fun finishView() {
		finish()
	}
	
	/**
	 * With 3 pages, position 0 shows "1" without a back button, and position 2 shows "3" without a
	 * next button.
	 */
	private fun updatePageIndicator(position: Int) {
		pageNumber.text = (position + 1).toString()
		if (position == 0) backButton.hide() else backButton.show()
		(pagerAdapter?.count ?: 0).let {
			if (position + 1 < it) nextButton.show() else nextButton.hide()
		}
	}
	
	/**
	 * Looks the photo up in the image adapter only; if it has no photo at the current index,
	 * nothing is shared.
	 */
	private fun onShareMenuItemClick() {
		shareHelper.shareText = getShareContent()
		val photos = photoAdapter.photos
		val url = (photos.getOrNull(pager.currentItem) as? AlbumPhoto ?: return).url
		shareHelper.shareImage(url!!)
	}
	
	protected abstract fun getShareMenuLabel(): String
	
	protected abstract fun getShareContent(): String
	
	protected abstract fun configureShareMenu()

	/**
	 * Static entry points that forward to the pager arrows and the share action.
	 */
	companion object {
		@JvmStatic
		fun onPreviousPageClick(activity: AlbumBaseDetailActivity) = activity.pager.arrowScroll(View.FOCUS_LEFT)
		@JvmStatic
		fun onNextPageClick(activity: AlbumBaseDetailActivity) = activity.pager.arrowScroll(View.FOCUS_RIGHT)
		@JvmStatic
		fun onShareMenuItemClick(activity: AlbumBaseDetailActivity, item: MenuItem) = activity.onShareMenuItemClick()
	}
}
