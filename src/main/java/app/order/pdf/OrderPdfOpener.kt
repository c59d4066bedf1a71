/*
 * Opens an order's payment document from one of three sources: an external billet URL, a PDF
 * downloaded from pdfUrl into a per-order file, or a copy already on disk. showPdf stores the
 * order and then either requests storage permissions or calls openPdf. requestPdf reuses the
 * stored order. When openPdf finds no source, it fetches the order again, and OrderFetchCallback
 * re-enters it with deliver false. The loading dialog covers each network step, and failures go to
 * the error handler.
 */
package app.order.pdf

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.ui.activity.ErrorView
import app.ui.activity.LoadingView
import app.util.JsonResponseCallback
import br.com.mibevel.orders.manager.OrderManager
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Order
import br.com.mibevel.service.ServiceFile
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.base.FileUtil
import br.com.mibevel.utils.ui.MibevelBaseActivity
import java.io.File

class OrderPdfOpener(
        activity: MibevelBaseActivity,
        loading: MibevelBaseActivity,
        errorHandler: MibevelBaseActivity
) {

    /**
     * These assignments compile only because MibevelBaseActivity can serve as Activity,
     * LoadingView and ErrorView. The three roles may be the same activity.
     */
    private val activity: Activity = activity
    private val loadingView: LoadingView = loading
    /**
     * showPdf sets this and OrderFetchCallback replaces it. Calling requestPdf before any showPdf
     * reads it uninitialized and throws.
     */
    private lateinit var order: Order
    private val errorHandler: ErrorView = errorHandler

    fun showPdf(order: Order) {
        this.order = order

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The permission result is delivered to the activity under request code 7254. Nothing
            // is opened on this path; a later requestPdf or showPdf call continues with the stored
            // order.
            ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    7254
            )
        } else {
            openPdf(true)
        }
    }

    fun requestPdf() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity, activity.getString(R.string.error_permission_request), Toast.LENGTH_SHORT).show()
        } else {
            openPdf(true)
        }
    }

    // Without a PDF to open, the order is fetched again once (deliver = true) before giving up
    private fun openPdf(deliver: Boolean) {
        // On Android Q or later this is the app-specific documents folder, so order 123 gives that
        // folder plus /storepdf/123.pdf. Older versions use the shared external storage root.
        val path: String =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    activity.baseContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString()
                } else {
                    Environment.getExternalStorageDirectory().toString()
                }
        val file =
                File(
                    StringBuilder(path).append(
                        "/storepdf/"
                    ).append(order.orderId)
                        .append(".pdf").toString()
                )
        // If there is no pdfUrl, no billet to open and no local copy, the order is fetched once
        // more. The retry pass (deliver false) only closes the loading dialog.
        if (order.paymentData?.get(0)?.pdfUrl == null
                && !(order.paymentData?.firstOrNull()?.url != null && StoreConfig.getBoolean(ConfigurationEnum.hasBillet))) {
            if (!file.exists()) {
                if (deliver) {
                    loadingView.showLoadingDialog(null)
                    OrderManager.submitOrder(order, OrderFetchCallback())
                } else {
                    loadingView.dismissLoadingDialog()
                }
                return
            }
        }

        loadingView.showLoadingDialog(null)


        // This takes priority over pdfUrl. With a billet URL and hasBillet on, the URL goes to any
        // app that handles ACTION_VIEW, and a failure to start one is caught without feedback.
        if (order.paymentData?.firstOrNull()?.url != null && StoreConfig.getBoolean(ConfigurationEnum.hasBillet)) {
            loadingView.dismissLoadingDialog()
            val url = Intent(Intent.ACTION_VIEW)
            url.data = Uri.parse(order.paymentData[0].url)
            try {
                activity.startActivity(url)
            } catch (ignored: Exception) {
            }
            return
        }

        // mkdir creates only the storepdf folder, so its parent must already exist. Otherwise the
        // error with code -4 is shown and nothing is downloaded.
        if (!file.parentFile.exists() && !file.parentFile.mkdir()) {
            loadingView.dismissLoadingDialog()
            val error = MibevelError()
            error.code = -4
            errorHandler.showError(error)
            return
        }

        // With pdfUrl set, the file is fetched into the per-order path and opened from the
        // callback. Without pdfUrl, the checks above leave only the case where the local copy
        // exists, and that copy is opened directly.
        if (order.paymentData[0].pdfUrl != null) {

            ServiceFile.get(
                    order.paymentData[0].pdfUrl, file,
                    object : ServiceFile.Callback {
                        override fun onError(error: MibevelError) {
                            loadingView.dismissLoadingDialog()
                            errorHandler.showError(error)
                        }

                        override fun onSuccess(file: File) {
                            loadingView.dismissLoadingDialog()
                            openFile(file)
                        }
                    }
            )

        } else {
            loadingView.dismissLoadingDialog()
            openFile(file)
        }
    }

    /**
     * The file is shared through a content URI with a read grant. NO_HISTORY keeps the viewer out
     * of the back stack, and any failure is reported through the error handler.
     */
    fun openFile(file: File) {
        try {
            val mimeType = "application/pdf"
            val output = FileUtil.getFileUriByProvider(activity, file)


            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(output, mimeType)
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NO_HISTORY
            }

            activity.startActivity(Intent.createChooser(intent, "Abrir boleto"))

        } catch (ignore: Exception) {
            errorHandler.showError(MibevelError())
        }
    }

    /**
     * This class is inner so it can replace the outer order. Because it calls openPdf with deliver
     * false, a refreshed order that still has no source only closes the dialog and does not fetch
     * again.
     */
    inner class OrderFetchCallback : JsonResponseCallback<Order>(Order::class.java) {
        override fun onSuccess(result: Order) {
            order = result

            openPdf(false)
        }

        override fun onError(error: MibevelError) {

            loadingView.dismissLoadingDialog()
            errorHandler.showError(error)
        }
    }

}
