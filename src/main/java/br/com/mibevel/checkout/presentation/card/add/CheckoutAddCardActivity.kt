/*
 * Hosts the form for adding or editing a payment card in checkout and passes user input to a
 * presenter that answers through the CardAddView callbacks. onCreate reads a required payment
 * option and an optional card from JSON intent extras, wires the fields, and prefills them in edit
 * mode. Card number edits are debounced before the presenter sees them, and the presenter's
 * replies swap masks, show or hide fields and select brands. Every toggle ends with
 * updateImeOptions, so the keyboard's next and done actions follow whichever fields are active.
 * areFieldsValid checks only the active fields and, if all pass, hands the built CreditCard to the
 * presenter.
 */
package br.com.mibevel.checkout.presentation.card.add

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import analytics.AppLogger
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.checkout.CardBrandOption
import app.checkout.CreditCardInput
import app.checkout.PaymentMethodGroup
import br.com.mibevel.checkout.R
import br.com.mibevel.checkout.manager.CheckoutPaymentHelper
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.CreditCard
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.fields.common.BaseCardValidateFieldHelper
import br.com.mibevel.utils.ui.fields.common.BaseNumericMaskFieldHelper
import br.com.mibevel.utils.ui.widget.MibevelCheckBox
import com.google.gson.Gson
import br.com.mibevel.base.ActivityClickDispatcher
import br.com.mibevel.base.utils.MibevelUtils
import fields.DocumentField
import ui.ViewVisibility
import ui.fieldContainer
import ui.scrollToView
import ui.validateField

class CheckoutAddCardActivity : MibevelBaseActivity(), CardAddView, CheckoutAddCardBrandAdapter.OnBrandSelectListener {
    //region Lazy Views
    private val card = object {
        val name by lazy { findViewById<EditText>(R.id.checkout_add_card_name) }
        val number by lazy { BaseNumericMaskFieldHelper(findViewById(R.id.checkout_add_card_number), getString(R.string.mask_credit_card_number)) }
        val validate by lazy { BaseCardValidateFieldHelper(findViewById(R.id.checkout_add_card_validate)) }
        val code by lazy { BaseNumericMaskFieldHelper(findViewById(R.id.checkout_add_card_code), "###") }
        val codeBox by lazy { findViewById<View>(R.id.form_add_card_number_cvv_box) }
        val codeIcon by lazy { findViewById<View>(R.id.checkout_add_card_icon_code_container) }
        val scanner by lazy { findViewById<View>(R.id.checkout_add_card_scanner) }
        val brand = object {
            val box by lazy { findViewById<View>(R.id.checkout_add_card_cards_box) }
            val list by lazy { findViewById<RecyclerView>(R.id.checkout_add_card_cards_list) }
            val error by lazy { findViewById<View>(R.id.checkout_add_card_cards_error) }
            // The adapter reports taps back to this activity through onOptionSelected.
            val adapter by lazy { CheckoutAddCardBrandAdapter(paymentManager, this@CheckoutAddCardActivity) }
        }
        val document by lazy { DocumentField.DocumentFieldHelperBuilder.newBuilder().build(findViewById(R.id.checkout_add_card_document)) }
        val saveCard by lazy { findViewById<MibevelCheckBox>(R.id.checkout_add_card_save) }
    }

    /**
     * Shared debounce state: one main-thread handler, one runnable and the watcher, so a new
     * keystroke can cancel the pending runnable and showCardBrand can detach and reattach the same
     * watcher.
     */
    private val cardNumberChange = object {
        val handle by lazy { Handler(Looper.getMainLooper()) }
        val runnable by lazy { Runnable(this@CheckoutAddCardActivity::updateCardNumberField) }
        var watch: TextWatcher? = null
    }

    private val scroll by lazy { findViewById<NestedScrollView>(R.id.checkout_add_card_scroll) }
    private val paymentManager by lazy { CheckoutPaymentHelper.getInstance() }

    private val presenter: CardAddCallback by lazy { CheckoutAddCardPresenter(this) }
    //endregion

    companion object {
        private const val requestCodeScanner = 6179
        /**
         * Evaluated once when the companion is first loaded; the save-card checkbox is shown only
         * when the app name contains a fixed word.
         */
        private val showSaveCard = MibevelApplication.getInstance().getString(R.string.app_name).contains("Mambo")

        @JvmStatic
        fun onEditorAction(activity: CheckoutAddCardActivity, actionId: Int) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                activity.areFieldsValid()
            }
        }
        @JvmStatic
        fun onSubmitEditorAction(activity: CheckoutAddCardActivity) = activity.areFieldsValid()
    }

    override fun onOptionSelected(option: CardBrandOption) {
        presenter.onCardTypeSelected(option)
        // Picking a brand clears any earlier missing-brand error shown by areFieldsValid or
        // showCardSaved.
        ViewVisibility.hide(card.brand.error)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_add_card)
        setTitle(R.string.checkout_add_card_title)
        setDisplayHomeAsUpEnabled(true)
        // FLAG_SECURE keeps the card data out of screenshots and off non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        val option: PaymentMethodGroup? = try {
            // A missing extra becomes an empty string, which Gson parses to null, and malformed
            // JSON is caught; both end in the early return below.
            Gson().fromJson(intent.getStringExtra("ExtraPaymentOption")
                    ?: "", PaymentMethodGroup::class.java)
        } catch (e: Exception) {
            null
        }
        // Without a payment option the method returns before any field setup or presenter call, so
        // the screen stays as a bare layout.
        if (option == null) {
            AppLogger.log(javaClass.simpleName, "Try to add/edit card without payment option")
            return
        }

        card.number.apply {
            setEnabled(true)
            resetPlaceholder()
            emptyMessage = getString(R.string.error_credit_card_number_empty)
            errorMessage = getString(R.string.error_credit_card_number_invalid)
        }

        card.validate.apply {
            resetPlaceholder()
            emptyMessage = getString(R.string.error_credit_card_validate_empty)
            errorMessage = getString(R.string.error_credit_card_validate_invalid)
            expiryDate = errorMessage
        }

        card.code.apply {
            resetPlaceholder()
        }

        card.document.resetPlaceholder()
        card.document.setEnabled(!StoreConfig.getBoolean(ConfigurationEnum.disableMandatoryDocument))

        card.brand.apply {
            list.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            list.adapter = adapter
        }

        // This button runs the same validation and submit path as the keyboard's done action.
        findViewById<View>(R.id.checkout_add_card_scan_button).setOnClickListener { areFieldsValid() }
        card.scanner.setOnClickListener(ActivityClickDispatcher(this, 12))

        // Returning false lets the platform keep its default handling for the action.
        val listener = TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                areFieldsValid()
            }
            false
        }
        card.number.field.setOnEditorActionListener(listener)
        card.name.setOnEditorActionListener(listener)
        card.validate.field.setOnEditorActionListener(listener)
        card.code.field.setOnEditorActionListener(listener)
        card.document.field.setOnEditorActionListener(listener)

        // Debounce card number edits before handing the number to the presenter
        cardNumberChange.watch = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each edit cancels the pending run and schedules a new one, so typing three
                // digits 200 ms apart triggers a single presenter call 500 ms after the last
                // digit.
                cardNumberChange.handle.removeCallbacks(cardNumberChange.runnable)
                cardNumberChange.handle.postDelayed(cardNumberChange.runnable, 500)
            }
        }
        // Removing first keeps the watcher from being attached twice.
        card.number.field.removeTextChangedListener(cardNumberChange.watch)
        card.number.field.addTextChangedListener(cardNumberChange.watch)

        if (showSaveCard) {
            ViewVisibility.show(card.saveCard)
        } else {
            ViewVisibility.gone(card.saveCard)
        }

        val creditCardInput: CreditCardInput? = try {
            Gson().fromJson(intent.getStringExtra("ExtraPaymentCard")
                    ?: "", CreditCardInput::class.java)
        } catch (e: Exception) {
            null
        }
        // A parsable card extra switches the screen to edit mode and prefills every field from it.
        if (creditCardInput != null) {
            // Edit mode
            setTitle(R.string.checkout_add_card_title_edit)

            card.number.setText(creditCardInput.card.cardNumber)
            card.name.setText(creditCardInput.card.holderName)
            card.validate.setText(creditCardInput.card.dueDate)
            card.code.setText(creditCardInput.card.cvv)
            card.document.setText(creditCardInput.card.document)
            card.code.setEnabled(true)

            // indexOfFirst gives -1 when no option matches the stored brand, which leaves no brand
            // selected; showCardList also resets the selection to -1 whenever it runs.
            card.brand.adapter.selectedPosition = card.brand.adapter.options.indexOfFirst { it.brand == creditCardInput.card.brand }
        }

        // An absent position extra arrives as -1; the presenter receives it together with the
        // parsed option.
        presenter.onInstallmentSelected(intent.getIntExtra("ExtraCardPosition", -1), option)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == requestCodeScanner) {
            // Results for other request codes go to the base class; a scanner result without card
            // data changes nothing.
            if (data?.hasExtra(io.card.payment.CardIOActivity.EXTRA_SCAN_RESULT) == true) {
                val scanned = data.getParcelableExtra<io.card.payment.CreditCard>(io.card.payment.CardIOActivity.EXTRA_SCAN_RESULT)
                card.number.setText(scanned?.cardNumber)
                card.name.setText(scanned?.cardholderName)
                // The year is cut to two digits before formatting, so a scanned year of 2031
                // becomes 31.
                card.validate.setText(getString(R.string.checkout_credit_card_expiry_format, scanned?.expiryMonth, (scanned?.expiryYear?.rem(100))))
                card.code.setText(scanned?.cvv)
                card.code.setEnabled(true)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onPause() {
        MibevelUtils.hideSoftKeyboard(context, toolbar)
        super.onPause()
    }

    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            // The loading flag drives only the scanner view's visibility.
            ViewVisibility.show(card.scanner)
        } else {
            ViewVisibility.gone(card.scanner)
        }
    }

    override fun setFormEnabled(enabled: Boolean) {
        // Hides or shows the expiry field together with its container, and areFieldsValid and
        // updateImeOptions then include or skip it through field.isEnabled.
        card.validate.apply {
            setEnabled(enabled)
            field.isEnabled = enabled
            if (enabled) {
                ViewVisibility.show(field.fieldContainer())
            } else {
                ViewVisibility.gone(field.fieldContainer())
            }
        }

        updateImeOptions()
    }

    override fun setSaveCardEnabled(enabled: Boolean) {
        // Toggles the holder name field; its enabled state decides whether it is validated, saved
        // and included in the focus chain.
        card.name.apply {
            isEnabled = enabled
            if (enabled) {
                ViewVisibility.show(fieldContainer())
            } else {
                ViewVisibility.gone(fieldContainer())
            }
        }

        updateImeOptions()
    }

    override fun setCvvVisible(visible: Boolean) {
        // Toggles the document field and its container; the enabled flag is what validation and
        // the focus chain check.
        card.document.apply {
            setEnabled(visible)
            field.apply {
                isEnabled = visible
                if (visible) {
                    ViewVisibility.show(fieldContainer())
                } else {
                    ViewVisibility.gone(fieldContainer())
                }
            }
        }

        updateImeOptions()
    }

    override fun showCardBrand(mask: String) {
        // The watcher is detached while the text is reset under the new mask, so the reformat does
        // not schedule another presenter call.
        card.number.field.removeTextChangedListener(cardNumberChange.watch)
        val value = card.number.text
        val selection = card.number.field.selectionStart to card.number.field.selectionEnd
        val size = card.number.field.length()
        card.number.updateMask(mask)
        card.number.setText(value)

        // If the new mask keeps the length the cursor stays put; otherwise it jumps to the end, so
        // a mask that adds separators leaves the cursor after the last digit.
        if (size == card.number.field.length()) {
            card.number.field.setSelection(selection.first, selection.second)
        } else {
            card.number.field.setSelection(card.number.field.length())
        }
        card.number.field.addTextChangedListener(cardNumberChange.watch)
    }

    override fun showCardDetails(detail: String, cvvVisible: Boolean, cvvIconVisible: Boolean, cvvGo: String?) {
        // A null hint from the presenter falls back to the default code hint.
        val message = cvvGo ?: getString(R.string.default_credit_card_code_hint)

        card.code.apply {
            setEnabled(cvvVisible)
            field.isEnabled = cvvVisible
            val container = field.fieldContainer()
            if (cvvVisible)
                ViewVisibility.show(container)
            else
                ViewVisibility.gone(container)

            // The current code is saved and written back so that changing the mask does not lose
            // what was typed.
            val number = text
            updateMask(detail)
            setText(number)
            setPlaceholder(message)
            emptyMessage = getString(R.string.error_credit_card_code_empty)
            errorMessage = getString(R.string.error_credit_card_code_invalid)
        }

        if (cvvIconVisible) {
            ViewVisibility.show(card.codeIcon)
        } else {
            ViewVisibility.gone(card.codeIcon)
        }
        // The code box's visibility is what areFieldsValid and updateImeOptions check to decide
        // whether the code is required.
        if (cvvVisible) {
            ViewVisibility.show(card.codeBox)
        } else {
            ViewVisibility.gone(card.codeBox)
        }

        updateImeOptions()
    }

    override fun showTitle(position: Int) {
        card.brand.adapter.selectedPosition = position

        // A negative position clears the selection without scrolling.
        if (position >= 0) {
            card.brand.list.smoothScrollToPosition(position)
        }
    }

    override fun showCardList(cards: List<CardBrandOption>) {
        card.brand.adapter.options = cards
        card.brand.adapter.selectedPosition = -1

        // With one option or none the brand box is hidden, and areFieldsValid then skips the brand
        // check entirely.
        if (cards.size > 1) {
            ViewVisibility.show(card.brand.box)
        } else {
            ViewVisibility.gone(card.brand.box)
        }

        updateImeOptions()
    }

    override fun showCardSaved() {
        // Shows the missing-brand error and scrolls to it.
        ViewVisibility.show(card.brand.error)
        scroll.scrollToView(card.brand.error)
    }

    override fun showExpiryError() {
        // Logs and closes without setting a result, so the caller gets the default cancelled
        // result.
        AppLogger.log(javaClass.simpleName, "Can not configure CheckoutAddCard due to lack of configuration")
        finish()
    }

    override fun showNewCardForm() {
        // Marks the number field with the invalid-number error and moves focus there.
        card.number.field.error = getString(R.string.error_credit_card_number_invalid)
        card.number.field.requestFocus()
    }

    override fun showCardNumberError() {
        // Marks the security code field as invalid and moves focus to it.
        card.code.field.error = getString(R.string.error_credit_card_code_invalid)
        card.code.field.requestFocus()
    }

    override fun hideInstallments() {
        AppLogger.log(javaClass.simpleName, "Can not configure CheckoutAddCard due to empty method options")
        finish()
    }

    override fun showInstallments(position: Int) {
        // The only path here that returns RESULT_OK, passing the position back under the same key
        // onCreate reads.
        setResult(Activity.RESULT_OK, Intent().putExtra("ExtraCardPosition", position))
        finish()
    }

    private fun areFieldsValid() {
        // The flag is passed through each check and replaced by its result, so one failure keeps
        // it false for the rest.
        var isVal = true
        isVal = card.number.validate(isVal)

        if (ViewVisibility.isVisible(card.brand.box)) {
            if (card.brand.adapter.selectedPosition == -1) {
                ViewVisibility.show(card.brand.error)
                // Scrolls to the brand error only when no earlier check failed, so the first error
                // stays in view.
                if (isVal) {
                    scroll.scrollToView(card.brand.error)
                }
                isVal = false
            } else {
                ViewVisibility.hide(card.brand.error)
            }
        }

        // Each following check runs only for fields that are currently enabled or visible, using
        // the same conditions as updateImeOptions.
        if (card.name.isEnabled) {
            isVal = card.name.validateField({
                it.isNotEmpty()
            }, isVal, R.string.checkout_credit_card_error_invalid_name)
        }

        if (card.validate.field.isEnabled) {
            isVal = card.validate.validate(isVal)
        }
        if (ViewVisibility.isVisible(card.codeBox)) {
            isVal = card.code.validate(isVal)
        }
        if (card.document.field.isEnabled) {
            isVal = card.document.validate(isVal)
        }

        if (isVal) {
            // Only the fields that were validated are copied in; the rest keep whatever defaults
            // CreditCard has.
            val creditCard = CreditCard().apply {
                cardNumber = card.number.text
                if (card.name.isEnabled) {
                    holderName = card.name.text.toString()
                }
                if (card.validate.field.isEnabled) {
                    dueDate = card.validate.field.text.toString()
                }
                if (ViewVisibility.isVisible(card.codeBox)) {
                    cvv = card.code.text
                }
                if (card.document.field.isEnabled) {
                    document = card.document.text
                }
                // saveCard is set only when checked; an unchecked or hidden box leaves it at its
                // default.
                if (card.saveCard.isChecked) {
                    saveCard = true
                }
            }

            presenter.onCardSaved(creditCard)
        }
    }

    private fun updateCardNumberField() {
        // Runs from the debounce handler; an empty number is never sent to the presenter.
        val value = card.number.text

        if (!value.isNullOrEmpty()) {
            presenter.onCardNumberChanged(value)
        }
    }

    private fun updateImeOptions() {
        // The number field always comes first, followed by each active field in form order.
        val views = ArrayList<EditText>().apply {
            this.add(card.number.field)
            if (card.name.isEnabled) {
                this.add(card.name)
            }
            if (card.validate.field.isEnabled) {
                this.add(card.validate.field)
            }
            if (ViewVisibility.isVisible(card.codeBox)) {
                this.add(card.code.field)
            }
            if (card.document.field.isEnabled) {
                this.add(card.document.field)
            }
        }

        for (index in 0 until views.size) {
            views[index].apply {
                // The last field gets done, which submits through the editor listeners; each
                // earlier one gets next and points focus at the one after it, e.g. number, name
                // and code give number to name, name to code, and code done.
                if (index >= views.size - 1) {
                    this.imeOptions = EditorInfo.IME_ACTION_DONE
                } else {
                    this.imeOptions = EditorInfo.IME_ACTION_NEXT
                    this.nextFocusDownId = views[index + 1].id
                    this.nextFocusForwardId = this.nextFocusDownId
                }
            }
        }
    }
}
