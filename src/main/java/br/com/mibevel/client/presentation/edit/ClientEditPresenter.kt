/*
 * Loads, edits and saves a client's profile and profile picture for an edit screen. refreshClient
 * reads the stored client on a background thread and hands it to loadClient on the main thread;
 * loadClient fetches fresh data from ClientService and sets client. registerClient builds an
 * update body from that client plus the form values, and applyClient saves the server's result,
 * shows it and attaches the client's token to the cart before reporting success. uploadClientImage
 * decodes, scales, rotates and writes a JPEG off the main thread, posting each outcome back to the
 * main looper.
 */
package br.com.mibevel.client.presentation.edit

import app.util.JsonResponseCallback
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.AddClient
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.RegisterClientBody
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.utils.base.ClientUtils
import com.google.gson.Gson
import java.io.File
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.FileProvider
import mibevel.client.api.ClientDataCallback
import mibevel.client.api.ClientService

class ClientEditPresenter(private val view: EditClientView) {

    /**
     * Set by loadClient or applyClient; registerClient and the image calls throw if used before
     * that.
     */
    lateinit var client: ClientData

    /**
     * The loading dialog opened here is dismissed by loadClient on every branch: missing client,
     * success and error.
     */
    fun refreshClient() {
        view.showLoadingDialog(null)
        AsyncTask.execute {
            val client = ClientUtils.get()
            // continue on the main thread with the stored client
            Handler(Looper.getMainLooper()).post {
                loadClient(client, this@ClientEditPresenter)
            }
        }
    }

    fun registerClient(
        name: String,
        lastName: String,
        birthDate: String,
        phone: String,
        document: String?,
        documentType: String?,
        gender: String?,
        cnpj: String? = null,
        companyName: String? = null,
        dba: String? = null,
        stateRegistration: String? = null,
        companyPhone: String? = null
    ) {
        // copy of the current client as a register body
        val body = Gson().fromJson(Gson().toJson(client), RegisterClientBody::class.java)
        body.firstName = name
        body.lastName = lastName
        body.birthDate = birthDate
        body.phone = phone
        // The document is overwritten only when one is given, so the client's existing value is
        // kept. The fields after it are assigned even when null, which clears them in the body.
        if (document != null) {
            body.document = document
        }
        body.documentType = documentType
        body.gender = gender
        body.corporateDocument = cnpj
        body.corporateName = companyName
        body.tradeName = dba
        body.stateInscription = stateRegistration
        // The client counts as corporate only for a non-empty CNPJ; both null and "" give false.
        body.isCorporate = !cnpj.isNullOrEmpty()
        body.corporatePhone = companyPhone

        // On success this dialog stays open through applyClient and is dismissed only when the
        // cart call returns.
        view.showLoadingDialog(null)
        ClientService.getInstance().updateClient(body, object : ClientDataCallback {
            override fun onClientDataLoaded(result: ClientData) {
                applyClient(result)
            }

            override fun returnError(error: MibevelError) {
                view.dismissLoadingDialog()
                view.showError(error)
            }
        })
    }

    /**
     * The client is saved locally before the cart call, so a later refreshClient reads the updated
     * data even if attaching it to the cart fails.
     */
    protected fun applyClient(client: ClientData) {
        ClientUtils.save(client)
        this.client = client
        this.view.showClient(client)

        val addClient = AddClient()
        addClient.token = client.token

        CartManager.instance.addClient(
            addClient,
            object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onSuccess(cart: Cart) {
                view.dismissLoadingDialog()
                view.onClientSaved(client)
            }

            override fun onError(error: MibevelError) {
                view.dismissLoadingDialog()
                view.showError(error)
            }
        })
    }

    /**
     * A null file clears the stored image synchronously, with no dialog. Both branches read
     * client, so it must already be set.
     */
    fun uploadClientImage(file: File?) {
        file?.let { imageFile ->
            view.showLoadingDialog(null)
            AsyncTask.execute {
                processImage(imageFile)
            }
        } ?: run {
            ClientUtils.saveClientImage(client, null)
        }
    }

    /**
     * This runs on a worker thread. Every exit posts to the main looper to dismiss the dialog,
     * because the view must not be touched from this thread.
     */
    private fun processImage(file: File) {
        val bitmap: Bitmap?
        try {
            bitmap = BitmapFactory.decodeFile(file.absolutePath)
        } catch (e: Exception) {
            Log.e(this::class.java.simpleName, "Error while opening image")
            Handler(Looper.getMainLooper()).post {
                view.dismissLoadingDialog()
                view.showError(MibevelError())
            }
            return
        }

        // decodeFile returns null, rather than throwing, for a file it cannot decode.
        if (bitmap == null) {
            Handler(Looper.getMainLooper()).post {
                view.dismissLoadingDialog()
                view.showError(MibevelError())
            }
            return
        }

        val filePathColumn = arrayOf("orientation")
        var cursor: Cursor? = null
        var rotationAngle = 0
        val matrix = Matrix()
        try {
            // The orientation is queried through a FileProvider URI whose authority is the package
            // name. Any failure is only logged, which leaves the angle at 0 and the image
            // unrotated.
            cursor = MibevelApplication.getInstance()
                .contentResolver
                .query(
                    FileProvider.getUriForFile(
                        MibevelApplication.getInstance(),
                        MibevelApplication.getInstance().packageName,
                        file
                    ),
                    filePathColumn, null, null, null
                )
            if (cursor != null && cursor.moveToFirst()) {
                rotationAngle = cursor.getInt(cursor.getColumnIndex(filePathColumn[0]))
            }
            // Rotating by 0 leaves the matrix as the identity, so an image with no orientation
            // data is copied unchanged.
            matrix.postRotate(rotationAngle.toFloat())
        } catch (e: Exception) {
            Log.e(
                this::class.java.simpleName,
                "Problems getting image orientation: " + e.message
            )
        } finally {
            cursor?.close()
        }


        try {
            val scaled: Bitmap?
            val width = 256
            // Width is fixed at 256 and height keeps the aspect ratio; the multiplication runs
            // before the integer division. For example, 1024x768 gives 256 * 768 / 1024 = 192.
            val height = bitmap.height * width / bitmap.width
            scaled = Bitmap.createScaledBitmap(bitmap, width, height, false)
            val finalBitmap = if (scaled != null) scaled else bitmap
            // The rotation is applied after scaling, so it only has to transform the small bitmap.
            val rotated = Bitmap.createBitmap(
                finalBitmap, 0, 0, finalBitmap.width, finalBitmap.height, matrix, true
            )
            val fileName = ClientUtils.getClientImageLocalName(client)
            // MODE_PRIVATE replaces any earlier file with the same name, so the client's previous
            // picture is overwritten.
            val fileOutputStream = MibevelApplication.getInstance().openFileOutput(
                fileName,
                Context.MODE_PRIVATE
            )
            rotated.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()
            // The stored path is updated only after the stream is flushed and closed, so it never
            // points to a partly written file.
            ClientUtils.saveClientImage(client, fileName)
            Handler(Looper.getMainLooper()).post {
                view.dismissLoadingDialog()
                view.showClientImage(client)
            }
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post {
                view.dismissLoadingDialog()
                view.showError(MibevelError())
            }
        }
    }

    companion object {
        /**
         * When the client is null or its token is empty, the screen is closed without any network
         * call.
         */
        fun loadClient(clientData: ClientData?, presenter: ClientEditPresenter) {
            if (clientData == null || clientData.token.isEmpty()) {
                presenter.view.dismissLoadingDialog()
                presenter.view.closeScreen()
                return
            }
            ClientService.getInstance().getClient(clientData, object : ClientDataCallback {
                override fun onClientDataLoaded(result: ClientData) {
                    presenter.view.dismissLoadingDialog()
                    presenter.client = result
                    presenter.view.showClient(result)
                }

                // A failed fetch shows the error and also closes the screen, so the form is never
                // shown without a loaded client.
                override fun returnError(error: MibevelError) {
                    presenter.view.dismissLoadingDialog()
                    presenter.view.showError(error)
                    presenter.view.closeScreen()
                }
            })
        }
    }
}
