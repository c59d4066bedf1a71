/*
 * Shows the checkout summary for the cached cart and places the order. The summary covers products
 * grouped by seller, freight, the address or pickup channel, payment methods, totals, coupons,
 * gifts, cashback and an optional employee code. bindCart is the single rendering path: the
 * initial view, coupon responses, employee removal and failed orders all re-render through it.
 * Placing an order either hands off to DigitalsPaymentActivity for certain payment ids, or
 * encrypts card fields, animates placeOrderButton through mainHandler and calls
 * CartService.placeOrder with PlaceOrderListener. On success handleOrderResult clears and
 * refreshes the cart and stores orderJson, then onCartUpdated passes CartFlowAction to
 * ProgressRunnable so the order view opens. orderInProgress blocks a second submission until
 * resetPlaceOrderButton or the order view clears it.
 */
package app.shoppinglist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.mibevel.base.PlaceOrderViewActivity
import br.com.mibevel.base.ResumeProductsActivity
import br.com.mibevel.base.adapter.CartResumeAdapter
import br.com.mibevel.base.adapter.CheckoutResumeFreightBySellerAdapter
import br.com.mibevel.base.adapter.CheckoutResumeProductsBySellerAdapter
import br.com.mibevel.base.dialog.RedirectDialog
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.base.widget.MibevelCartPricesFooter
import br.com.mibevel.base.widget.MibevelCheckoutController
import br.com.mibevel.cart.manager.CartGiftManager
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.cart.widget.CartGiftsWidget
import br.com.mibevel.cart.widget.MibevelCoupon
import br.com.mibevel.cartpresenter.utils.recaptcha.RecaptchaCallback
import br.com.mibevel.cartpresenter.utils.recaptcha.RecaptchaService
import br.com.mibevel.checkout.manager.CheckoutPaymentHelper
import br.com.mibevel.checkout.presentation.digitalsPayment.DigitalsPaymentActivity
import br.com.mibevel.checkout.presentation.resume.CheckoutResumePaymentAdapter
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.Coupon
import br.com.mibevel.provider.model.CreditCard
import br.com.mibevel.provider.model.Employee
import br.com.mibevel.provider.model.FreightBySellerV2
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.PlaceOrder
import br.com.mibevel.provider.model.TransparentCheckout
import br.com.mibevel.service.EncryptionUtils
import br.com.mibevel.service.FormatLog
import br.com.mibevel.service.StackTraceSingleton
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.MibevelBaseFragment
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.formatter.DateFormatter
import br.com.mibevel.utils.ui.widget.MibevelImageView
import br.com.mibevel.utils.ui.widget.MibevelProgressButton

import com.bumptech.glide.Glide
import com.google.android.gms.common.util.Base64Utils
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import app.cart.CartMessagesPresenter
import app.cart.ClientCartCallback
import app.callbacks.DialogCallbacks
import app.gift.dialog.GiftSelectorLauncher
import app.checkout.PaymentMethodGroup
import app.ui.activity.ToastView
import app.util.JsonResponseCallback
import analytics.AnalyticsHub
import cart.service.CartCallback
import cart.service.CartService
import cart.service.OrderResultListener
import sales.channel.SalesChannelFacade

import java.util.regex.Pattern

import kotlin.math.exp
import br.com.mibevel.base.ClickActionDispatcher

open class CheckoutResumeFragment : MibevelBaseFragment(), CartResumeAdapter.Navigator, CheckoutResumeProductsBySellerAdapter.SellerListener {
    private lateinit var giftsWidget: CartGiftsWidget
    private lateinit var addressText: TextView
    lateinit var checkoutController: MibevelCheckoutController.CheckoutCallback
    private lateinit var paymentAdapter: CheckoutResumePaymentAdapter
    private lateinit var paymentRecycler: RecyclerView
    private lateinit var rootView: View
    /**
     * Rebuilt on every bindCart; its size decides whether products are listed flat or grouped by
     * seller.
     */
    private lateinit var sellerFreights: List<FreightBySellerV2>
    private lateinit var freightRecycler: RecyclerView
    private lateinit var productsRecycler: RecyclerView
    /**
     * Set in placeOrder just before progressUpdater first runs; the progress curve measures
     * elapsed time from this instant.
     */
    private var loadingStartTime: Long = 0
    /**
     * True from submission in placeOrder until resetPlaceOrderButton or OpenOrderViewAction clears
     * it; while true, placeOrder skips the network call.
     */
    var orderInProgress: Boolean = false
    private lateinit var cashbackContainer: View
    private lateinit var cashbackValue: TextView
    private lateinit var couponWidget: MibevelCoupon
    private lateinit var cardController: CardController
    lateinit var cartManager: CartManager
    protected lateinit var placeOrderButton: MibevelProgressButton
    private lateinit var pricesFooter: MibevelCartPricesFooter
    private lateinit var cartTotalText: TextView
    private var selectedPayment: PaymentMethodGroup? = null
    private lateinit var productsTotalText: TextView
    private lateinit var discountText: TextView
    private lateinit var shippingTotalText: TextView
    private lateinit var taxText: TextView
    private lateinit var taxContainer: RelativeLayout
    private lateinit var totalText: TextView
    private lateinit var employeeSection: View
    private lateinit var employeeInfoSection: View
    private lateinit var employeeNameText: TextView
    private lateinit var employeeCodeHint: TextView
    lateinit var employeeCodeInput: EditText
    private lateinit var employeeCodeLayout: TextInputLayout
    private lateinit var employeeRemoveButton: View
    private lateinit var salesChannelImage: ImageView
    /**
     * Filled lazily by encryptField on first use and reused for every later field.
     */
    private var secretKeyString: String? = null
    private var sellerWhiteLabelRepo: SellerWhiteLabelRepository = SellerWhiteLabelRepository.instance
    var crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
    /**
     * Gson form of the last successful Order, written in handleOrderResult and passed as the
     * "ORDER" extra when the order view opens.
     */
    var orderJson: String? = null
    /**
     * Set in onCreateView when the store is pickup-only, so the address edit panel stays hidden.
     */
    private var onlyWithdraw = false

    // handler usado para colocar o loading de pedido na thread principal
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    val placeOrderCallback: OrderResultListener = PlaceOrderListener()

    /**
     * Used by removeEmployee: stores the returned cart, hands it to CartMessagesPresenter and
     * re-renders; errors only close the loading dialog and show the error.
     */
    val employeeCartCallback = object : CartCallback {
        override fun onSuccess(cart: Cart) {
            dismissLoadingDialog()
            cartManager.updateCart(cart)
            CartMessagesPresenter(requireActivity() as MibevelBaseActivity, cart)
            bindCart(cart)
        }

        override fun returnError(e: MibevelError) {
            dismissLoadingDialog()
            showError(e)
        }
    }

    /**
     * Drives the cart refresh after a successful order. Success continues to onCartUpdated; on
     * error the failure is logged and the button is reset so the user can retry.
     */
    val cartProgressCallback = object : CartCallback {
        override fun onSuccess(cart: Cart) {
            onCartUpdated(cart)
        }

        override fun returnError(e: MibevelError) {
            crashlytics.log(FormatLog.format(e, StackTraceSingleton.getInstance().stackTrace))
            resetPlaceOrderButton()
            // Runs after the reset so the dialog appears over a usable button.
            dismissLoadingDialog()
            showErrorDialog(e)
        }
    }

    /**
     * Shared by applyCoupon and removeCoupon. onCartReceived dismisses the loading dialog itself,
     * so only the error branch does it here.
     */
    val couponCallback = object : CartCallback {
        override fun onSuccess(cart: Cart) {
            onCartReceived(cart)
        }

        override fun returnError(e: MibevelError) {
            dismissLoadingDialog()
            showError(e)
        }
    }

    /**
     * Reposts itself on mainHandler to animate the button along progress = (1 −
     * e^(−4.6·t/30000))·max, where t is milliseconds since loadingStartTime.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            // The curve crosses 70% at t ≈ 1.204/4.6·30000 ≈ 7.9 s, so the label changes about
            // eight seconds in.
            if (placeOrderButton.getProgress() > placeOrderButton.getMax() * 0.7f) {
                placeOrderButton.setText((2131886411))
            }

            // Rescheduling stops at 95%, reached at t ≈ ln(20)/4.6·30000 ≈ 19.5 s; after that the
            // bar stays still until removeCallbacks or a reset.
            if (placeOrderButton.getProgress() < placeOrderButton.getMax() * 0.95f) {
                // Example: at t = 15000 ms the factor is 1 − e^−2.3 ≈ 0.90, so the progress is 90%
                // of max.
                val progress = (1.0 - exp(-4.6 * (System.currentTimeMillis() - loadingStartTime) / 30000.0)) * placeOrderButton.getMax()
                placeOrderButton.setProgress(progress.toInt())

                // 33 ms gives roughly 30 updates per second, always on the main looper because the
                // runnable touches the view.
                mainHandler.postDelayed(this, 33)
            }
        }
    }

    /**
     * Builds the key from the Base64 string resource and encrypts one value with the IV it is
     * given; placeOrder passes the same IV for every field of a card.
     */
    private fun encryptField(contentToEncrypt: String, initializationVector: ByteArray): String {
        if (secretKeyString == null) {
            secretKeyString = context!!.getString(2131886094)
        }

        val secretKey = EncryptionUtils.getSecretKeyFromBase64(secretKeyString!!)
        return EncryptionUtils.encrypt(secretKey, initializationVector, contentToEncrypt)
    }

    /**
     * The host context must implement CheckoutCallback, or the cast throws. When reCAPTCHA is
     * enabled, a loading dialog blocks the screen until client setup reports success or failure;
     * both results just close the dialog.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        cartManager = CartManager.getInstance()
        cardController = CardController.getInstance()
        checkoutController = context as MibevelCheckoutController.CheckoutCallback

        if (RecaptchaService.hasEnabled()) {
            showLoadingDialog(null)
            RecaptchaService.initializeRecaptchaClient(ContextCompat.getMainExecutor(requireContext()), object : RecaptchaCallback {
                override fun onSuccess() {
                    dismissLoadingDialog()
                }

                override fun onFailure() {
                    dismissLoadingDialog()
                }
            }, requireActivity().application)
        }

    }

    /**
     * Binds every view and creates the adapters. If a cart is already cached, it resolves the
     * selected payment and renders the cart before the click and editor listeners are attached.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_checkout_resume, container, false)
        pricesFooter = rootView.findViewById(R.id.checkout_resume_price_footer)
        placeOrderButton = rootView.findViewById(R.id.checkout_resume_place_order_button)
        addressText = rootView.findViewById(R.id.checkout_resume_selected_address)
        val backButton = rootView.findViewById<MibevelImageView>(R.id.checkout_resume_edit_address)
        productsTotalText = rootView.findViewById(R.id.checkout_resume_total_of_products)
        discountText = rootView.findViewById(R.id.checkout_resume_total_discount)
        val shippingHeader = rootView.findViewById<RelativeLayout?>(R.id.checkout_total_shipping_header)
        shippingTotalText = rootView.findViewById(R.id.checkout_resume_total_shipping)
        val editButton = rootView.findViewById<MibevelImageView>(R.id.checkout_resume_edit_payment)
        giftsWidget = rootView.findViewById(R.id.hub_considerations_gift)
        taxContainer = rootView.findViewById(R.id.checkout_taxes_header)
        taxText = rootView.findViewById(R.id.checkout_resume_taxes)
        cartTotalText = rootView.findViewById(R.id.checkout_price_footer_total_text)
        val totalView = rootView.findViewById<RelativeLayout>(R.id.checkout_price_footer_total)
        totalText = rootView.findViewById(R.id.checkout_resume_total)
        employeeNameText = rootView.findViewById(R.id.checkout_employee_name)
        employeeSection = rootView.findViewById(R.id.checkout_resume_employees)
        productsRecycler = rootView.findViewById(R.id.checkout_resume_products_recycler)
        salesChannelImage = rootView.findViewById(R.id.sales_channel_image)
        employeeInfoSection = rootView.findViewById(R.id.checkout_employee_info)
        employeeRemoveButton = rootView.findViewById(R.id.checkout_remove_employee)
        employeeCodeInput = rootView.findViewById(R.id.checkout_employee_code)
        employeeCodeLayout = rootView.findViewById(R.id.layout_employee_code)
        employeeCodeHint = rootView.findViewById(R.id.checkout_hint_employee_code)
        freightRecycler = rootView.findViewById(R.id.checkout_resume_freight_recycler)
        paymentRecycler = rootView.findViewById(R.id.checkout_payment_recycler)

        // Must be created before the bindCart call below, which clears and refills this adapter.
        paymentAdapter = CheckoutResumePaymentAdapter(cardController, StoreConfig.getBoolean(ConfigurationEnum.shouldHideInstallmentsInCheckout))
        paymentRecycler.adapter = paymentAdapter
        paymentRecycler.layoutManager = LinearLayoutManager(context)
        paymentRecycler.setHasFixedSize(true)
        productsRecycler.setHasFixedSize(true)
        // The products list never scrolls vertically on its own.
        productsRecycler.layoutManager = NonScrollingLayoutManager(context)

        cashbackContainer = rootView.findViewById(R.id.checkout_payment_cashback)
        cashbackValue = cashbackContainer.findViewById(R.id.checkout_payment_cashback_value)

        couponWidget = rootView.findViewById(R.id.coupon_widget)

        // Without a cached cart nothing is rendered here; the views keep their layout defaults
        // until a callback supplies a cart.
        if (cartManager.cart != null) {
            val paymentOptions = CheckoutPaymentHelper.getPaymentRepository()
            selectedPayment = paymentOptions.getPaymentOption(cartManager.cart!!)
            bindCart(cartManager.cart!!)
        }

        placeOrderButton.setOnClickListener { _ ->
            placeOrder()
        }
        // Esconde o teclado
        MibevelUtils.hideSoftKeyboard(context, placeOrderButton)

        // Configurando botão
        backButton.setOnClickListener {
            AnalyticsHub.trackEvent("back")
            checkoutController.onCheckoutAction()
            checkoutController.onCheckoutAction()
        }
        if (onlyWithdraw) {
            rootView.findViewById<View>(R.id.checkout_resume_edit_address_panel)!!.visibility = View.GONE
            rootView.findViewById<View>(R.id.checkout_address_weight)!!.visibility = View.GONE
        }
        editButton.setOnClickListener {
            AnalyticsHub.trackEvent("back")
            checkoutController.onCheckoutAction()
        }

        giftsWidget.setOnClickListener {
            val intent = Intent(context, ResumeProductsActivity::class.java)
            intent.putExtra("isGift", true)
            activity!!.startActivity(intent)
        }

        employeeRemoveButton.setOnClickListener { removeEmployee() }
        // ao confirmar o código pelo teclado
        employeeCodeInput.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                addEmployee(employeeCodeInput.text.toString())
                MibevelUtils.hideSoftKeyboard(context, employeeCodeInput)
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }
        freightRecycler.layoutManager = LinearLayoutManager(context)

        // Pickup-only stores hide the address editing, relabel the section and show the selected
        // sales channel's name. The image is loaded only when its URL is non-empty and is tinted a
        // fixed gray.
        if (StoreConfig.getBoolean(ConfigurationEnum.hasOnlyWithdraw)) {
            val title = rootView.findViewById<TextView>(R.id.checkout_resume_edit_address_label)
            onlyWithdraw = true
            if (rootView != null) {
                rootView.findViewById<View>(R.id.checkout_resume_edit_address_panel).visibility = View.GONE
                rootView.findViewById<View>(R.id.checkout_address_weight).visibility = View.GONE
            }

            title.text = getString(2131886529)

            val salesChannel = SalesChannelFacade.getSelectedSalesChannel()
            if (salesChannel != null) {
                addressText.text = salesChannel.name

                if (TextUtils.isEmpty(salesChannel.imageUrl) == false) {
                    Glide.with(context!!).load(salesChannel.imageUrl).into(salesChannelImage)
                    salesChannelImage.setColorFilter(Color.parseColor("#666666"), PorterDuff.Mode.SRC_IN)
                }
            }
        }

        return rootView
    }

    /**
     * Renders the whole summary from cart in a fixed order: seller grouping, totals, products,
     * coupon widget, address, freight, price colors and values, payment rows, gifts, employee
     * section and cashback. It is safe to call repeatedly because every visibility and adapter is
     * set again on each call.
     */
    protected fun bindCart(cart: Cart) {

        sellerFreights = FreightBySellerV2.create(cart)

        // Exibindo total da compra
        cartTotalText.text = CurrencyFormatter.formatCurrency(cart.total)

        // Mostrando os totais
        pricesFooter.bindCart(cart)
        pricesFooter.hideInstallments()
        pricesFooter.hideTaxBox()

        // Mostrando os itens
        if (sellerFreights.size == 1)
            productsRecycler.adapter = CartResumeAdapter(requireActivity(), cart.items, this)
        else
            productsRecycler.adapter = CheckoutResumeProductsBySellerAdapter(sellerFreights, this)

        // The coupon widget is wired only when this boolean resource is false.
        if (!resources.getBoolean(2131034115)) {
            couponWidget.applyCoupon(cart, { applyCoupon(it) }, { removeCoupon(it) })
        }
        // Postal code and neighborhood default to empty strings so the formatted address keeps its
        // slots when they are missing.
        var postalCode = ""
        if (!TextUtils.isEmpty(cart.shipping.selectedAddress?.postalCode)) {
            postalCode = resources.getString(R.string.basic_postal_code, cart.shipping.selectedAddress.postalCode)
        }

        var neighborhood = ""
        if (!TextUtils.isEmpty(cart.shipping.selectedAddress?.neighborhood)) {
            neighborhood = cart.shipping.selectedAddress.neighborhood
        }

        // Só mostrar os dados de endereço, se estes estiverem preenchidos
        if (cart.shipping.selectedAddress != null && !TextUtils.isEmpty(cart.shipping.selectedAddress.street)
            && !TextUtils.isEmpty(cart.shipping.selectedAddress.state) && !TextUtils.isEmpty(cart.shipping.selectedAddress.number)
        ) {

            var complement = ""
            if (!TextUtils.isEmpty(cart.shipping.selectedAddress.complement)) {
                complement = cart.shipping.selectedAddress.complement
            }

            addressText.text = resources.getString(R.string.checkout_formated_address, cart.shipping.selectedAddress.street,
                    cart.shipping.selectedAddress.number, complement, neighborhood, cart.shipping.selectedAddress.city,
                    cart.shipping.selectedAddress.state, postalCode)
        }

        freightRecycler.adapter = CheckoutResumeFreightBySellerAdapter(sellerFreights)

        shippingTotalText.setTextColor(StoreTheme.getInstance().mibevelTheme.priceLabelColor.formattedColor)
        productsTotalText.setTextColor(StoreTheme.getInstance().mibevelTheme.priceLabelColor.formattedColor)
        discountText.setTextColor(StoreTheme.getInstance().mibevelTheme.priceLabelColor.formattedColor)
        taxText.setTextColor(StoreTheme.getInstance().mibevelTheme.priceLabelColor.formattedColor)
        totalText.setTextColor(StoreTheme.getInstance().mibevelTheme.priceLabelColor.formattedColor)

        shippingTotalText.text = CurrencyFormatter.formatCurrency(cart.totalShipping)
        productsTotalText.text = CurrencyFormatter.formatCurrency(cart.getTotalOfProducts())
        discountText.text = getString(2131886553, CurrencyFormatter.formatCurrency(cart.discount))

        // The tax row is shown only for a nonzero tax; exactly 0.0f hides it.
        if (cart.tax != 0.0f) {
            taxContainer.visibility = View.VISIBLE
            taxText.text = CurrencyFormatter.formatCurrency(cart.tax)
        } else
            taxContainer.visibility = View.GONE

        // The payment list is cleared and refilled only when an option resolves; when it is null
        // the previous rows stay.
        val paymentOptions = CheckoutPaymentHelper.getPaymentRepository()
        selectedPayment = paymentOptions.getPaymentOption(cart)
        if (selectedPayment != null) {
            paymentAdapter.clear()
            paymentAdapter.addPayment(selectedPayment!!)
        }

        val specialGiftCards = cart.payment.specialGiftCards
        val gc = specialGiftCards?.firstOrNull()
        var giftCardPaymentGroup: PaymentMethodGroup? = null
        // Only the first special gift card is considered, and only if it is in use; it is added as
        // a row with id −2 after the main payment.
        if (specialGiftCards != null && gc != null && gc.isInUse) {
            // -2 identifica o item de cartão especial
            val id = -2
            giftCardPaymentGroup = PaymentMethodGroup(id, gc.caption, null, gc.isInUse, 0, true, null, emptyList(), paymentOptions.getTypeIcon(id))
        }

        if (giftCardPaymentGroup != null) {
            paymentAdapter.addPayment(giftCardPaymentGroup)
        }

        // Gift cards from the configured cashback provider are left out here and shown in the
        // cashback section instead. With no cashback config the provider is "", so only cards
        // whose provider is "" are dropped.
        val cashbackProvider: String = (StoreConfig.getJsonObject(ConfigurationEnum.cashback)?.let { it.get("provider").asString } ?: "")
        val giftCards = cart.payment.giftCards.orEmpty().filter {
            it.provider != cashbackProvider
        }

        if (giftCards.isNotEmpty()) {
            paymentAdapter.addCards(ArrayList(giftCards))
        }

        // Counts selected items across all gifts; the gifts widget is shown only when at least one
        // item is selected.
        var hasSelectedGift = 0
        if (cart.gifts != null && cart.gifts.size != 0) {
            for (cartGift in cart.gifts) {
                for (giftItem in cartGift.availableItems) {
                    if (giftItem.isSelected) {
                        hasSelectedGift++
                    }
                }
            }

            if (hasSelectedGift != 0) {
                giftsWidget.visibility = View.VISIBLE
                giftsWidget.updateGiftCount(cart)
            } else {
                giftsWidget.visibility = View.GONE
            }
        } else {
            giftsWidget.visibility = View.GONE
        }

        // The employee section is shown only when the webview checkout is off and employee codes
        // are enabled.
        if (!StoreConfig.getBoolean(ConfigurationEnum.hasWebviewCheckout) && StoreConfig.getBoolean(ConfigurationEnum.HasAddEmployee)) {
            employeeSection.visibility = View.VISIBLE
            if (TextUtils.isEmpty(StoreConfig.getString(ConfigurationEnum.setHintEmployeeCode)) == false) {
                employeeCodeHint.text = StoreConfig.getString(ConfigurationEnum.setHintEmployeeCode)
                employeeCodeLayout.hint = StoreConfig.getString(ConfigurationEnum.setHintEmployeeCode)
            }
            val currentEmployee = cart.employee
            // An employee counts as present only when both name and code are non-empty. In that
            // case the name is shown with a remove button; otherwise the input is shown, emptied.
            val hasEmployee = currentEmployee != null && TextUtils.isEmpty(currentEmployee.name) == false && TextUtils.isEmpty(currentEmployee.code) == false
            if (hasEmployee) {
                // Tem funcionário
                employeeInfoSection.visibility = View.VISIBLE
                employeeRemoveButton.visibility = View.VISIBLE
                employeeCodeLayout.visibility = View.GONE
                this.employeeNameText.text = currentEmployee!!.name

            } else {
                // Não tem funcionário
                employeeInfoSection.visibility = View.GONE
                employeeRemoveButton.visibility = View.GONE
                employeeCodeLayout.visibility = View.VISIBLE
                employeeCodeInput.setText("")
            }
        } else {
            employeeSection.visibility = View.GONE
        }

        val cashbackConfig = StoreConfig.getJsonObject(ConfigurationEnum.cashback)
        val cashbackProviderId = cashbackConfig?.let { it.get("provider").asString } ?: ""
        val cashbackCards = cart.payment.giftCards

        if (cashbackCards == null || cashbackCards.isEmpty()) {
            cashbackContainer.visibility = View.GONE
        } else {
            // Hidden first, then shown if any card matches the cashback provider. When several
            // cards match, the last one's value is the one displayed.
            cashbackContainer.visibility = View.GONE
            for (card in cashbackCards) {
                if (card.provider == cashbackProviderId) {
                    cashbackValue.text = CurrencyFormatter.formatCurrency(card.value)
                    cashbackContainer.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Called once the cart refreshes after a successful order. It stops progressUpdater so only
     * ProgressRunnable drives the button from here. A null cart schedules the no-op EmptyCallback
     * and shows the invalid-postal-code toast; otherwise the cart is stored and CartFlowAction is
     * scheduled.
     */
    fun onCartUpdated(cart: Cart?) {
        if (cart == null) {
            val nextAction = EmptyCallback()
            mainHandler.removeCallbacks(progressUpdater)
            placeOrderButton.setText(R.string.loading_place_order)
            mainHandler.postDelayed(ProgressRunnable(this, nextAction), 20)
            Toast.makeText(context, R.string.invalid_postal_code, Toast.LENGTH_LONG).show()
            return
        }

        cartManager.updateCart(cart)
        val nextAction = CartFlowAction(cart)
        mainHandler.removeCallbacks(progressUpdater);
        placeOrderButton.setText(R.string.loading_place_order)
        mainHandler.postDelayed(ProgressRunnable(this, nextAction), 20)
    }

    /**
     * Follow-up run after the progress animation: shows the cart's messages when the host is a
     * ToastView, then opens the order view through runOnAttach so a Context is available.
     */
    private inner class CartFlowAction internal constructor(private val cart: Cart) : Function0<Any?> {
        override fun invoke(): Any? {
            // Showing cart messages before opening the order view
            if (activity is ToastView) {
                var hasMessages = cart.messages != null && cart.messages.size > 0
                if (hasMessages) {
                    (activity as ToastView).showToast(cart.messages)
                }
            }
            runOnAttach { OpenOrderViewAction()(it) }
            return null
        }

        private inner class OpenOrderViewAction internal constructor() : Function1<Context, Any?> {

            /**
             * CLEAR_TOP plus finishing the host activity means Back does not return to checkout.
             * orderInProgress is cleared here because the flow is over.
             */
            override fun invoke(context: Context): Any? {
                val intent = Intent(context, PlaceOrderViewActivity::class.java)
                intent.putExtra("ORDER", orderJson)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

                orderInProgress = false
                startActivity(intent)
                activity!!.finish()
                return null
            }

        }

    }

    //Metodo que reseta o botao de finalizar compra
    fun resetPlaceOrderButton() {
        // Undoes the in-progress state of placeOrder. onConfirm on DialogCallbacks pairs with the
        // onDismiss call made when the order starts.
        orderInProgress = false
        mainHandler.removeCallbacks(progressUpdater)
        placeOrderButton.isEnabled = true
        placeOrderButton.setProgress(0)
        placeOrderButton.setText(R.string.loading_checkout)

        if (activity is DialogCallbacks) {
            (activity as DialogCallbacks).onConfirm()
        }
    }

    //Metodo que alerta usuario em caso de problemas com a compra
    fun showErrorDialog(error: MibevelError) {
        // Falls back to a generic string when the error has no message.
        val dialog = MibevelDialog(requireContext(), MibevelDialog.Type.ERROR)
        dialog.setTitle(2131886899)
        dialog.setMessageText(if (error.message != null) error.message else getString(2131886664))
        dialog.setPositiveButtonListener(ClickActionDispatcher(this, 12))
        dialog.show()
    }

    /**
     * Turns an order response into one of four outcomes. No order or no status shows a generic
     * error. A "Fail" status with a cart (case-insensitive) re-renders that cart. A non-error
     * transparent checkout refreshes the cart through CheckoutCallback. Anything else is treated
     * as success.
     */
    fun handleOrderResult(order: Order?) {
        placeOrderButton.isEnabled = true
        if (order == null || order.status == null) {
            resetPlaceOrderButton()
            showErrorDialog(MibevelError(-1))
            return
        }

        if (order.status.equals("Fail", ignoreCase = true) && order.cart != null) {
            resetPlaceOrderButton()

            // The returned cart is stored and re-rendered, and its first non-empty message, if
            // any, is shown as an error dialog.
            cartManager.updateCart(order.cart)
            if (order.cart.messages != null && order.cart.messages.size > 0 && !TextUtils.isEmpty(order.cart.messages[0].message)) {
                val errorDialog = MibevelDialog(context, MibevelDialog.Type.ERROR)
                errorDialog.setTitle(2131887713)
                errorDialog.setMessageText(order.cart.messages[0].message)
                errorDialog.show()
            }

            bindCart(order.cart)
            return
        }

        if (order.transparentCheckout != null && order.transparentCheckout.type != TransparentCheckout.Type.ERROR) {
            // Only the four listed transparent checkout types clear and refresh the cart; other
            // types take no action here.
            when (order.transparentCheckout.type) {
                TransparentCheckout.Type.MERCADO_PAGO, TransparentCheckout.Type.SAFETY_PAY,
                TransparentCheckout.Type.PAY_PAL, TransparentCheckout.Type.BANK_REDIRECT -> {
                    val cartManager = CartManager.getInstance()
                    cartManager.clearCart()
                    cartManager.refreshCart(ClientCartCallback(callback = CheckoutCallback(this, order)))
                }
            }
        } else {
            val cartManager = CartManager.getInstance()
            cartManager.clearCart()
            // Success path: the cart is cleared and refreshed. A refreshed cart applies the
            // white-label postal code when configured, tracks addresses and continues through
            // cartProgressCallback to onCartUpdated.
            cartManager.refreshCart(ClientCartCallback(callback = object : JsonResponseCallback<Cart>(Cart::class.java) {
                override fun onSuccess(cart: Cart) {
                    if (sellerWhiteLabelRepo.hasDefaultConfig()) {
                        setWhiteLabelPostalCode()
                    }
                    AnalyticsHub.trackAddresses(cart.shipping.availableAddresses)
                    cartProgressCallback.onSuccess(cart)
                }

                override fun onError(error: MibevelError) {
                    cartProgressCallback.returnError(error)
                    crashlytics.log(FormatLog.format(error, StackTraceSingleton.getInstance().stackTrace))
                }

            }))
            // Stored right after the refresh is issued; OpenOrderViewAction reads it later.
            orderJson = Gson().toJson(order)
        }
    }

    /**
     * Handles coupon responses. The loading dialog is closed even for a null cart. If a gift is
     * found, the selector opens and re-renders from CartManager when it completes; the cart's
     * first non-null message is shown as an error modal.
     */
    fun onCartReceived(cart: Cart?) {
        this.dismissLoadingDialog()
        if (cart == null) {
            return
        }

        cartManager.updateCart(cart)
        val gift = CartGiftManager.findGift(cart)
        if (gift != null) {
            GiftSelectorLauncher.show(context!!, listOf(gift), true, {
                bindCart(CartManager.getInstance().cart!!)
            })
        }
        CartMessagesPresenter(this, cart)
        bindCart(cart)

        // Caso exista mensagem, mostra modal de erro
        if (cart.messages != null && cart.messages.size > 0) {
            if (cart.messages[0].message != null) {
                val modal = MibevelDialog(context, MibevelDialog.Type.ERROR)
                modal.setTitle(R.string.shopping_cart_error_title)
                modal.setMessageText(cart.messages[0].message)
                modal.show()
            }
        }
    }

    /**
     * placeOrder passes the main executor, so onSuccess calls handleOrderResult directly, while
     * errors are posted with runOnUiThread.
     */
    private inner class PlaceOrderListener : OrderResultListener {
        override fun onSuccess(order: Order) {
            handleOrderResult(order)
        }

        override fun returnError(e: MibevelError) {
            // this callback needs to interact with UI objects so it should run on the main thread
            requireActivity().runOnUiThread(OrderErrorHandler(e))
        }

        private inner class OrderErrorHandler(private val error: MibevelError) : Runnable {
            override fun run() {
                resetPlaceOrderButton()
                dismissLoadingDialog()

                val e = error
                // Code 304 opens a redirect dialog with the start date of the first available
                // freight's delivery window, formatted as a date only, or "" when there is no
                // date.
                if (e.code == 304) {
                    val cart = CartManager.getInstance().cart!!
                    val freight = cart.shipping.availableFreights[0]
                    var dateFormatted = ""
                    val date = freight.selectedDeliveryWindows.startDate

                    if (!TextUtils.isEmpty(date)) {
                        val parsedDate = DateFormatter.parseDate(date, DateFormatter.InputFormat.ISO8601)
                        dateFormatted = DateFormatter.formatDate(requireContext(), parsedDate, DateFormatter.Type.DATE_ONLY)
                    }

                    val redirectDialog = RedirectDialog(requireContext(), e.message, dateFormatted, checkoutController)
                    redirectDialog.show()
                    return
                }

                // For a reCAPTCHA error the button is disabled and dimmed to 40% alpha. This has
                // to come after resetPlaceOrderButton above, which had re-enabled it.
                if (e.code == MibevelError.Code.RECAPTCHA_ERROR) {
                    showError(MibevelError(-1))
                    placeOrderButton.isEnabled = false
                    placeOrderButton.alpha = .4f
                    return
                }

                // logando o erro no firebase crashlytics
                crashlytics.log(FormatLog.format(e, StackTraceSingleton.getInstance().stackTrace))
                showErrorDialog(e)
            }
        }
    }

    //Listener evento click no botao realizar compra, logica que inicia o processo de compra
    protected fun placeOrder() {
        if (selectedPayment != null && (selectedPayment!!.id == 21 || selectedPayment!!.id == 24
                        || selectedPayment!!.id == 27 || selectedPayment!!.id == 29 || selectedPayment!!.id == 30
                        || selectedPayment!!.id == 33 || selectedPayment!!.id == 32 || selectedPayment!!.id == 34
                        || selectedPayment!!.id == 35)) {

            val intent = Intent(context, DigitalsPaymentActivity::class.java)
            intent.putExtra("TYPE_PAYMENT", selectedPayment!!.id)
            this.startActivityForResult(intent, NO_REQUEST_CODE)
        } else {
            placeOrderButton.isEnabled = false
            placeOrderButton.setProgress(0)
            placeOrderButton.setText(2131886387)

            if (activity is DialogCallbacks) {
                (activity as DialogCallbacks).onDismiss()
            }

            // Recorded before the first run so the curve starts at zero progress.
            loadingStartTime = System.currentTimeMillis()
            progressUpdater.run()

            val cartId = cartManager.getCartId()
            val order = PlaceOrder()
            order.cartId = cartId

            // Matches card numbers containing nine or more '#' or '*' characters anywhere in the
            // string.
            val emailPattern = "^(.*[#*].*){9,}$"
            val emailMatcher = Pattern.compile(emailPattern)

            if (cardController.arrayCards != null) {
                // The first card that does not match causes every card to be encrypted, and the
                // loop then stops. If all cards match, the raw list is attached; an empty list
                // leaves creditCards unset.
                for (card in cardController.arrayCards) {
                    if (!emailMatcher.matcher(card.cardNumber).matches()) {
                        val creditCards = ArrayList<CreditCard>()
                        for (cardController in cardController.arrayCards) {
                            // Read once per card and shared by all of that card's fields; it is
                            // sent Base64-encoded with the card.
                            val initializationVector = EncryptionUtils.iv
                            val creditCard = CreditCard()
                            creditCard.holderName = if (cardController.holderName == null) "" else encryptField(cardController.holderName, initializationVector)
                            creditCard.cvv = if (cardController.cvv == null) "" else encryptField(cardController.cvv, initializationVector)
                            creditCard.dueDate = if (cardController.dueDate == null) "" else encryptField(cardController.dueDate, initializationVector)
                            creditCard.cardNumber = if (cardController.cardNumber == null) "" else encryptField(cardController.cardNumber, initializationVector)
                            creditCard.document = if (cardController.document == null) "" else encryptField(cardController.document, initializationVector)
                            creditCard.initializationVector = Base64Utils.encode(initializationVector)
                            creditCards.add(creditCard)
                        }
                        order.creditCards = creditCards
                        break
                    } else {
                        order.creditCards = cardController.arrayCards
                    }
                }
            }

            if (!orderInProgress) {
                orderInProgress = true
                CartService.getInstance().placeOrder(order, placeOrderCallback, ContextCompat.getMainExecutor(requireContext()))
            }
        }
    }

    /**
     * No-op follow-up for ProgressRunnable when the refreshed cart is null.
     */
    private class EmptyCallback : Function0<Any?> {
        override fun invoke(): Any? {
            return null
        }
    }

    /**
     * An empty code is ignored. Otherwise the loading dialog stays up until CartResultCallback,
     * which also receives the code, handles the response.
     */
    fun addEmployee(code: String) {
        if (code.isEmpty()) {
            return
        }
        val employee = Employee()
        employee.cartId = cartManager.getCartId()
        employee.code = code

        showLoadingDialog(null)

        CartService.getInstance().addEmployee(employee, CartResultCallback(this, code))
    }

    /**
     * Applying and removing a coupon both report to couponCallback, which re-renders the cart.
     */
    fun applyCoupon(code: String) {
        showLoadingDialog(null)
        val coupon = Coupon()
        coupon.cartId = cartManager.getCartId()
        coupon.code = code
        CartService.getInstance().addCoupon(coupon, couponCallback)
    }

    fun removeCoupon(code: String) {
        showLoadingDialog(null)
        val coupon = Coupon()
        coupon.cartId = cartManager.getCartId()
        coupon.code = code
        CartService.getInstance().removeCoupon(coupon, couponCallback)
    }

    fun removeEmployee() {
        // Requires a cached cart; nothing is sent when the cart has no employee.
        val cart = this.cartManager.cart!!
        val employee = cart.employee
        if (employee != null) {
            this.showLoadingDialog(null)
            employee.cartId = this.cartManager.getCartId()
            CartService.getInstance().removeEmployee(employee, this.employeeCartCallback)
        }
    }

    // Os produtos de um vendedor, na tela de produtos do resumo
    override fun onSellerProductsClick(seller: FreightBySellerV2) {
        // Opens the products screen with this seller's items as JSON, titled with the seller name.
        val intent = Intent(context, ResumeProductsActivity::class.java)
        intent.putExtra("CartItems", Gson().toJson(seller.products))
        intent.putExtra("ScreenTitleExtra", seller.sellerName)
        startActivity(intent)
    }

    /**
     * Blocks vertical scrolling for the products list.
     */
    private class NonScrollingLayoutManager(context: Context?) : LinearLayoutManager(context) {
        override fun canScrollVertically(): Boolean {
            return false
        }
    }

    /**
     * The static wrappers let Java callers apply or remove a coupon on a given fragment.
     */
    companion object {
        const val NO_REQUEST_CODE = 0

        @JvmStatic
        fun applyCoupon(fragment: CheckoutResumeFragment, code: String) = fragment.applyCoupon(code)

        @JvmStatic
        fun removeCoupon(fragment: CheckoutResumeFragment, code: String) = fragment.removeCoupon(code)
    }

    /**
     * Any exception, including a null saved postal code failing the non-null assertion, is caught
     * and logged at info level.
     */
    fun setWhiteLabelPostalCode() {
        try {
            val setWhiteLabelPostalCode = MibevelServiceConfig.whiteLabelSelectedPostalCode
            sellerWhiteLabelRepo.selectStoreForPostalCode(setWhiteLabelPostalCode!!, sellerWhiteLabelRepo.getSavedStore(), ListResponseCallback())
        } catch (e: Exception) {
            Log.i("Error set swl", "error:$e")
        }
    }

    /**
     * Only request code 456 with RESULT_OK re-renders the cached cart; every other request is only
     * logged.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 456) {
            if (resultCode == Activity.RESULT_OK) {
                val cart = CartManager.getInstance().cart
                if (cart != null) {
                    bindCart(cart)
                }
            }
        } else {
            Log.i("retorno mercadopago", "outro request")
        }
    }

    /**
     * Hides the keyboard through a view in this layout and reports the pause to analytics.
     */
    final override fun onPause() {
        super.onPause()
        MibevelUtils.hideSoftKeyboard(context, employeeSection)
        AnalyticsHub.onActivityPaused(requireContext())
    }

    /**
     * Reports the resume and tracks the checkout screen name on every return to the fragment.
     */
    final override fun onResume() {
        super.onResume()
        AnalyticsHub.onActivityResumed(requireContext())
        AnalyticsHub.trackScreen(requireActivity(), getString(R.string.ScreenNameCheckout))
    }
}
