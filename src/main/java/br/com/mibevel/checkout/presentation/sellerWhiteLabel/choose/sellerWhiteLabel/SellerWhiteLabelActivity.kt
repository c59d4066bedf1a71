/*
 * Lets the user type a postal code and pick the store that will serve it, acting as the
 * SellerWhiteLabelView that SellerWhiteLabelPresenter drives. The companion functions take the
 * activity as a parameter, read its postal code field and call the presenter. The presenter
 * answers through the view methods below: showSellerDetails, showSellerSelected,
 * setConfirmEnabled, openHome or showError. When the field is empty, store selection falls back to
 * the postal code held by the shared repository singleton.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import app.model.postalcode.PostalCodeRange
import app.redirect.redirect
import br.com.mibevel.base.ActivityClickDispatcher
import br.com.mibevel.album.presentation.detail.ActionClickListener
import br.com.mibevel.checkout.R
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.model.ResponseMessageSwlModel.Companion.ResponsePostalCode
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.others.OthersPostalCodeActivity
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.selected.DetailPostalCodeActivity
import br.com.mibevel.controller.enumeration.ModuleName
import fields.DocumentField
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelTextView
import br.com.mibevel.base.controller.DismissClickListener
import ui.IntentExtras
import ui.ViewVisibility
import br.com.mibevel.base.ClickActionDispatcher

class SellerWhiteLabelActivity : MibevelBaseActivity(), SellerWhiteLabelView {

    /**
     * Wraps the EditText with DocumentField's helper; it is lazy, like the views below, so
     * findViewById runs only after setContentView in onCreate, and none of them may be read
     * earlier.
     */
    private val tv_swl_postal_code by lazy {
        DocumentField.DocumentFieldHelperBuilder.create()
                .build(findViewById<EditText>(R.id.et_document_list))
    }

    private val btn_swl_consult by lazy { findViewById<MibevelButton>(R.id.findThisPostalCodeButton) }
    private val btn_swl_find by lazy { findViewById<MibevelButton>(R.id.findPostalCodeButton) }
    private val tv_swl_no_postal_code by lazy { findViewById<MibevelTextView>(R.id.noPostalCodeText) }

    /**
     * Built with this activity as its view, so presenter callbacks land in the override methods
     * below.
     */
    private val presenter: SellerWhiteLabelPresenter = SellerWhiteLabelPresenter(this)

    /**
     * The presenter uses this same singleton, so the stored postal code and default config are
     * shared between them.
     */
    private val repository: SellerWhiteLabelRepository = SellerWhiteLabelRepository.instance


    override fun showSellerSelected(range: PostalCodeRange?) {
        var showDialogError = false
        var errorMessage: ResponsePostalCode? = null
        val isDefault: Boolean? = if (this.repository.getDefaultConfig() != null) null else false
        // Any non-null responseMessage marks the result NOTAVAILABLEPOSTALCODE, whatever its
        // value; a null range or message leaves errorMessage null.
        if (range?.responseMessage != null) {
            val state = ResponsePostalCode.NOTAVAILABLEPOSTALCODE
            errorMessage = state
        }

        showDialogError = isDefault == true && errorMessage != ResponsePostalCode.VALID

        if (showDialogError) {
            showChangeStoreError(true)
            return
        }
        // When no error dialog is shown, the range exactly as received is passed under
        // RANGE_POSTAL_CODE to the detail screen.
        val intent = Intent(context, DetailPostalCodeActivity::class.java)
        IntentExtras.put(intent, "RANGE_POSTAL_CODE", range)
        startActivity(intent)
    }

    override fun showEmptyState() {
        ViewVisibility.show(this.tv_swl_no_postal_code)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seller_whitelabel)
        setDisplayHomeAsUpEnabled(false)
        // Must follow setContentView: it may call showEmptyState, which touches the lazy
        // no-postal-code view.
        this.presenter.notifyNoPostalCode()

        // The no-postal-code text and the find button carry the same code 18, through different
        // listener classes.
        tv_swl_no_postal_code.setOnClickListener(ActionClickListener(this, 18))
        btn_swl_find.setOnClickListener(ActivityClickDispatcher(this, 18))

        tv_swl_postal_code.setRequired(true)


        btn_swl_consult.setOnClickListener(ClickActionDispatcher(this, 21))


        // Defaults to false when the extra is absent; when true, the field takes focus and the
        // soft keyboard is requested.
        val chooseAnotherStore: Boolean = intent.getBooleanExtra("CHOOSE_ANOTHER_STORE", false)

        if (chooseAnotherStore) {
            tv_swl_postal_code.editText.requestFocus()
            val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Focus is set first because showSoftInput acts on the view that currently holds input
            // focus.
            imm.showSoftInput(tv_swl_postal_code!!.editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Reached when the presenter finds items in the cart; inside apply, this is the dialog, so
     * cancel only closes it while confirm carries the shouldShowConfirm flag to
     * SellerWhiteLabelClickListener.
     */
    override fun setConfirmEnabled(shouldShowConfirm: Boolean) {
        val dialog = MibevelDialog(context, MibevelDialog.Type.ERROR).apply {
            setTitleText(context.getString(R.string.banner_title_cart_different_post))
            setMessageText(context.getString(R.string.banner_title_cart_different_seller))
            setPositiveButtonText(context.getString(R.string.confirm))
            setSecondaryButtonText(context.getString(R.string.cancel))
            setSecondaryButtonListener(DialogClickListener(this, 0))
            setPositiveButtonListener(SellerWhiteLabelClickListener(this@SellerWhiteLabelActivity, shouldShowConfirm))
        }
        dialog.show()
    }

    override fun openHome() {
        // The redirect to HOME passes along this activity's own intent and follows a store being
        // accepted.
        context.redirect(ModuleName.HOME, intent)
    }

    override fun showSellerDetails(range: PostalCodeRange?) {
        val intent = Intent(context, OthersPostalCodeActivity::class.java)
        IntentExtras.put(intent, "RANGE_POSTAL_CODE", range)
        startActivity(intent)
    }

    /**
     * The presenter sends an empty string for a rejected selection, so the formatted message then
     * has an empty argument.
     */
    override fun showError(error: String) {
        Toast.makeText(context, context.getString(R.string.store_select_error, error), Toast.LENGTH_LONG).show()
    }

    /**
     * hasStore picks between two message texts and is also handed to the confirm listener; cancel
     * uses DismissClickListener with code 3.
     */
    fun showChangeStoreError(hasStore: Boolean) {
        val dialog = MibevelDialog(context, MibevelDialog.Type.ERROR).apply {
            setTitle(R.string.there_is_already_a_store_selected)
            setMessageRes(if (hasStore) R.string.there_is_store_change_alert else R.string.there_is_no_add)
            setPositiveButtonTextRes(R.string.change_delivery)
            setSecondaryButtonTextRes(R.string.store_change_cancel)
            setPositiveButtonListener(SellerDialogClickListener(this, this@SellerWhiteLabelActivity, hasStore))
            setSecondaryButtonListener(DismissClickListener(this, 3))
        }
        dialog.show()
    }

    /**
     * Selects with ignoreCart true, so the presenter skips its cart check.
     */
    fun selectSeller(hasStore: Boolean) = proceedWithPostalCode(this, hasStore)

    companion object {
        @JvmStatic
        fun validateAndSearch(activity: SellerWhiteLabelActivity) {
            val postalCode: String? = activity.tv_swl_postal_code!!.text

            // Null or empty text, e.g. "", only sets the required error on the field and sends no
            // request.
            if (postalCode.isNullOrEmpty()) {
                activity.tv_swl_postal_code!!.editText!!.error = activity.context.getString(R.string.postal_code_required)
            } else {
                activity.presenter.loadPostalCode(postalCode)
            }

        }

        @JvmStatic
        fun confirmStoreChange(dialog: MibevelDialog, activity: SellerWhiteLabelActivity, hasStore: Boolean) {
            // Dismisses first, then selects with ignoreCart false, so a non-empty cart brings up
            // the conflict dialog from setConfirmEnabled again.
            dialog.dismiss()
            // An empty field falls back to the repository's interval postal code, and a null from
            // both becomes "" before it reaches the presenter.
            val postalCode: String? = if (activity.tv_swl_postal_code.text.isNullOrEmpty()) activity.repository.getIntervalPostalCode() else activity.tv_swl_postal_code!!.text

            activity.presenter.selectPostalCode(postalCode ?: "", hasStore, false)
        }

        @JvmStatic
        fun proceedWithPostalCode(activity: SellerWhiteLabelActivity, hasStore: Boolean) {
            // Same lookup as confirmStoreChange but with ignoreCart true, so the request goes out
            // even with items in the cart.
            val postalCode: String? = if (activity.tv_swl_postal_code.text.isNullOrEmpty()) activity.repository.getIntervalPostalCode() else activity.tv_swl_postal_code!!.text

            activity.presenter.selectPostalCode(postalCode ?: "", hasStore, true)
        }
    }
}
