/*
 * Shows the address of a postal-code range passed as JSON in the intent and lets the user confirm
 * a store for it or go choose another seller. onCreate decodes the range into rangePostalCode,
 * which every later handler reads. Whether the range carries a response message decides the texts
 * on the title, the link and the button, and which action each of them runs. Confirming goes
 * through DetailPostalCodePresenter.selectPostalCode, which answers through this activity's view
 * methods: showEmptySelection when its cart check stops the request, clearSelection on success and
 * showError otherwise.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.selected

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import br.com.mibevel.base.HomeActivity
import br.com.mibevel.checkout.R
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel.SellerWhiteLabelActivity
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.model.ResponseMessageSwlModel.Companion.ResponsePostalCode
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.helper.TextMaskHelper
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelTextView
import com.google.gson.Gson
import app.model.postalcode.PostalCodeRange
import ui.hide
import ui.show

class DetailPostalCodeActivity : MibevelBaseActivity(), SellerWhiteLabelSelectedView {

    companion object {
        /**
         * Index into the range's storeList, so each confirm path takes the first store; getOrNull
         * yields a null store, not an exception, when the list is null or empty.
         */
        const val DEFAULT_VALUE = 0
        @JvmStatic
        fun onPostalCodeValidated(responseMessage: ResponsePostalCode?, activity: DetailPostalCodeActivity) = with(activity) {
            if (responseMessage == ResponsePostalCode.VALID) {
                presenter.selectPostalCode(rangePostalCode?.postalCode ?: "", rangePostalCode?.storeList?.getOrNull(DEFAULT_VALUE),
                    SellerWhiteLabelRepository.hasWhiteLabelId(), false)
            } else {
                showSelectedSeller()
            }
        }

        @JvmStatic
        fun onPostalCodeSelectionChecked(responseMessage: ResponsePostalCode, activity: DetailPostalCodeActivity) = onPostalCodeValidated(responseMessage, activity)

        @JvmStatic
        fun onErrorDialogRetry(dialog: MibevelDialog, activity: DetailPostalCodeActivity) = with(activity) {
            dialog.dismiss()
            presenter.selectPostalCode(rangePostalCode?.postalCode ?: "", rangePostalCode?.storeList?.getOrNull(DEFAULT_VALUE), false, false)
        }
    }

    private val tv_seller_whitelabel_title by lazy {
        findViewById<TextView>(R.id.tvTitle)
    }
    private val tv_seller_whitelabel_title_split by lazy {
        findViewById<TextView>(R.id.tv_note)
    }
    private val tv_seller_whitelabel_adress_sucess_street by lazy {
        findViewById<MibevelTextView>(R.id.tv_street)
    }
    private val tv_seller_whitelabel_adress_sucess_neighbourhood by lazy {
        findViewById<MibevelTextView>(R.id.tv_block)
    }
    private val tv_seller_whitelabel_adress_sucess_city by lazy {
        findViewById<MibevelTextView>(R.id.tv_city)
    }
    private val tv_seller_whitelabel_adress_sucess_postal_code by lazy {
        findViewById<MibevelTextView>(R.id.tv_postal_code)
    }
    private val tv_seller_whitelabel_other by lazy {
        findViewById<MibevelTextView>(R.id.tv_other)
    }
    private val btn_seller_whitelabel_start by lazy {
        findViewById<MibevelButton>(R.id.btn_confirm)
    }

    /**
     * Created with this activity as its view, so each presenter outcome comes back through the
     * overrides below.
     */
    private val presenter = DetailPostalCodePresenter(this)

    /**
     * Set once in onCreate and read afterwards by the click handlers, the dialog and the companion
     * functions.
     */
    private var rangePostalCode: PostalCodeRange? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.checkout_activity_detail_postal_code)

        setDisplayHomeAsUpEnabled(true)

        // A parse failure is caught so the screen still opens; the resulting null range has no
        // response message, so it counts as VALID, every address line is hidden and an empty
        // postal code is sent.
        rangePostalCode = try {
            Gson().fromJson(
                intent.getStringExtra("RANGE_POSTAL_CODE") ?: "",
                PostalCodeRange::class.java
            )
        } catch (exception: Exception) {
            null
        }

        // A range that carries a response message is treated as not available, one without is valid
        val responseMessage = if (rangePostalCode?.responseMessage != null)
            ResponsePostalCode.NOTAVAILABLEPOSTALCODE else ResponsePostalCode.VALID

        // Each address line is hidden when its value is null or empty, so only the parts the range
        // has are shown.
        if (rangePostalCode?.street.isNullOrEmpty()) {
            tv_seller_whitelabel_adress_sucess_street.hide()
        } else {
            tv_seller_whitelabel_adress_sucess_street.text = rangePostalCode?.street
        }

        if (rangePostalCode?.neighbourhood.isNullOrEmpty()) {
            tv_seller_whitelabel_adress_sucess_neighbourhood.hide()
        } else {
            tv_seller_whitelabel_adress_sucess_neighbourhood.text = rangePostalCode?.neighbourhood
        }

        if (rangePostalCode?.city.isNullOrEmpty()) {
            tv_seller_whitelabel_adress_sucess_city.hide()
        } else {
            tv_seller_whitelabel_adress_sucess_city.text = rangePostalCode?.city
        }

        if (rangePostalCode?.postalCode.isNullOrEmpty()) {
            tv_seller_whitelabel_adress_sucess_postal_code.hide()
        } else {
            // Formatted through TextMaskHelper with a five-then-three postal code mask before it
            // is put into the string resource.
            tv_seller_whitelabel_adress_sucess_postal_code.text = context.getString(
                R.string.checkout_seller_white_label_postal_code,
                TextMaskHelper.formatWithMask("#####-###", rangePostalCode?.postalCode ?: ""))
        }

        // A range with a response message gets the not-available title, and the subtitle view is
        // made visible to hold its text.
        if (responseMessage == ResponsePostalCode.NOTAVAILABLEPOSTALCODE || responseMessage == ResponsePostalCode.INVALIDPOSTALCODE) {
            tv_seller_whitelabel_title.text = context.getString(R.string.checkout_seller_white_label_postal_code_not_avaible_title)
            tv_seller_whitelabel_title_split.show()
            tv_seller_whitelabel_title_split.text = context.getString(R.string.checkout_seller_white_label_postal_code_not_avaible_subtitle)
        }

        // Relabelled when the range is not valid, because the link and the button swap roles in
        // the listeners below.
        if (responseMessage != ResponsePostalCode.VALID) {
            tv_seller_whitelabel_other.text =
                context.getString(R.string.checkout_seller_white_label_selected_other)
        }

        // Valid range: the link opens the seller chooser. Otherwise it sends the postal code with
        // the saved store and isValidation true, so a VALID reply also saves that store as the
        // default.
        tv_seller_whitelabel_other.setOnClickListener {
            if (responseMessage == ResponsePostalCode.VALID) {
                presenter.showSelectedSeller()
            } else {
                val rPostalCode = rangePostalCode?.postalCode ?: ""
                presenter.selectPostalCode(rPostalCode, SellerWhiteLabelRepository.getSavedStore(),
                    SellerWhiteLabelRepository.hasWhiteLabelId(), true)
            }
        }

        if (responseMessage != ResponsePostalCode.VALID) {
            btn_seller_whitelabel_start.text = context.getString(R.string.checkout_seller_white_label_selected_start)
        }
        // Valid range: sends the first listed store with isValidation false, so a success clears
        // the default store. Otherwise the button opens the seller chooser.
        btn_seller_whitelabel_start.setOnClickListener {
            if (responseMessage == ResponsePostalCode.VALID) {
                val rPostalCode = rangePostalCode?.postalCode ?: ""
                val store = rangePostalCode?.storeList?.getOrNull(DEFAULT_VALUE)

                presenter.selectPostalCode(rPostalCode, store,
                    SellerWhiteLabelRepository.hasWhiteLabelId(), false)
            } else {
                showSelectedSeller()
            }
        }
    }

    override fun showSelectedSeller() {
        // Opened with CHOOSE_ANOTHER_STORE set, whether it is reached from the link, the button or
        // a non-valid companion call.
        startActivity(Intent(context, SellerWhiteLabelActivity::class.java).also {
            it.putExtra("CHOOSE_ANOTHER_STORE", true)
        })
    }

    override fun showEmptySelection() {
        // Shown when the presenter's cart check stops a selection. The secondary button only
        // closes the dialog. The positive one sends again with isNext false so the check is
        // skipped, and it always uses the range's first store, even when the stopped request came
        // from the link with the saved store.
        MibevelDialog(  context, MibevelDialog.Type.ERROR).apply {
            setTitleText(this@DetailPostalCodeActivity.context.getString(R.string.checkout_seller_white_label_continue_the_selection))
            setMessageText(this@DetailPostalCodeActivity.context.getString(R.string.checkout_seller_white_label_continue_the_selection_error_message))
            setPositiveButtonText(this@DetailPostalCodeActivity.context.getString(R.string.checkout_seller_white_label_continue_the_selection_positive_dialog))
            setSecondaryButtonText(this@DetailPostalCodeActivity.context.getString(R.string.checkout_seller_white_label_continue_the_selection_positive_error_dialog))
            setSecondaryButtonListener {
                dismiss()
            }
            setPositiveButtonListener {
                dismiss()

                val rPostalCode = rangePostalCode?.postalCode ?: ""
                val store = rangePostalCode?.storeList?.getOrNull(DEFAULT_VALUE)

                presenter.selectPostalCode(rPostalCode, store,
                    false, false)
            }
            show()
        }
    }


    override fun showError(error: String) {
        // The failure text goes into the string resource; for a non-VALID reply the presenter
        // passes an empty string.
        Toast.makeText(context, context.getString(R.string.checkout_seller_white_label_failure_request, error), Toast.LENGTH_LONG).show()
    }

    override fun clearSelection() {
        // Reached only after a VALID reply has been saved, and takes the user to the home screen.
        startActivity(Intent(context, HomeActivity::class.java))
    }
}
