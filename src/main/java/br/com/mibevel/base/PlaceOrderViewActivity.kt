/*
 * Shows the order confirmation screen after checkout. onCreate decodes the order from the JSON
 * "ORDER" intent extra, greets the client, and picks which payment panel to show from the type of
 * the first payment entry: bank slip, QR code, or an awaiting-payment notice. It then tints the
 * action buttons with the theme color, hides some of them according to store configuration, and
 * wires clicks to a clipboard copy, PDF display through OrderPdfOpener, or a redirect to the order
 * module. The order field is set once in onCreate and is read later by the click handlers and by
 * onResume.
 */
package br.com.mibevel.base

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.drawable.DrawableCompat
import analytics.AnalyticsHub
import app.order.pdf.OrderPdfOpener
import app.redirect.redirect
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Order
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.ui.MibevelBaseActivity
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.gson.Gson
import ui.ViewVisibility

class PlaceOrderViewActivity : MibevelBaseActivity() {
    private var trackOrder: Button? = null
    private var copyBarcode: Button? = null
    private var saveBarcode: Button? = null
    private var openBarcode: Button? = null
    private var voltarInicio: Button? = null
    private var tvSaudacao: TextView? = null
    private var tvPedidoId: TextView? = null
    private var tvPaymentMessage: TextView? = null
    private var tvInstructions: TextView? = null
    private var tvTitle: TextView? = null
    private var tvStatus: TextView? = null
    private var lyPaymentBankSlip: LinearLayout? = null
    private var lyPaymentQrCode: LinearLayout? = null
    private var order : Order? = null
    /**
     * Built on first use, so no opener exists until a PDF action or a permission result needs one;
     * this activity fills all three constructor arguments.
     */
    private val downloader: Lazy<OrderPdfOpener> = lazy { OrderPdfOpener(this, this, this) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHub.onActivityResumed(this)
        setContentView(R.layout.activity_place_order_barcode)
        trackOrder = findViewById(R.id.button_track_success)
        tvSaudacao = findViewById(R.id.tv_saudacao)
        copyBarcode = findViewById(R.id.bt_boleto_copy_barcode)
        saveBarcode = findViewById(R.id.bt_boleto_save)
        openBarcode = findViewById(R.id.bt_boleto_open)
        voltarInicio = findViewById(R.id.bt_home)
        tvPedidoId = findViewById(R.id.tv_pedido_id)
        lyPaymentQrCode = findViewById(R.id.ly_payment_qrcode)
        lyPaymentBankSlip = findViewById(R.id.ly_payment_bankslip)
        tvPaymentMessage = findViewById(R.id.tv_payment_message)
        tvInstructions = findViewById(R.id.tv_instructions)
        tvTitle = findViewById(R.id.tv_title)
        tvStatus = findViewById(R.id.tv_status)

        val client = ClientUtils.get()
        // The comma and space are part of the value, so a first name gives ", " plus that name and
        // a missing client or name leaves the greeting with nothing appended.
        val name = if(client?.firstName != null) {", ${client.firstName}" } else { "" }
        tvSaudacao!!.text = resources.getString(R.string.place_order_title, name)
        val PEDIDO = intent.getStringExtra("ORDER")
        val g = Gson()
        // Gson returns null for a null string, so without the "ORDER" extra the block below is
        // skipped, the track button is hidden and no purchase is tracked.
        order = g.fromJson(PEDIDO, Order::class.java)

        order?.let { nonNullOrder ->
            tvPedidoId!!.text = resources.getString(R.string.eopcao_4, nonNullOrder.orderId)

            // Set when the order still waits for the payment to be confirmed
            var awaitingPayment = false

            // Only the first payment entry decides the layout; any later entries are ignored here.
            if (nonNullOrder.paymentData != null && nonNullOrder.paymentData!!.isNotEmpty()) {
                when {
                    // The bank slip panel is shown and the copy button is hidden when the slip
                    // code is null or empty; return@let skips the shared visibility block below,
                    // which would otherwise hide this panel again.
                    nonNullOrder.paymentData!![0].type == 4 -> {
                        tvPaymentMessage!!.text = nonNullOrder.paymentData!![0].successMessage

                        if (TextUtils.isEmpty(nonNullOrder.paymentData!![0].bankSlipCode)) {
                            copyBarcode?.visibility = View.GONE
                        }

                        lyPaymentBankSlip!!.visibility = View.VISIBLE
                        lyPaymentQrCode!!.visibility = View.GONE
                        return@let
                    }
                    // The success message goes into the status view instead of the instructions,
                    // then the QR-code panel is shown below.
                    nonNullOrder.paymentData!![0].type == 11 -> {
                        tvStatus!!.text = nonNullOrder.paymentData!![0].successMessage
                        tvStatus!!.visibility = View.VISIBLE
                    }
                    // A fixed waiting text replaces the instructions for these two types, still
                    // followed by the QR-code panel.
                    nonNullOrder.paymentData!![0].type == 12 ||
                        nonNullOrder.paymentData!![0].type == 18 -> {
                        tvInstructions!!.text = getString(R.string.placeorder_payment_wait)
                    }
                    // Only these two types switch to the awaiting-payment layout.
                    nonNullOrder.paymentData!![0].type == 21 ||
                        nonNullOrder.paymentData!![0].type == 24 -> {
                        awaitingPayment = true
                    }
                    else -> {
                        // Any other type shows its own success message and then the QR-code panel.
                        tvInstructions!!.text = nonNullOrder.paymentData!![0].successMessage
                    }
                }
            } else if (nonNullOrder.paymentData == null && nonNullOrder.status.equals("TransparentCheckout", ignoreCase = true)) {
                if (nonNullOrder.paymentData != null && nonNullOrder.paymentData!!.isNotEmpty() &&
                    nonNullOrder.paymentData!![0].successMessage != null
                ) {
                    tvInstructions!!.text = nonNullOrder.paymentData!![0].successMessage
                }
            } else if (nonNullOrder.paymentAuthorizationAppCollection?.isNotEmpty() == true) {
                awaitingPayment = true
            } else {
                // Otherwise the panels keep the visibility the layout file gives them.
                return@let
            }

            // In this layout the title is shown while the instructions, the track button and the
            // QR panel are hidden; the bank slip panel is left as the layout sets it.
            if (awaitingPayment) {
                ViewVisibility.gone(tvInstructions!!)
                ViewVisibility.visible(tvTitle!!)
                ViewVisibility.gone(trackOrder!!)
                ViewVisibility.gone(lyPaymentQrCode!!)
                tvInstructions!!.text = getString(R.string.order_whait_payment)
            } else {
                // Swaps the bank slip panel for the QR-code panel.
                lyPaymentBankSlip!!.visibility = View.GONE
                lyPaymentQrCode!!.visibility = View.VISIBLE
            }
        }

        // Each button gets the same treatment: mutate() gives the view its own drawable state so
        // the filter does not reach other views sharing that resource, and SRC_IN fills the
        // drawable's shape with the theme color, which the text then matches.
        val color = mibevelTheme.mibevelColor.formattedColor
        val background = trackOrder!!.background
        val wrapDrawableTintColor = DrawableCompat.wrap(background)
        DrawableCompat.setTint(wrapDrawableTintColor, Color.WHITE)
        background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
        trackOrder!!.setTextColor(color)
        trackOrder!!.background = background

        // This can hide the track button whatever the payment branch chose; nothing below makes it
        // visible again.
        if (StoreConfig.getBoolean(ConfigurationEnum.hideOrderTrackingPlaceOrder)) {
            trackOrder!!.visibility = View.GONE
        }

        // Exactly one of the open and save buttons stays: without hasBillet the open button is
        // hidden, with it the save button is.
        if (!StoreConfig.getBoolean(ConfigurationEnum.hasBillet)) {
            openBarcode!!.visibility = View.GONE
        } else {
            saveBarcode!!.visibility = View.GONE
        }

        val copyBarcodeBackground = copyBarcode!!.background
        val copyBarcodeDrawableTintColor = DrawableCompat.wrap(copyBarcodeBackground)
        DrawableCompat.setTint(copyBarcodeDrawableTintColor, Color.WHITE)
        copyBarcodeBackground.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
        copyBarcode!!.setTextColor(color)
        copyBarcode!!.background = copyBarcodeBackground

        val saveBarcodeBackground = saveBarcode!!.background
        val saveBarcodeDrawableTintColor = DrawableCompat.wrap(saveBarcodeBackground)
        DrawableCompat.setTint(saveBarcodeDrawableTintColor, Color.WHITE)
        saveBarcodeBackground.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
        saveBarcode!!.setTextColor(color)
        saveBarcode!!.background = saveBarcodeBackground

        val openBarcodeBackground = openBarcode!!.background
        val openBarcodeDrawableTintColor = DrawableCompat.wrap(openBarcodeBackground)
        DrawableCompat.setTint(openBarcodeDrawableTintColor, Color.WHITE)
        openBarcodeBackground.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
        openBarcode!!.setTextColor(color)
        openBarcode!!.background = openBarcodeBackground

        // The home button only finishes, while a back press also restarts InitializedScreen.
        voltarInicio!!.setOnClickListener { finish() }
        // Copies the first payment's slip code under the label "Código de Barras" and confirms
        // with a toast, the same steps as onCopyBarcodeClick.
        copyBarcode!!.setOnClickListener {
            AnalyticsHub.trackEvent("copy_barcode")
            val text = order!!.paymentData!![0].bankSlipCode
            val clipboard =
                this@PlaceOrderViewActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Código de Barras", text)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, getString(R.string.copy_barcode_clipboard), Toast.LENGTH_SHORT)
                .show()
        }
        // Save goes through onRefreshOrderClick, which shows the loading dialog before the PDF;
        // open redirects to the order module.
        saveBarcode!!.setOnClickListener { onRefreshOrderClick(this) }
        openBarcode!!.setOnClickListener { onOpenOrderClick(this) }

        // True when the order has no products and no authorization entries, and also when no order
        // was decoded at all.
        if(
            (order?.products == null || order!!.products!!.size == 0) &&
            order?.paymentAuthorizationAppCollection.isNullOrEmpty()
        ) {
            trackOrder!!.visibility = View.GONE
        }
        trackOrder!!.setOnClickListener {
            AnalyticsHub.trackOrdersOpened()
            downloader.value.showPdf(order!!)
        }
        // A purchase is tracked only when an order was decoded.
        order?.let { AnalyticsHub.trackPurchase(it) }

        val hasPlaceOrderTitle = StoreConfig.getString(ConfigurationEnum.titlePlaceOrder)
        // A configured title overrides the layout text only when it is non-empty, and it also
        // applies to the title that the awaiting branch made visible.
        if (hasPlaceOrderTitle != null && hasPlaceOrderTitle.isNotEmpty()) {
            tvTitle!!.text = hasPlaceOrderTitle
        }
    }

    override fun onBackPressed() {
        // The activity finishes first; FLAG_ACTIVITY_CLEAR_TOP then closes the activities above an
        // existing InitializedScreen in the task instead of stacking a new one.
        finish()
        val intent = Intent(this, InitializedScreen::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only request code 7254 goes to the opener, which requests the PDF again; every other
        // code goes to the default handling.
        if (requestCode == 7254) {
            downloader.value.requestPdf()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()

        // Null when there is no order or no payment entry, and then the review check below fails.
        val paymentType: Int? = order?.paymentData?.firstOrNull()?.type
        // Checked on every resume, so the prompt can be requested again each time the screen comes
        // back, as long as both flags are off and the type is 4.
        val mustShowReviewPopUp = !StoreConfig.getBoolean(ConfigurationEnum.HideRatingAppPopUp)
            && !StoreConfig.getBoolean(ConfigurationEnum.doNotAskAppRatingForBankSlipCheckout)
            && paymentType == 4
        if(mustShowReviewPopUp) {
            val manager: ReviewManager = ReviewManagerFactory.create(this)
            // The loading dialog is shown before the request starts, and ReviewRequestListener
            // gets the manager and this activity to act when the request completes.
            showLoadingDialog()
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener(ReviewRequestListener(manager, this))
        }

        AnalyticsHub.onActivityResumed(this)

        val screenName = getString(R.string.screen_name_place_order)
        AnalyticsHub.trackScreen(this, screenName)
    }

    override fun onPause() {
        super.onPause()
        AnalyticsHub.onActivityPaused(this)
    }

    companion object {

        const val defaultCode: Int = 0

        @JvmStatic
        fun onTrackOrderClick(activity: PlaceOrderViewActivity) {
            AnalyticsHub.trackOrdersOpened()
            activity.downloader.value.showPdf(activity.order!!)
        }

        @JvmStatic
        fun onRefreshOrderClick(activity: PlaceOrderViewActivity) {
            AnalyticsHub.trackOrdersOpened()
            activity.showLoadingDialog()
            activity.downloader.value.showPdf(activity.order!!)
        }

        @JvmStatic
        fun onCopyBarcodeClick(activity: PlaceOrderViewActivity) {
            AnalyticsHub.trackEvent("copy_barcode")
            val text = activity.order!!.paymentData!![0].bankSlipCode
            val clipboard =
                activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Código de Barras", text)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(activity, activity.getString(R.string.copy_barcode_clipboard), Toast.LENGTH_SHORT).show()
        }
        @JvmStatic
        fun onOpenOrderClick(activity: PlaceOrderViewActivity) {
            AnalyticsHub.trackOrdersOpened()
            // The order is passed as it is, and may be null.
            redirect(activity, ModuleName.ORDER, activity.order)
        }
    }
}
