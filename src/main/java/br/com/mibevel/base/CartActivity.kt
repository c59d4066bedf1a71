/*
 * Android cart screen: it shows the cart held by CartManager's shared instance in a RecyclerView
 * with a prices footer, and turns adapter events (item edits, coupons, offerings, postal code,
 * employee codes, attachments) into CartService calls. Each call shows the loading dialog and
 * passes one of the CartCallback fields, and most success paths end in onCartLoaded, which stores
 * the cart back in CartManager, binds footer and adapter and switches to the empty state when
 * there are no items. onCreate wires views and adapter, and onResume re-reads CartManager's cart
 * and id before init either redraws it or reloads it. Checkout goes through validation, the
 * checkout module or a webview, chosen by StoreConfig flags. onItemSelected enters a selection
 * mode that swaps the toolbar menu, makes onItemRemoved ignore removals and is reported by
 * isCheckoutLocked.
 */
package br.com.mibevel.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import br.com.mibevel.base.adapter.CartAdapter
import br.com.mibevel.base.utils.CartMessageActivity
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.base.utils.RecyclerTapListener
import br.com.mibevel.base.widget.MibevelCartPricesFooter
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.cart.presentation.freight.simulation.FreightSimulationDialog
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.Coupon
import br.com.mibevel.provider.model.Employee
import br.com.mibevel.provider.model.Gift
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Offering
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.subscription.models.SubscriptionAction
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.widget.MibevelButton
import com.google.gson.Gson
import app.cart.ProductCartPresenter
import app.cart.CartAlertNotifier
import app.cart.CartResultHandler
import app.cart.CartHandler
import cart.service.CartCallback
import cart.service.CartService
import br.com.mibevel.cart.manager.CartGiftManager
import br.com.mibevel.cart.manager.CartStorage
import br.com.mibevel.provider.model.FreightByGroup
import analytics.AnalyticsHub
import app.gift.dialog.GiftSelectorLauncher
import app.util.JsonResponseCallback
import redirect.ModuleRedirectHelper
import cart.CartInteractionHandler
import uistate.CartUiState
import java.util.ArrayList
import java.util.Collections

/**
 * Cart screen: lists the items, applies coupons, offerings and postal code, and starts the checkout.
 */
open class CartActivity : CartMessageActivity(), CartAdapter.CartAdapterListener {

  /**
   * Set to this in onCreate; getCartOperations and onItemsUpdated use `!!` on it, so they must not
   * run before onCreate.
   */
  private var hostActivity: CartActivity? = null

  private var cartList: RecyclerView? = null

  internal var cartStorage: CartStorage? = null

  var checkoutButton: MibevelButton? = null

  /**
   * Copied from CartManager in onCreate and onResume; coupons, employee codes and the login-result
   * reload use this copy, while other calls read CartManager.instance.getCartId() directly.
   */
  private var cartId: String? = null
  @JvmField
  internal var cartAdapter: CartAdapter? = null
  private var clientData: ClientData? = null

  private lateinit var continueButton: Button

  private var summaryView: View? = null

  /**
   * Latest cart shown; replaced by onCartLoaded and re-read from CartManager on each resume, and
   * null until CartManager holds one.
   */
  @JvmField
  protected var cart: Cart? = null

  private var pricesFooter: MibevelCartPricesFooter? = null

  /**
   * Created lazily by getCartOperations or onItemsUpdated, then reused.
   */
  protected var cartOperations: CartAlertNotifier? = null

  @JvmField
  internal var selectionMode = false

  /** Set by ResetCartStateAction. */
  var uiState: CartUiState = CartUiState.initial()
  /**
   * Gets the first look at activity results in onActivityResult; onCreate sets its removeCallback
   * to itemUpdateCallback so removals from onItemRemoved finish through the same path as bulk
   * updates.
   */
  protected val resultHandler = CartResultHandler(this, ProductCartPresenter(this), 7894)

  /**
   * Receives full loads (loadCart and the login result). It shows the list and summary only for a
   * cart with items; hiding them for an empty cart is left to showEmptyCart via onCartLoaded. The
   * loading dialog is dismissed on both outcomes.
   */
  internal var cartCallback: CartCallback = object : CartCallback {
      override fun onSuccess(cart: Cart) {
          if (cart != null) {
              if (cart.items != null && cart.items.size > 0) {
                  cartList!!.visibility = View.VISIBLE
                  summaryView!!.visibility = View.VISIBLE
              }
              onCartLoaded(cart)
          }
          dismissLoadingDialog()
      }

      override fun returnError(error: MibevelError) {
          dismissLoadingDialog()
          showError(error)
      }
  }

  @JvmField
  internal var validationCallback: CartCallback = object : CartCallback {
      override fun onSuccess(cart: Cart) {
          onCartUpdateSuccess(cart)
      }

      override fun returnError(error: MibevelError) {
          dismissLoadingDialog()
          showError(error)
      }
  }

  /**
   * Used for adding and removing coupons and gift cards. When the returned cart carries a gift,
   * the selector opens first and redraws CartManager's cart when it finishes; the coupon is then
   * tracked and offeringCallback loads the cart and dismisses the dialog.
   */
  protected var couponCallback: CartCallback = object : CartCallback {
      override fun onSuccess(cart: Cart) {
          val gift: Gift? = CartGiftManager.findGift(cart)
          if (gift != null) {
              GiftSelectorLauncher.show(context, Collections.singletonList(gift), true, {
                  onCartLoaded(CartManager.instance.cart!!)
              })
          }
          if (cart.coupon != null) {
              AnalyticsHub.trackCouponApplied(cart.coupon.code)
          }
          offeringCallback.onSuccess(cart)
      }

      override fun returnError(error: MibevelError) {
          offeringCallback.returnError(error)
      }
  }

  /**
   * Used for bulk item updates and removals. Success tells the notifier the cart changed before
   * loading it. On error the adapter alone is redrawn from the notifier's pending cart, if it has
   * one, leaving CartManager and the footer untouched, before the failure is reported and shown.
   */
  protected var itemUpdateCallback: CartCallback = object : CartCallback {
      override fun onSuccess(cart: Cart) {
          getCartOperations(this@CartActivity).onCartChanged(cart)
          offeringCallback.onSuccess(cart)
      }

      override fun returnError(error: MibevelError) {
          (getCartOperations(this@CartActivity) as? CartAlertNotifier)?.getPendingCart()?.let {
              showAdapterCart(this@CartActivity, it)
          }
          getCartOperations(this@CartActivity).onUpdateFailed(error)
          offeringCallback.returnError(error)
      }
  }

  /**
   * Common ending for most edits: success loads the cart then dismisses the dialog; errors dismiss
   * it and show the warning dialog.
   */
  protected var offeringCallback: CartCallback = object : CartCallback {
      override fun onSuccess(cart: Cart) {
          onCartLoaded(cart)
          dismissLoadingDialog()
      }

      override fun returnError(error: MibevelError) {
          dismissLoadingDialog()
          showError(error)
      }
  }

  /**
   * Wraps cartCallback in a JsonResponseCallback so results of CartManager.refreshCart reach the
   * same handler as other full loads.
   */
  private fun loadCart() {
      val cartManager = CartManager.instance
      val callback = object : JsonResponseCallback<Cart>(Cart::class.java) {
          override fun onSuccess(value: Cart) {
              this@CartActivity.cartCallback.onSuccess(value)
          }

          override fun onError(error: MibevelError) {
              this@CartActivity.cartCallback.returnError(error)
          }
      }
      // The load goes through CartManager, not straight to CartService. Both outcomes are routed
      // to cartCallback.
      cartManager.refreshCart(callback)
  }


  /**
   * Stores the cart in CartManager before binding so later readers (onResume, the gift selector,
   * result codes 878 and 879) see it. It never makes the list visible again; cartCallback and init
   * do that.
   */
  private fun onCartLoaded(cart: Cart) {
      if (cart != null) {
          CartManager.instance.updateCart(cart)
          this.cart = cart
      }
      applyCart(cart)
      if (cart.items == null || cart.items.size <= 0) {
          showEmptyCart()
      }

      consumeCartMessages()
  }

    /**
     * Needs pricesFooter and cartAdapter, which exist only after onCreate.
     */
    protected fun applyCart(cart: Cart) {
        pricesFooter!!.bindCart(cart)
        cartAdapter!!.setCart(cart)
    }

    /**
     * Three cases. A forced reload (StoreConfig flag or RELOAD_CART extra of 1) shows the dialog
     * and loads. Otherwise a known cartId without ExtraChangeCartId redraws the stored cart with
     * no network call and returns, so cart must be non-null then. Otherwise CartManager is seeded
     * before loading: an intent with ExtraChangeCartId "abc" gives a new Cart with id "abc"; with
     * no extra and no stored cart an empty Cart is used.
     */
    private fun init() {
        val reloadCart = intent.getIntExtra("RELOAD_CART", 0)
        if (StoreConfig.getBoolean(ConfigurationEnum.forceGetCartOnCartScreen) || reloadCart == 1) {
            showLoadingDialog()
        } else if (!TextUtils.isEmpty(cartId) && !intent.hasExtra("ExtraChangeCartId")) {
            applyCart(cart!!)

            if (cart!!.items == null || cart!!.items.size <= 0) {
                showEmptyCart()
            } else {
                cartList!!.visibility = View.VISIBLE
                summaryView!!.visibility = View.VISIBLE
            }
            return
        } else {
            showLoadingDialog()
            if (intent.hasExtra("ExtraChangeCartId")) {
                cart = Cart()
                cart!!.id = intent.getStringExtra("ExtraChangeCartId")
            } else if (cart == null) {
                cart = Cart()
            }
            CartManager.instance.updateCart(cart!!)
        }
        loadCart()
    }

  /**
   * Helpers that take the activity explicitly so other classes in the module can drive it.
   */
  companion object {
    const val NO_VALUE = 0

      @JvmStatic
      internal fun launchCheckout(activity: CartActivity) {
        ModuleRedirectHelper.launchModule(activity.context, ModuleName.CHECKOUT)
      }

      @JvmStatic
      internal fun getCartOperations(activity: CartActivity): CartHandler {
        if (activity.cartOperations == null) {
            activity.cartOperations = CartAlertNotifier(activity.hostActivity!!)
        }
        return activity.cartOperations!!
      }

      @JvmStatic
      internal fun reloadCart(activity: CartActivity) {
        activity.loadCart()
      }

      @JvmStatic
      internal fun showAdapterCart(activity: CartActivity, cart: Cart) {
        activity.cartAdapter!!.setCart(cart)
      }
  }

  /**
   * Without webview checkout, validation runs when the operator order `(not multistore &&
   * validation flag) || needAction` holds, so an item needing an attachment forces validation even
   * in multistore. With webview checkout, a logged-in client with a token and at least one item
   * opens WebviewActivity; anyone else is sent to login with request 78.
   */
  protected fun onCheckoutClicked() {
    AnalyticsHub.trackInitiatedCheckout(cart!!)

    if (!StoreConfig.getBoolean(ConfigurationEnum.hasWebviewCheckout)) {
      var needAction = false

      // Only the first available attachment of each item is checked for being required.
      for (item in cart!!.items) {
        if (item.availableAttachments != null && item.availableAttachments?.firstOrNull()?.required == true) {
          needAction = true
          break
        }
      }

      // The adapter's cart is pushed into CartManager before either validation or the module
      // launch.
      val adapterCart = cartAdapter!!.cart
      if (adapterCart != null) {
        CartManager.instance.updateCart(adapterCart)
      }

      if (!resources.getBoolean(R.bool.multistore) && StoreConfig.getBoolean(ConfigurationEnum.enableCartValidationBeforeStartCheckout) || needAction) {
        showLoadingDialog()

        CartManager.instance.validateCart(object : JsonResponseCallback<Cart>(Cart::class.java) {
          override fun onSuccess(value: Cart) {
            this@CartActivity.dismissLoadingDialog()

            launchCheckout(this@CartActivity)
          }

          override fun onError(error: MibevelError) {
            this@CartActivity.dismissLoadingDialog()

            // A response with an HTTP code and a code other than 305 becomes a toast with status
            // "error"; an httpCode of 0 or code 305 shows the dialog instead.
            if (error.httpCode != 0 && error.code.toInt() != 305) {
              error.status = "error"
              this@CartActivity.showToast(error)
              return
            }

            this@CartActivity.showError(error)
          }
        })
        return
      }

      ModuleRedirectHelper.launchModule(context, ModuleName.CHECKOUT)
      return
    }

    clientData = ClientUtils.get()

    if (clientData != null && CartManager.instance.getItemCount() > 0 && !TextUtils.isEmpty(clientData?.token)) {
      startActivity(Intent(this, WebviewActivity::class.java))
      return
    }

    // A successful login comes back as request 78, which reloads the cart in onActivityResult.
    ModuleRedirectHelper.launchModuleForResult(this, ModuleName.LOGIN, 78, null)
  }

  /**
   * Only shows the dialog; whichever callback finishes dismisses it.
   */
  override fun onCartRefreshed() {
    showLoadingDialog()
  }

  override fun refreshCart() {
    showLoadingDialog()
    loadCart()
  }

  /**
   * The whole item goes as Gson JSON in the "offerings" extra; an OK result for 878 reapplies
   * CartManager's cart.
   */
  override fun onItemClicked(item: CartItem) {
    val subscriptionIntent = Intent(this, OfferingActivity::class.java)
    subscriptionIntent.putExtra("offerings", Gson().toJson(item))
    startActivityForResult(subscriptionIntent, 878)
  }

  override fun onItemRemoved(item: CartItem) {
    // Removal is ignored while rows are being selected.
    if (selectionMode) return
    resultHandler.removeItem(item)
  }

    /**
     * An empty list makes no call and shows no dialog. The notifier is marked as loading before
     * the update, whose result goes to itemUpdateCallback.
     */
    override fun onItemsUpdated(itens: List<CartItem>) {
        if (itens.size == 0) return

        showLoadingDialog()
        if (cartOperations == null) cartOperations = CartAlertNotifier(hostActivity!!)
        cartOperations!!.onCartLoading()

        CartService.getInstance().updateItems(itens, itemUpdateCallback)
    }


  /**
   * The new quantity travels in the offering's position field, with the item's skuId as
   * offeringId, through removeOffering.
   */
  override fun onItemQuantityChanged(item: CartItem, quantity: Int) {
    showLoadingDialog()

    val offering = Offering()
    offering.position = quantity
    offering.cartId = CartManager.instance.getCartId()
    offering.offeringId = item.skuId

    CartService.getInstance().removeOffering(offering, offeringCallback)
  }

  /**
   * An OK result for 879 reapplies CartManager's cart.
   */
  override fun onCartCleared() {
    startActivityForResult(Intent(this, GiftActivity::class.java), 879)
  }

  override fun onPostalCodeChanged(postalCode: String) {
    showLoadingDialog()
    // continueButton only serves as the view whose window the keyboard is hidden from.
    MibevelUtils.hideKeyboard(this, continueButton)

    val address = ClientAddress()
    address.cartId = CartManager.instance.getCartId()
    address.postalCode = postalCode

    CartService.getInstance().setPostalCode(address, offeringCallback)
  }

  /**
   * The passed offering is modified in place with the cart id and quantity.
   */
  override fun onOfferingSelected(offering: Offering, quantity: Int) {
    showLoadingDialog()

    offering.cartId = CartManager.instance.getCartId()
    offering.position = quantity

    CartService.getInstance().addOffering(offering, offeringCallback)
  }

  override fun onEmployeeSelected(employee: Employee) {
    showLoadingDialog()
      CartService.getInstance().selectEmployee(employee,
              object : CartCallback {
                  // This callback dismisses the dialog before loading, unlike offeringCallback.
                  override fun onSuccess(cart: Cart) {
                      dismissLoadingDialog()
                      if (cart != null) {
                          onCartLoaded(cart)
                      }
                  }

                  override fun returnError(error: MibevelError) {
                      dismissLoadingDialog()
                      showError(error)
                  }
              })
  }

  /**
   * Success tracks the code and, when the cart's first message has text, shows it as a toast
   * before loading the cart.
   */
  override fun onEmployeeCodeChanged(employee: String) {
    showLoadingDialog()

      val employeeObject = Employee()
      employeeObject.code = employee
      employeeObject.cartId = cartId

      CartService.getInstance().applyEmployeeCode(employeeObject,
              object : CartCallback {
                  override fun onSuccess(cart: Cart) {
                      dismissLoadingDialog()
                      AnalyticsHub.trackEmployeeCode(employee)
                      if (cart != null) {
                          if (cart.messages != null && cart.messages.size > 0 &&
                                  !TextUtils.isEmpty(cart.messages[0].message)) {
                              Toast.makeText(this@CartActivity, cart.messages[0].message, Toast.LENGTH_SHORT).show()
                          }

                          onCartLoaded(cart)
                      }
                  }

                  override fun returnError(error: MibevelError) {
                      dismissLoadingDialog()
                      showError(error)
                  }
              })
  }

  /**
   * A gift card is sent as a coupon code, so its result goes through couponCallback and its gift
   * handling.
   */
  override fun onGiftCardChanged(giftCard: String) {
    showLoadingDialog()

      val coupon = Coupon()
      coupon.cartId = cartId
      coupon.code = giftCard

      CartService.getInstance().addCoupon(coupon, couponCallback)
  }

  override fun onCouponRemoved(coupon: String) {
    showLoadingDialog()

    val couponObject = Coupon()
    couponObject.cartId = cartId
    couponObject.code = coupon

      CartService.getInstance().removeCoupon(couponObject, couponCallback)
  }

    /**
     * Analytics read the first item and the cart total, so the list must be non-empty and cart
     * loaded.
     */
    override fun onAttachmentsSubmitted(submittedText: String, items: ArrayList<CartItem>) {
        val item = items[0]
        AnalyticsHub.trackPackageAction(item.name, submittedText, cart!!.total)

        showLoadingDialog()
        CartService.getInstance().addAttachments(items, validationCallback)
    }

  /**
   * Nothing happens when no CartInteractionHandler instance is available.
   */
  override fun onSubscriptionAction(action: SubscriptionAction) {
      val handler = CartInteractionHandler.getInstance()
      if (handler != null) {
          handler.onCartItemInteraction(this, action, this, this, SubscriptionUpdateListener(this))
      }
  }

  override fun onShippingOptionsChanged(skuId: String, options: List<*>) {
      // Entries that are not FreightByGroup are dropped before the dialog gets the list.
      FreightSimulationDialog(context, skuId, options.filterIsInstance<FreightByGroup>()).show()
  }

  /**
   * Dialogs are built on hostActivity, so this expects onCreate to have run.
   */
  override fun showError(error: MibevelError) {
      val dialog = MibevelDialog(hostActivity, MibevelDialog.Type.WARNING)
      dialog.setTitle(R.string.dialog_attention_title)
      dialog.setMessageText(error.message)
      dialog.show()
  }

  /**
   * Only dismisses the loading dialog.
   */
  override fun onFreightRequested() {
    dismissLoadingDialog()
  }

  override fun isCheckoutLocked(): Boolean {
    return selectionMode
  }

  /**
   * resultHandler handles a result first. Past it, only RESULT_OK is acted on. 878 and 879 apply
   * CartManager's cart, and a null one ends here. 78 reloads from the server instead.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (resultHandler.handleActivityResult(requestCode, resultCode)) {
        return
    }

    if (resultCode != RESULT_OK) return

    val restoredCart: Cart
    when (requestCode) {
        878 -> {
            // 878 writes CartManager's own cart back to it, then falls through to applyCart.
            restoredCart = CartManager.instance.cart ?: return
            CartManager.instance.updateCart(restoredCart)
        }
        78 -> {

            showLoadingDialog()

            // The login reload builds a cart holding only the id and calls CartService.loadCart
            // directly, bypassing CartManager.refreshCart.
            val cart = Cart()

            if (cartId != null) {
                cart.id = cartId
            }

            CartService.getInstance().loadCart(cart, cartCallback)

            return
        }
        879 -> {
            restoredCart = CartManager.instance.cart ?: return
        }
        else -> return
    }

    // Both 878 and 879 end here, which binds footer and adapter but does not check for an empty
    // cart.
    applyCart(restoredCart)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_cart)
    title = resources.getString(R.string.title_activity_cart)
    setDisplayHomeAsUpEnabled(true)

    // Views are found and the adapter built before any callback can call applyCart.
    cartStorage = CartStorage.getInstance()

    this.clientData = ClientUtils.get()
    this.hostActivity = this

    this.cartId = CartManager.instance.getCartId()

    this.cart = CartManager.instance.cart

    this.checkoutButton = findViewById(R.id.btn_checkout)
    this.pricesFooter = findViewById(R.id.mibevel_cart_prices_footer)
    this.continueButton = findViewById(R.id.btn_continue_shopping)
    this.cartList = findViewById(R.id.cart_list)

    cartList!!.setHasFixedSize(true)

    // One column, vertical: a plain list.
    val layoutManager = androidx.recyclerview.widget.StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)

    cartList!!.layoutManager = layoutManager

    this.summaryView = findViewById(R.id.cart_summary_view)

    this.cartAdapter = CartAdapter(this)
    // Must be set before the first removal reaches resultHandler.
    resultHandler.removeCallback = itemUpdateCallback
    this.cartList!!.adapter = cartAdapter

    // Closes the cart and opens HomeActivity.
    continueButton.setOnClickListener {
        finish()
        this@CartActivity.startActivity(Intent(this@CartActivity, HomeActivity::class.java))

    }

    checkoutButton!!.setOnClickListener { onCheckoutClicked() }

    cartList!!.addOnItemTouchListener(
        RecyclerTapListener(this, cartList!!, CartTabListener(this))
    )

    // A warranty item with at least one offering opens OfferingActivity with SuggestHighPriceExtra
    // set, using the same 878 result path as a tapped item.
    if (intent != null && intent.hasExtra("warranty")) {
      val gson = Gson()
      val item = gson.fromJson(
        intent.getStringExtra("warranty"),
        CartItem::class.java
      )

      if (item != null && item.offerings != null && item.offerings.size > 0) {
        val subscriptionIntent =
          Intent(this, OfferingActivity::class.java)
        subscriptionIntent.putExtra("offerings", Gson().toJson(item))
        subscriptionIntent.putExtra("SuggestHighPriceExtra", true)
        startActivityForResult(
          subscriptionIntent,
          878
        )
      }
    }

      // With no stored cart yet (first open) there is nothing to track.
      cart?.let { AnalyticsHub.trackCartItems(it.items, it.total) }
  }


  /**
   * CartManager is re-read on every resume so changes made by other screens are used, then init
   * decides whether to reload.
   */
  override fun onResume() {
    super.onResume()

      this.cart = CartManager.instance.cart
      this.cartId = CartManager.instance.getCartId()

      init()

      val storedActivity = this
      AnalyticsHub.onActivityResumed(storedActivity)
      AnalyticsHub.trackScreen(storedActivity, getString(R.string.title_activity_cart))
      cart?.run {
          AnalyticsHub.trackCartViewed(this)
      }

  }

  override fun onPause() {
    super.onPause()
      AnalyticsHub.onActivityPaused(this)
  }

  /**
   * Selection mode ends even when cart is null, and the dialog is always dismissed.
   */
  fun onCartUpdateSuccess(cart: Cart?) {
    exitSelectionMode()

    if (cart != null) {
      onCartLoaded(cart)
    }

    dismissLoadingDialog()
  }

  /**
   * Clears the toolbar menu too, so no cart actions remain on an empty cart.
   */
  fun showEmptyCart() {

    toolbar!!.menu.clear()
    findViewById<RelativeLayout>(R.id.text_cart_empty).visibility = View.VISIBLE
    cartList!!.visibility = View.GONE
    summaryView!!.visibility = View.GONE
  }

  protected fun onItemSelected(item: Int) {
    // The last adapter position never toggles: with 4 rows, positions 0 to 2 toggle and 3 is
    // ignored.
    if (item >= cartAdapter!!.itemCount - 1) return

    cartAdapter!!.toggleSelection(item)

    val hasCheckedItems = cartAdapter!!.getSelectedItems().size > 0

    // Deselecting the last selected row leaves selection mode.
    if (!hasCheckedItems && selectionMode) {
        exitSelectionMode()
        return
    }

    // The title shows the selected count, using the plural form for that number.
    title = resources.getQuantityString(
        R.plurals.selected_items,
        cartAdapter!!.getSelectedItems().size,
        cartAdapter!!.getSelectedItems().size
    )

    // Only the first selection swaps in the cancel menu and redraws all rows.
    if (!selectionMode) {
        toolbar!!.menu.clear()
        toolbar!!.inflateMenu(R.menu.menu_cancel)
        updateColor()
        selectionMode = true
        cartAdapter!!.notifyDataSetChanged()
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_activity_cart, menu)

    val removeOption = menu.findItem(R.id.action_remove_cart)

    removeOption.icon = tintNavigationIcon(removeOption.icon)

    // Only a loaded cart whose item list is empty triggers the empty state; a null list does not.
    if (cart != null && cart!!.items != null && cart!!.items.size == 0) showEmptyCart()

    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // Home backs out of selection mode before it closes the screen.
    if (item.itemId == android.R.id.home) {
        if (!selectionMode) {
            finish()
            return true
        }
      exitSelectionMode()
      return true
    }

  // Checkout and cart removal both ask for confirmation; the positive button's listener does the
  // action, and the call still falls through to super.
  if (item.itemId == R.id.action_checkout) {
      val dialog = MibevelDialog( this, MibevelDialog.Type.INFORMATION)
      dialog.setTitle(R.string.cart_start_check_out_title)
      dialog.setMessageRes(R.string.cart_start_check_out_message)
      dialog.setPositiveButtonTextRes(R.string.dialog_positive_button)
      dialog.setSecondaryButtonTextRes(R.string.address_cancel)
      dialog.setPositiveButtonListener(CartCheckoutDialogListener(this, dialog))
      dialog.setSecondaryButtonListener(DismissDialogListener(dialog))
      dialog.show()
    }

    if (item.itemId == R.id.action_remove_cart) {
      val dialog = MibevelDialog(this, MibevelDialog.Type.INFORMATION)
      dialog.setTitle(R.string.cart_remove_title)
      dialog.setMessageRes(R.string.cart_remove_message)
      dialog.setPositiveButtonTextRes(R.string.dialog_positive_button)
      dialog.setSecondaryButtonTextRes(R.string.address_cancel)
      dialog.setPositiveButtonListener(CartConfirmDialogListener(this, dialog))
      dialog.setSecondaryButtonListener(CloseDialogListener(dialog))
      dialog.show()
    }

    return super.onOptionsItemSelected(item)
  }

  /**
   * Restores the title, menu and tinted remove icon that onCreateOptionsMenu sets up.
   */
  private fun exitSelectionMode() {
    cartAdapter!!.deselectAll()
    selectionMode = false
    title = resources.getString(R.string.title_activity_cart)

    toolbar!!.menu.clear()
    toolbar!!.inflateMenu(R.menu.menu_activity_cart)
    val removeOption = toolbar!!.menu.findItem(R.id.action_remove_cart)
    removeOption.icon = tintNavigationIcon(removeOption.icon)
  }
}
