/*
 * Builds the store's home screen. On creation it routes any incoming deep link, app link or
 * "redirect" extra, and sets up the header bar from the seller, tele-sales, sales-channel or
 * postal-code configuration that applies. It then loads the home layout. A cached home with
 * elements is drawn straight away through homeCallback; otherwise the storepreference/home service
 * is asked, with homeCallback handed to HomeCacheCallback. The callback sorts the elements and
 * turns each one into a widget inside homeContainer. One ProductCartPresenter is shared by the
 * product grid, the result handler and product redirects, and request code 7894 ties their results
 * back to onActivityResult.
 */
package br.com.mibevel.base

import android.app.Dialog
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import app.cart.CartResultHandler
import app.cart.ProductCartPresenter
import app.config.SurveyModel
import app.home.cache.HomeCacheCallback
import app.home.cache.HomeServiceCallback
import app.model.postalcode.SellerConfig
import app.redirect.openRedirect
import app.util.JsonResponseCallback
import analytics.AnalyticsHub
import sales.channel.SalesChannelFacade

import br.com.mibevel.album.presentation.detail.ActionClickListener
import br.com.mibevel.album.presentation.detail.RouteClickListener
import br.com.mibevel.base.dialog.AppUpdateDialog
import br.com.mibevel.base.dialog.BannerDialog
import br.com.mibevel.base.utils.FastGridProductImplement
import callbacks.ScrollViewInterface
import br.com.mibevel.base.widget.BannerBinder
import br.com.mibevel.base.widget.MibevelBannerAsymmetric
import br.com.mibevel.base.widget.MibevelBannerHorizontalCircleList
import br.com.mibevel.base.widget.MibevelBannerHorizontalList
import br.com.mibevel.base.widget.MibevelBannerList
import br.com.mibevel.base.widget.MibevelBannerPipeColon
import br.com.mibevel.base.widget.MibevelBannerRow
import br.com.mibevel.base.widget.MibevelBannerVideo
import br.com.mibevel.base.widget.MibevelExpandableProductList
import br.com.mibevel.base.widget.MibevelHorizontalCategoryList
import br.com.mibevel.base.widget.MibevelHorizontalProductList
import br.com.mibevel.base.widget.MibevelShortcut
import br.com.mibevel.base.widget.MibevelVerticalProductList
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.selleByPostalCode.PostalCodeResetDialog
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.DTOMibevelVersion
import br.com.mibevel.provider.model.Home
import br.com.mibevel.provider.model.HomeElement
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.provider.model.Redirect.RedirectType
import br.com.mibevel.provider.model.TeleSalesCredentials
import br.com.mibevel.provider.model.Version
import br.com.mibevel.push.manager.PushRepository
import br.com.mibevel.redirect.utils.DeepLinkHandler
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.redirect.utils.UriRouter
import br.com.mibevel.service.Service
import br.com.mibevel.service.singleton.Cache
import br.com.mibevel.service.singleton.MibevelConfig
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.ui.helper.LocaleHelper
import br.com.mibevel.utils.ui.helper.PermissionHelper
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.formatter.formatCurrency

import com.bumptech.glide.Glide
import com.google.gson.Gson

import io.reactivex.rxjava3.disposables.Disposable
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.Collections
import java.util.HashSet

import extensions.fromJsonObject

open class HomeActivity : NavigationMenuActivity(), BannerBinder.RedirectListener, ScrollViewInterface {
    /**
     * Shared by the result handler, the product grid and onRedirect, so cart state set through any
     * of them is seen by the others.
     */
    protected val productCartPresenter = ProductCartPresenter(this)
    /**
     * 7894 is also the request code onRedirect uses for the product module, so those results come
     * back through handleActivityResult in onActivityResult.
     */
    private val activityResultHandler =
        CartResultHandler(this, productCartPresenter, 7894)
    private val productGrid =
        FastGridProductImplement(this, productCartPresenter, activityResultHandler)

    // Views
    private lateinit var searchBar: RelativeLayout

    /**
     * Parent of every home widget; loadHome empties it and showHomeElements appends to it in
     * element order.
     */
    private lateinit var homeContainer: LinearLayout
    protected lateinit var headerBar: RelativeLayout
    /**
     * Assigned only in the postal-code whitelabel header branch.
     */
    lateinit var postalCodeView: TextView
    lateinit var salesChannelLabel: TextView
    /**
     * Lateinit and assigned only by some header branches, so code that may run before that checks
     * isInitialized first.
     */
    private lateinit var actionButton: MibevelButton
    lateinit var scrollView: NestedScrollView
    private lateinit var cartManager: CartManager

    private lateinit var rootView: View

    // Properties
    private var activity: HomeActivity = this
    /**
     * Null asks for the default home; otherwise it is the cache key and the "id" query parameter
     * in loadHome.
     */
    private var homeId: String? = null
    /**
     * True when analytics reported permissions to request, which makes onRequestPermissionsResult
     * reset the trackers.
     */
    private var hasStoredItems = false
    /**
     * Set by the first back press and cleared 3000 ms later; a second press while it is true
     * leaves the app.
     */
    private var exitPending = false
    /**
     * Lets onResume tell a resume after onPause from the first resume, since onCreate already
     * resumed tracking.
     */
    private var trackingPaused = false
    /**
     * Redirect that opened this screen, read from the "ExtraFromRedirect" extra;
     * isOpenByThatRedirect compares against its type.
     */
    private var redirect: Redirect? = null
    /**
     * Subscription to cart changes that keeps the total bar current; onDestroy disposes it.
     */
    private var cartTotalDisposable: Disposable? = null

    companion object {
        @JvmStatic
        fun openPostalCodeSellerChooser(activity: HomeActivity) {
            // Both helpers show the same PostalCodeResetDialog for the given activity.
            PostalCodeResetDialog(activity).show()
        }

        @JvmStatic
        fun openPostalCodeSellerDialog(activity: HomeActivity) {
            PostalCodeResetDialog(activity).show()
        }
    }

    /**
     * Reveals the bottom cart bar, points its button at the cart module and writes the formatted
     * total. It runs in onCreate, on each cart change and on each resume, so the listener is set
     * again each time.
     */
    private fun showCartTotal() {
        val viewGroup = findViewById<ViewGroup>(R.id.cartBottomBar)
        viewGroup.visibility = View.VISIBLE

        val textView = findViewById<MibevelButton>(R.id.buttonCart)
        textView.setOnClickListener {
            openRedirect(
                activity,
                ModuleName.CART
            )
        }
        val totalCart = findViewById<TextView>(R.id.totalCart)

        val cart = cartManager.cart
        // A missing cart or missing total both show the currency format of 0f.
        totalCart.text = cart?.total?.formatCurrency() ?: 0f.formatCurrency()
    }

    /**
     * Called from onCreate and again from onResume after a logout, so the container is emptied
     * first to avoid drawing the home twice.
     */
    private fun loadHome() {
        if (homeContainer.childCount > 0) {
            homeContainer.removeAllViews()
        }

        LocaleHelper.applyStoreLocale(this)

        // Start Loader
        showLoadingDialog()

        // The home is served from the cache when possible; either path ends by dismissing the
        // loader shown above.
        val cache = Cache()
        val home = cache.getHome(homeId)

        // If we have a home cached, present it instead of requesting it
        if (home != null && !home.elements.isNullOrEmpty()) {
            // Posting defers onSuccess until the current message finishes, so the home is drawn
            // after loadHome returns rather than inside it.
            val handler = Handler()
            handler.post { homeCallback.onSuccess(home) }
            return
        }

        // Otherwise request the home from the service
        val url =
            "${MibevelServiceConfig.url}/storepreference/home${if (homeId == null) "" else "?id=$homeId"}"
        val cacheProcessor = HomeCacheCallback(
            homeId,
            homeCallback,
            homeCallback
        )
        Service.get(url, HomeServiceCallback(cacheProcessor))
    }

    /**
     * Steps run in this order: link and extra routing, reading screen extras, inflating the
     * content, dialogs, cart refresh, header and search setup, then tracking, home loading and the
     * permission request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A set, so a permission reported more than once is requested only once; it is sent with
        // request code 50.
        val permissions = HashSet<String>()

        val storedItems = AnalyticsHub.collectPermissions()
        if (storedItems.isNotEmpty()) {
            hasStoredItems = true
            permissions.addAll(storedItems)
        }

        // Tracking starts here; trackingPaused is still false, so the first onResume does not
        // start it again.
        AnalyticsHub.onActivityResumed(this)

        // App link opened from the configured deep link domain
        if (isActionViewIntent(intent)) {
            DeepLinkHandler.handleDeepLink(intent.data, this)
        }

        val cameFromDeeplinkModule =
            intent != null && intent.data != null && intent.data!!.getQueryParameter("deep_link_value") != null
        // If the link carries a deep_link_value, route to it
        if (cameFromDeeplinkModule) {
            // newIntent is the activity's own intent, so clearing its data stops the generic
            // routing below from handling the same link again.
            val newIntent = intent
            val data = newIntent.data
            // The route comes from the link's deep_link_value query parameter, not from the link
            // itself.
            val destination = data!!.getQueryParameter("deep_link_value")
            val destinationLink = Uri.parse(destination)
            UriRouter.routeUri(destinationLink, this)
            newIntent.data = null
        }

        // Any other link: route it directly
        if (intent != null && intent.data != null && !isActionViewIntent(intent)) {
            val newIntent = intent
            UriRouter.routeUri(newIntent.data, this)
            newIntent.data = null
        }
        val extras = intent.extras
        val destination = extras?.getString("redirect", null)
        // The trim drops characters at or below a space, so a value of only spaces or tabs is not
        // routed.
        if (destination != null && destination != "" && destination.trim { it <= ' ' } != "") {
            val newIntent = intent
            UriRouter.routeUri(Uri.parse(newIntent.extras!!.getString("redirect")), this)
            newIntent.data = null
        }
        PushRepository.getInstance()

        cartManager = CartManager.getInstance()
        if (intent != null) {
            if (intent.hasExtra("ExtraHomeId")) {
                homeId = intent
                    .getStringExtra("ExtraHomeId")
            }
            if (intent.hasExtra("ExtraFromRedirect")) {
                // An unparseable redirect leaves this null, so isOpenByThatRedirect then only
                // matches Home.
                try {
                    redirect = Gson().fromJson(
                        intent.getStringExtra("ExtraFromRedirect"),
                        Redirect::class.java
                    )
                } catch (err: Exception) {
                    // Don't log
                }
            }
        }

        val frameLayout: FrameLayout = findViewById(R.id.container)
        // Inflated without attaching, then added at index 0 so the home content is the container's
        // first child.
        rootView = LayoutInflater.from(this)
            .inflate(R.layout.content_home, frameLayout, false)

        activity = this
        homeContainer = rootView.findViewById(R.id.lin_container)
        frameLayout.addView(rootView, 0)


        // Looked up after the home content is attached, so this activity-level search also covers
        // views inflated from content_home.
        scrollView = findViewById(R.id.scroll_view)

        // Set the search bar placeholder text, if configured.
        StoreConfig.getString(ConfigurationEnum.searchPlaceholderText)?.takeIf { it.isNotEmpty() }
            ?.also {
                findViewById<Button>(R.id.search_text).text = it
            }

        // Saved survey and survey configuration.
        val prefs = MibevelConfig.getInstance().getSharedPreferences(this)
        val savedSurvey = try {
            val jsonSurvey = prefs.getString("survey", "")
            Gson().fromJson(jsonSurvey ?: "", SurveyModel::class.java)
        } catch (e: Exception) {
            null
        }

        val surveyConfig = StoreConfig
            .getJson(ConfigurationEnum.surveyModule)
            ?.fromJsonObject(SurveyModel::class.java)
        StoreConfig.getJson(ConfigurationEnum.surveyModule)

        // Banner feature.
        BannerDialog.showStartupBanner(this)

        // Show the update dialog once if the configured latest version is newer than the
        // installed one.
        if (!AppUpdateDialog.shown) {
            // The flag is set before any check, so the dialog is considered at most once while
            // AppUpdateDialog keeps its flag, even if no dialog is shown.
            AppUpdateDialog.shown = true
            val latestVersion = StoreConfig
                .getJson(ConfigurationEnum.applicationLatestVersion)
                ?.fromJsonObject(DTOMibevelVersion::class.java)
            val dialog: Dialog? = if (latestVersion?.version != null) {
                val newestVersion = Version.parse(latestVersion.version)
                val installedVersion = try {
                    packageManager.getPackageInfo(packageName, 0).versionName
                } catch (e: Exception) {
                    null
                }
                // For example, a configured version "2.1.0" against an installed "2.0.5" compares
                // above 0 and the dialog is built; an equal or older configured version gives
                // null.
                if (newestVersion.compareTo(Version.parse(installedVersion)) > 0) {
                    AppUpdateDialog(this, latestVersion.title, latestVersion.message)
                } else {
                    null
                }
            } else {
                null
            }
            dialog?.show()
        }

        // Refresh the cart.
        cartManager.refreshCart(object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onSuccess(response: Cart) {
                val cart = response!!
                // Save the available addresses if the cart has items.
                if (cart.items.size > 0) {
                    AnalyticsHub.trackAddresses(cart.shipping.availableAddresses)
                }
                dismissLoadingDialog()
            }

            override fun onError(error: MibevelError) {
                dismissLoadingDialog()
                showError(error)
            }
        })

        // Header bar
        headerBar = findViewById(R.id.global_header_bar)

        // Only the first matching case configures the header: saved whitelabel config, then the
        // tele-sales flag, then a sales channel, then postal-code whitelabel config, else the
        // header is hidden.
        when {
            // Whitelabel seller: show the saved store in the header bar.
            SellerWhiteLabelRepository.instance.hasDefaultConfig() -> {
                val savedStore = SellerWhiteLabelRepository.instance.getSavedStore()
                when (savedStore) {
                    // If no store is selected, hide the header bar.
                    null -> {
                        // In this branch the lateinit fields may still be unassigned, and reading
                        // them unassigned would throw, so each is checked first.
                        if (::actionButton.isInitialized) {
                            actionButton.visibility = View.GONE
                        }
                        headerBar.visibility = View.GONE
                        if (::salesChannelLabel.isInitialized) {
                            salesChannelLabel.visibility = View.GONE
                        }
                    }
                    // If a store is selected, show the header bar.
                    else -> {
                        headerBar.visibility = View.VISIBLE

                        salesChannelLabel = findViewById(R.id.global_header_sales_channel)

                        // Hide the header bar icon.
                        findViewById<ImageView>(R.id.global_header_src_icon).visibility =
                            View.GONE

                        // Set the header bar label with the selected seller.
                        salesChannelLabel.text =
                            this.context.getString(R.string.sales_channel_label) + " " + savedStore.storeName

                        actionButton = findViewById(R.id.global_header_action)
                        actionButton.setCustomColor(mibevelTheme.navigationBarColor.formattedColor)
                        actionButton.setTextColor(mibevelTheme.navigationBarItensColor.formattedColor)
                        actionButton.setOnClickListener(UnitClick(this))
                    }
                }
            }
            // If TeleSales Login, display the login information.
            StoreConfig.getBoolean(ConfigurationEnum.shouldShowTeleSalesLogin) -> {
                setupTeleSalesLogin()

                headerBar.visibility = View.VISIBLE
            }
            // Sales channel: show the selected channel in the header bar.
            SalesChannelFacade.hasSalesChannel() -> {
                val salesChannel = SalesChannelFacade.getSelectedSalesChannel()
                // With no selected channel only the label and button stay untouched, yet the
                // header is still made visible below.
                salesChannel?.also {
                    salesChannelLabel = findViewById(R.id.global_header_sales_channel)

                    actionButton = findViewById(R.id.global_header_action)
                    actionButton.setCustomColor(mibevelTheme.navigationBarColor.formattedColor)
                    actionButton.setTextColor(mibevelTheme.navigationBarItensColor.formattedColor)

                    salesChannelLabel.text = it.name
                    when {
                        // The header icon is loaded only when the channel has a non-empty image
                        // URL.
                        it.imageUrl.isNullOrEmpty().not() -> {
                            headerBar.findViewById<ImageView>(R.id.global_header_src_icon).also { imageView ->
                                Glide
                                    .with(this)
                                    .load(it.imageUrl)
                                    .into(imageView)
                            }
                        }
                    }

                    actionButton.setOnClickListener(LogoffSalesChannelClickListener(this))
                }

                headerBar.visibility = View.VISIBLE
            }
            else -> {
                // Whitelabel seller by postal code: show the postal code in the header bar.
                val sellerConfig =
                    StoreConfig.getJson(ConfigurationEnum.sellerWhitLabelConfig)
                        ?.fromJsonObject(SellerConfig::class.java)

                // A missing config or a null active flag both count as not whitelabel.
                val isWhiteLabel = sellerConfig?.active == true

                if (isWhiteLabel) {
                    salesChannelLabel = findViewById(R.id.global_header_sales_channel)

                    actionButton = findViewById(R.id.global_header_action)
                    val imageHeader = findViewById<ImageView>(R.id.global_header_src_icon)
                    imageHeader.visibility = View.VISIBLE
                    imageHeader.setImageResource(R.drawable.ubl_icon_pin)

                    postalCodeView = findViewById(R.id.global_header_postalcode)
                    postalCodeView.visibility = View.VISIBLE

                    // Check if we have a saved CEP and configure the header bar accordingly.
                    when {
                        // Without a saved postal code, the action button is hidden and the label
                        // invites the user to add one.
                        ClientUtils.hasPostalCode().not() -> actionButton.visibility = View.GONE
                    }
                    val postalCode = ClientUtils.postalCode ?: ""
                    if (postalCode.isNotEmpty()) {
                        salesChannelLabel.text = resources.getString(R.string.header_deliver_to)
                        // Non-digits are removed and a dash goes after the fifth digit, for
                        // example "01310100" or "01310-100" both show as "01310-100".
                        postalCodeView.text =
                            postalCode
                                .replace("[^\\d]".toRegex(), "")
                                .let {
                                    "${it.substring(0, 5)}-${it.substring(5)}"
                                }
                    } else {
                        salesChannelLabel.text = getString(R.string.header_add_postal_code)
                        postalCodeView.visibility = View.GONE
                    }

                    // The header, label, postal code and button all take the navigation bar colors
                    // from the theme.
                    val textColor = mibevelTheme.navigationBarItensColor.formattedColor
                    val backgroundColor = mibevelTheme.navigationBarColor.formattedColor

                    postalCodeView.setTextColor(textColor)
                    salesChannelLabel.setTextColor(textColor)
                    actionButton.setCustomColor(backgroundColor)
                    actionButton.setTextColor(textColor)
                    headerBar.setBackgroundColor(backgroundColor)

                    headerBar.setOnClickListener(RouteClickListener(this, 1))
                    actionButton.setOnClickListener(ActionClickListener(this, 1))

                    headerBar.visibility = View.VISIBLE
                } else {
                    // If there is no rules of header bar, hide the header.
                    headerBar.visibility = View.GONE
                }
            }
        }
        searchBar = findViewById(R.id.search)

        if (StoreConfig.getBoolean(ConfigurationEnum.shouldShowSearchInNavbar)) {
            searchBar.visibility = View.VISIBLE

            ContextCompat.getDrawable(this, R.drawable.ubl_ic_action_search)!!.apply {
                // SRC_ATOP keeps the icon's shape and paints it in the theme's primary button
                // color.
                setColorFilter(mibevelTheme.buttonPrimaryColor.formattedColor, PorterDuff.Mode.SRC_ATOP)
            }
            // Set click listener on [R.id.search_text]
            findViewById<Button>(R.id.search_text).setOnClickListener(
                OpenSearchModuleClickListener(
                    this
                )
            )
        } else {
            searchBar.visibility = View.GONE
        }

        AnalyticsHub.trackScreen(this, getString(R.string.home_module))

        // Runs whatever header branch was taken; it changes the header only when stored tele-sales
        // credentials exist.
        setupTeleSalesLogin()
        loadHome()

        // 50 is the request code that onRequestPermissionsResult checks.
        PermissionHelper.requestPermissions(this, 50, permissions)
        if (StoreConfig.getBoolean(ConfigurationEnum.showTotalAndGoToCartButton)) {
            showCartTotal()

            // Every emission from the cart manager redraws the total; the disposable is kept so
            // onDestroy can end it.
            cartTotalDisposable = cartManager.changeSubject.subscribe { showCartTotal() }
        }
    }

    /**
     * Shared by the cached and service paths of loadHome; errors dismiss the loader and show the
     * error.
     */
    private val homeCallback = object : JsonResponseCallback<Home>(Home::class.java) {
        override fun onSuccess(response: Home) {
            dismissLoadingDialog()

            // Sort the elements before drawing them
            Collections.sort(response?.elements)
            response?.also {
                showHomeElements(it)
            }
        }

        override fun onError(error: MibevelError) {
            dismissLoadingDialog()
            showError(error)
        }
    }

    /**
     * Appends one widget per element, in list order, to homeContainer; null elements are skipped.
     * Widgets that open redirects get this activity as their listener, and product widgets share
     * productGrid.
     */
    protected fun showHomeElements(response: Home) {
        // Load the itens into the container
        for (element in response.elements) {
            when (element) {
                null -> {
                }

                else -> when (element.type) {
                    HomeElement.Type.BannerList -> {
                        // Parsing the same Element as a HorizontalProductList reads the banner list's own
                        // StartDate/EndDate window; a null Element skips the row.
                        when (element.horizontalProductList?.showHorizontalProductList() == true) {
                            true -> homeContainer.addView(
                                MibevelBannerList(
                                    this,
                                    element.bannerList,
                                    this
                                )
                            )
                            false -> Unit
                        }
                    }
                    HomeElement.Type.Banner -> homeContainer.addView(
                        MibevelBannerRow(
                            this,
                            element.banner,
                            this
                        )
                    )
                    HomeElement.Type.HorizontalProductList -> {
                        // The row is added only when showHorizontalProductList returns true.
                        when (element.horizontalProductList.showHorizontalProductList()) {
                            true -> homeContainer.addView(
                                MibevelHorizontalProductList(
                                    this,
                                    productGrid,
                                    element.horizontalProductList
                                )
                            )
                            false -> Unit
                        }
                    }
                    HomeElement.Type.VerticalProductList -> homeContainer.addView(
                        MibevelVerticalProductList(
                            this,
                            productGrid,
                            element.verticalProductList
                        )
                    )
                    HomeElement.Type.HorizontalCategoryList -> homeContainer.addView(
                        MibevelHorizontalCategoryList(
                            this,
                            element.horizontalCategoryList
                        )
                    )
                    HomeElement.Type.Shortcut -> homeContainer.addView(
                        MibevelShortcut(
                            this,
                            element.shortcut
                        )
                    )

                    // The three- and two-banner chains draw the same row from bannerList, while
                    // Banner draws it from the single banner.
                    HomeElement.Type.HorizontalThreeBannerChain,
                    HomeElement.Type.HorizontalTwoBannerChain -> homeContainer.addView(
                        MibevelBannerRow(
                            this,
                            element.bannerList,
                            this
                        )
                    )
                    // The first- and second-smaller hierarchical banners share this widget and
                    // differ only in the third argument; the left- and right-aligned vertical
                    // banners do the same with the pipe widget.
                    HomeElement.Type.HorizontalFirstSmallerHierarchicalBanners -> homeContainer.addView(
                        MibevelBannerAsymmetric(
                            this, element.bannerList,
                            0, this
                        )
                    )
                    HomeElement.Type.HorizontalSecondSmallerHierarchicalBanners -> homeContainer.addView(
                        MibevelBannerAsymmetric(
                            this, element.bannerList,
                            1, this
                        )
                    )

                    HomeElement.Type.VerticalLeftAlignedBanners -> homeContainer.addView(
                        MibevelBannerPipeColon(
                            this, element.bannerList,
                            1, this
                        )
                    )
                    HomeElement.Type.VerticalRightAlignedBanners -> homeContainer.addView(
                        MibevelBannerPipeColon(
                            this, element.bannerList,
                            0, this
                        )
                    )
                    HomeElement.Type.HorizontalBannerList -> homeContainer.addView(
                        MibevelBannerHorizontalList(
                            this,
                            element.bannerList,
                            this
                        )
                    )
                    // The listener is set before the banners are shown, then the list is attached.
                    HomeElement.Type.HorizontalBannerCircleList -> {
                        val circleList = MibevelBannerHorizontalCircleList(this)
                        circleList.setListener(this)
                        circleList.showBanners(element.bannerList)
                        homeContainer.addView(circleList)
                    }
                    HomeElement.Type.VerticalModularProductList -> homeContainer.addView(
                        MibevelExpandableProductList(
                            this,
                            element.verticalProductList,
                            this,
                            productGrid
                        )
                    )
                    // The video widget is given the activity's lifecycle.
                    HomeElement.Type.BannerVideo -> homeContainer.addView(
                        MibevelBannerVideo(
                            this,
                            element.bannerVideo,
                            this.lifecycle
                        )
                    )
                }
            }
        }
        // After a reload the screen starts at the top.
        scrollView.scrollTo(0, 0)
    }

    /**
     * Reads tele-sales credentials stored as JSON; a missing or empty value changes nothing.
     * Otherwise it sets them on MibevelServiceConfig, writes the utm into the header label and
     * makes the action button open TeleSalesSellerSelect. Only GeneralSecurityException and
     * IOException are caught; anything else propagates.
     */
    private fun setupTeleSalesLogin() {
        try {
            val gson = Gson()
            val json = MibevelConfig.getInstance().getSharedPreferences(activity)
                .getString(TeleSalesCredentials.KEY_TELESALES_CREDENTIALS, "")
            if (!TextUtils.isEmpty(json)) {
                val credentials = gson.fromJson(json, TeleSalesCredentials::class.java)
                MibevelServiceConfig.teleSalesCredentials = credentials
                salesChannelLabel = findViewById(R.id.global_header_sales_channel)
                actionButton = findViewById(R.id.global_header_action)
                salesChannelLabel.text = resources.getString(
                    R.string.sales_channel_tele_sales,
                    credentials.utm
                )
                actionButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        startActivity(Intent(this@HomeActivity, TeleSalesSellerSelect::class.java))
                    }
                })
            }
        } catch (exception: GeneralSecurityException) {
            exception.printStackTrace()
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
    }

    /**
     * True only when the deep_link_domain string is non-empty, the intent has data, the
     * IsFromActionView extra is true and the link's host contains that domain. It is a substring
     * match, so any host that contains the domain passes.
     */
    private fun isActionViewIntent(intent: Intent?): Boolean {
        val isFromNotification = this.applicationContext.getString(R.string.deep_link_domain)

        if (isFromNotification.isEmpty()) {
            return false
        }

        val isDeepLinkAppLink = intent != null && intent.data != null &&
                intent.getBooleanExtra("IsFromActionView", false)

        return isDeepLinkAppLink && intent?.data?.host?.contains(isFromNotification) == true
    }

    override fun onRedirect(redirect: Redirect?) {
        if (redirect == null) return
        // Product resets the cart presenter and opens the product module for a result; every other
        // type goes through RedirectHelper.
        if (redirect.type == RedirectType.Product) {
            // The cart presenter is cleared before opening the product module, and 7894 routes the
            // result back to CartResultHandler.
            productCartPresenter.getCartPresenter().onCartCleared()
            app.redirect.redirectForResult(
                this@HomeActivity,
                ModuleName.PRODUCT,
                7894,
                redirect.searchCriteria
            )
        } else {
            RedirectHelper.openRedirect(this@HomeActivity, redirect)
        }
    }

    fun scrollToView(view: View) {
        // Get deepChild offset
        val childOffset = Rect()
        // getDrawingRect gives the view's bounds in its own coordinates; the next step converts
        // them to homeContainer coordinates.
        view.getDrawingRect(childOffset)

        // Request the vertical offset on the scrolling container.
        homeContainer.offsetDescendantRectToMyCoords(view, childOffset)
        scrollView.scrollTo(0, childOffset.top)
    }

    /**
     * Without a stored redirect, this activity claims only Home redirects; otherwise it claims any
     * redirect with the same type.
     */
    override fun isOpenByThatRedirect(redirect: Redirect): Boolean {
        return when (this.redirect) {
            null -> redirect.type == RedirectType.Home

            else -> this.redirect?.type == redirect.type
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results the cart handler recognises stop here and never reach super.
        if (activityResultHandler.handleActivityResult(requestCode, resultCode)) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * An open drawer only closes. Otherwise the first press shows a hint and a second press within
     * 3000 ms leaves the app. For example, presses at 0 ms and 2000 ms exit, while presses at 0 ms
     * and 3500 ms show the hint twice.
     */
    override fun onBackPressed() {
        when {
            isNavigationDrawerOpen() -> closeNavigationDrawer()
            else -> {
                if (exitPending) {
                    super.onBackPressed()
                    // finishAffinity also finishes the activities below this one in the task.
                    finishAffinity()
                    return
                }

                Toast.makeText(this, getString(R.string.exit_advice), Toast.LENGTH_SHORT)
                    .show()
                exitPending = true

                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        exitPending = false
                    }
                }, 3000)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)

        menu.findItem(R.id.action_cart).also {
            // Both toolbar icons are tinted with the navigation theme before being shown.
            it.icon = tintNavigationIcon(it.icon)
        }

        menu.findItem(R.id.action_search).also {
            it.icon = tintNavigationIcon(it.icon)
        }

        if (StoreConfig.getBoolean(ConfigurationEnum.shouldShowSearchInNavbar)) {
            // When search is shown in the navbar, the toolbar search item is hidden so search does
            // not appear twice.
            menu.findItem(R.id.action_search).isVisible = false
        }

        if (MibevelConfig.getInstance().cartItem == null) {
            // The singleton keeps the first cart menu item it is given; later menus do not replace
            // it.
            MibevelConfig.getInstance().cartItem = menu.findItem(R.id.action_cart)
        }

        productCartPresenter.bindCartBadge(menu.findItem(R.id.action_cart))
        updateColor()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Cart and search items open their modules; any other item goes to the parent class.
        val module = when (item.itemId) {
            R.id.action_cart -> ModuleName.CART
            R.id.action_search -> ModuleName.SEARCH
            else -> return super.onOptionsItemSelected(item)
        }
        openRedirect(this, module)
        return true
    }

    override fun onPause() {
        super.onPause()
        // Stops the tracking; onResume starts it again.
        AnalyticsHub.onActivityPaused(this)
        trackingPaused = true
    }

    override fun onDestroy() {
        // The cart manager outlives the screen, so the total's subscription ends with it.
        cartTotalDisposable?.dispose()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Trackers are reset only for this screen's own request, and only if analytics had asked
        // for permissions.
        if (requestCode == 50) {
            if (hasStoredItems) {
                AnalyticsHub.resetTrackers()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracking restarts only after an onPause, since onCreate already started it for the first
        // resume.
        if (trackingPaused) {
            trackingPaused = false
            AnalyticsHub.onActivityResumed(this)
        }
        if (StoreConfig.getBoolean(ConfigurationEnum.showTotalAndGoToCartButton)) {
            showCartTotal()
        }
        // When a client exists but is not logged in, the home is reloaded and the client is logged
        // out.
        if (ClientUtils.get() != null &&
            !ClientUtils.isLogged()
        ) {
            loadHome()
            ClientUtils.logout()
        }
    }
}
