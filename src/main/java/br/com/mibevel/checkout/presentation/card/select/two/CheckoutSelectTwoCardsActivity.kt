/*
 * Lets the user split a checkout payment across two credit cards. Each of two Container objects
 * wraps one card block and sends its taps to CheckoutSelectTwoCardsPresenter, tagged with index 0
 * or 1. onCreate reads a JSON PaymentMethodGroup from the intent and finishes early if it cannot
 * be read; otherwise it wires both containers and then hands the option to the presenter. The
 * presenter answers through the CheckoutSelectTwoCardsView overrides, each of which works on one
 * fixed container to bind data, toggle a box or open an error dialog. Results from the card
 * chooser always make the presenter clear its cards.
 */
package br.com.mibevel.checkout.presentation.card.select.two

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

import analytics.AppLogger
import app.checkout.CreditCardInput
import app.checkout.PaymentMethodGroup
import ui.IntentExtras
import ui.ScrollUtils
import ui.ViewVisibility

import br.com.mibevel.base.widget.CreditCardView
import br.com.mibevel.base.widget.MibevelCartPricesFooter
import br.com.mibevel.checkout.R
import br.com.mibevel.checkout.manager.CheckoutPaymentHelper
import br.com.mibevel.checkout.presentation.card.choose.CheckoutChooseCardActivity
import br.com.mibevel.checkout.presentation.card.choose.InstallmentSelectionDialog
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.Installment
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.dialog.OptionPickerDialog
import br.com.mibevel.utils.ui.fields.common.PriceFieldHelper
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.helper.InstallmentFormatter

import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson

import br.com.mibevel.base.utils.MibevelUtils

/**
 * Every view override reads the lateinit `cards`, so it must be assigned in onCreate before the
 * presenter can call back.
 */
class CheckoutSelectTwoCardsActivity : MibevelBaseActivity(), CheckoutSelectTwoCardsView {
    /**
     * These static helpers forward to the private presenter or private methods, so code holding
     * only an activity reference can reach them.
     */
    companion object {
        @JvmStatic
        fun onContinueClick(activity: CheckoutSelectTwoCardsActivity) = activity.presenter.onSelectionDone()
        /**
         * The first card uses index 0 and the second uses DEFAULT_INDEX + 1, which is 1; these
         * indices are the card positions the presenter receives.
         */
        private val DEFAULT_INDEX = 0
        /**
         * Request code passed to startActivityForResult and matched again in onActivityResult.
         */
        private const val CHOOSE_CARD_REQUEST = 637

        /**
         * Example: with mask null and input null, localMask stays null, so no mask is set, the
         * view is bound to no card, the add box is shown and the edit button is hidden.
         */
        private fun bindCard(container: Container, input: CreditCardInput?, mask: String?) {
            var localMask: String? = mask
            // Fall back to the input's own mask only when none was given
            if (localMask == null) localMask = input?.mask
            // A null or empty mask leaves the card view's current mask unchanged.
            if (!localMask.isNullOrEmpty()) container.cardView.setNumberMask(localMask)
            container.cardView.bindCard(input?.card)

            val creditCard = input?.card
            // Exactly one of the add box and the edit button ends up visible, depending on whether
            // a card is bound.
            if (creditCard == null) {
                ViewVisibility.show(container.cardAddView)
                ViewVisibility.hide(container.cardView.editButton)
            } else {
                ViewVisibility.hide(container.cardAddView)
                ViewVisibility.show(container.cardView.editButton)
            }
        }

        @JvmStatic
        fun presenterOf(activity: CheckoutSelectTwoCardsActivity) = activity.presenter

        @JvmStatic
        fun clearDialogReference(activity: CheckoutSelectTwoCardsActivity) {
            activity.dialog = null
        }

        @JvmStatic
        fun onCardItemClick(activity: CheckoutSelectTwoCardsActivity, index: Int) = activity.presenter.onCardSelected(index)

        @JvmStatic
        fun openChooseCardScreen(activity: CheckoutSelectTwoCardsActivity, index: Int, option: PaymentMethodGroup) =
            activity.openChooseCardScreen(index, option)

        /**
         * Does the same as the edit dialog's confirm button: an unparsable amount is sent as 0f.
         */
        @JvmStatic
        fun onValueConfirmed(fieldHelper: PriceFieldHelper, activity: CheckoutSelectTwoCardsActivity, index: Int) =
            activity.presenter.onInstallmentAmountChanged(fieldHelper.floatValue ?: 0f, index)
    }

    /**
     * The lazy lookups resolve on first access, which must come after setContentView.
     */
    private val scrollView by lazy { findViewById<ScrollView>(R.id.scroller) }

    private val footer by lazy { findViewById<MibevelCartPricesFooter>(R.id.cartFooter) }

    /**
     * One repository instance is shared by the presenter and by both card views through
     * setBrandManager.
     */
    private val paymentManager by lazy {
        CheckoutPaymentHelper.PaymentRepositoryHolder.getPaymentRepository()
    }

    /**
     * Created on first use, with this activity as its view.
     */
    private val presenter by lazy {
        CheckoutSelectTwoCardsPresenter(this, paymentManager)
    }

    private lateinit var cards: Pair<Container, Container>

    /**
     * Holds only the value-edit dialog from showValueEditDialog; its dismiss listener resets this
     * to null.
     */
    private var dialog: MibevelDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.screen_checkout_select_two_cards)
        setTitle(R.string.checkout_two_cards_title)
        setDisplayHomeAsUpEnabled(true)

        val intent = intent

        // A missing extra becomes an empty string, for which Gson returns null. Malformed JSON
        // throws and is also turned into null here.
        val paymentOption: PaymentMethodGroup? = try {
            Gson().fromJson<PaymentMethodGroup>(intent.getStringExtra("ExtraPaymentOption") ?: "",
                    PaymentMethodGroup::class.java)
        } catch (e: Exception) {
            null
        }

        // Returns before any view is wired, so the presenter is never attached for this instance.
        if (paymentOption == null) {
            AppLogger.log(javaClass.simpleName, "Can not initialize screen without PaymentOption")
            finish()
            return
        }

        findViewById<View>(R.id.btnContinue).setOnClickListener { presenter.onSelectionDone() }

        val firstCard = Container(findViewById(R.id.box_card_one_parent))
        val secondCard = Container(findViewById(R.id.box_card_two_parent))

        // Assigned before setupCard and before the presenter is attached, because presenter
        // callbacks read `cards`.
        cards = Pair(firstCard, secondCard)

        cards.first.titleView.setText(R.string.checkout_two_cards_first)
        cards.second.titleView.setText(R.string.checkout_two_cards_second)

        setupCard(cards.first, DEFAULT_INDEX, paymentOption)
        setupCard(cards.second, DEFAULT_INDEX + 1, paymentOption)

        // Attached last, once both containers have their listeners and empty card views.
        presenter.onCallbackAttached(paymentOption)
    }

    override fun onPause() {
        // Hides the soft keyboard, for example the one opened for the value-edit dialog, before
        // the screen leaves the foreground.
        MibevelUtils.hideSoftKeyboard(context, toolbar)
        super.onPause()
    }

    override fun hideCardList() {
        // Closes only the value-edit dialog, if one is open. Its dismiss listener then clears
        // `dialog`.
        dialog?.dismiss()
    }

    override fun showEmptyState() {
        // Scrolls to the second card's installment box and shows the installment-required error.
        showInstallmentError(cards.second)
    }

    override fun setConfirmEnabled(value: Boolean) {
        // Shows or hides the second card's installment box.
        val view = cards.second.installmentBoxView
        if (value) ViewVisibility.show(view) else ViewVisibility.hide(view)
    }

    override fun showCartTotals(cart: Cart) {
        footer.bindCart(cart)
    }

    override fun showSelectedInstallment(installment: Installment?) {
        bindInstallment(cards.first, installment)
    }

    override fun setLoadingVisible(value: Boolean) {
        // Shows or hides the first card's installment box.
        val view = cards.first.installmentBoxView
        if (value) ViewVisibility.show(view) else ViewVisibility.hide(view)
    }

    override fun showCardsEnabled(value: Boolean) {
        // Shows or hides the first card's value box.
        val view = cards.first.valueBoxView
        if (value) ViewVisibility.show(view) else ViewVisibility.hide(view)
    }

    override fun showCardsLoaded() {
        // Shows the choose-card-first error, scrolled to the second card's view.
        showFirstCardError(cards.second)
    }

    override fun showCardWarning(input: CreditCardInput?, mask: String?) {
        bindCard(cards.first, input, mask)
    }

    override fun showAddCardButton() {
        // Shows the same error, scrolled to the first card's view.
        showFirstCardError(cards.first)
    }

    override fun showCardList() {
        // Shows the invalid-range error, scrolled to the first card's value box.
        showValueError(cards.first)
    }

    override fun hideAddCardButton() = finish()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result from the chooser, including a cancel, makes the presenter clear its cards.
        // Other request codes go to the base class.
        if (requestCode == CHOOSE_CARD_REQUEST) presenter.onCardsCleared()
        else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showTotal(total: Float) {
        // Also sets the text that showValueEditDialog later uses to prefill the amount for the
        // second card.
        cards.second.valueView.text = CurrencyFormatter.formatCurrency(total)
    }

    override fun setProgressVisible(value: Boolean) {
        val view = cards.second.valueBoxView
        if (value) ViewVisibility.show(view) else ViewVisibility.hide(view)
    }

    override fun showInterestRate(rate: Float) {
        // Writes the value, formatted as currency, into the first card's value text.
        cards.first.valueView.text = CurrencyFormatter.formatCurrency(rate)
    }

    override fun refreshCards() {
        // Shows the invalid-range error, scrolled to the second card's value box.
        showValueError(cards.second)
    }

    override fun showInstallmentOptions(installment: Installment?) {
        bindInstallment(cards.second, installment)
    }

    override fun showCardError(input: CreditCardInput?, mask: String?) {
        bindCard(cards.second, input, mask)
    }

    override fun clearSelection() {
        // Marks the edit dialog's input with the empty-range error. Does nothing when no edit
        // dialog is open.
        dialog?.inputField?.error = getString(R.string.checkout_two_cards_error_empty_range)
    }

    override fun dismissDialog() {
        dialog?.inputField?.error = getString(R.string.checkout_two_cards_error_invalid_installment)
    }

    override fun showInstallmentList(installmentList: List<*>, selected: Int, range: Int) {
        // Entries that are not Installment objects are dropped before the picker is built. This
        // dialog is not stored in `dialog`.
        val dialog = InstallmentSelectionDialog(context, installmentList.filterIsInstance<Installment>(), range)
        dialog.listeners = object : OptionPickerDialog.OnOptionSelectedListener<Installment> {
            // Reports `selected`, the index the presenter supplied, rather than the picker row,
            // together with the chosen option.
            override fun onOptionSelected(index: Int, option: Installment) = presenter.onInstallmentChosen(selected, option)
        }
        dialog.show()
    }

    override fun showNoInstallments() {
        showInstallmentError(cards.first)
    }

    /**
     * Scrolls the given card into view, then opens a modal error dialog with no icon; the two
     * helpers below follow the same pattern for other boxes.
     */
    private fun showFirstCardError(container: Container) {
        ScrollUtils.scrollToView(scrollView, container.cardView)

        MibevelDialog(context, MibevelDialog.Type.ERROR).apply {
            hideIcon()
            setTitle(R.string.error)
            setMessageRes(R.string.checkout_two_cards_error_card_first)
        }.show()
    }

    private fun showInstallmentError(container: Container) {
        ScrollUtils.scrollToView(scrollView, container.installmentBoxView)

        MibevelDialog(context, MibevelDialog.Type.ERROR).apply {
            hideIcon()
            setTitle(R.string.error)
            setMessageRes(R.string.error_installment_required)
        }.show()
    }

    private fun showValueError(container: Container) {
        ScrollUtils.scrollToView(scrollView, container.valueBoxView)

        MibevelDialog(context, MibevelDialog.Type.ERROR).apply {
            hideIcon()
            setTitle(R.string.error)
            setMessageRes(R.string.checkout_two_cards_error_invalid_range)
        }.show()
    }

    /**
     * Each listener captures `index`, so taps on the first container report 0 and taps on the
     * second report 1. The card view starts with no card bound.
     */
    private fun setupCard(container: Container, index: Int, method: PaymentMethodGroup) {
        container.cardView.setBrandManager(paymentManager)
        container.cardView.bindCard(null)

        container.cardBoxView.setOnClickListener { openChooseCardScreen(index, method) }
        container.valueBoxView.setOnClickListener {
            showValueEditDialog(container, index)
        }
        container.installmentBoxView.setOnClickListener {
            presenter.onCardSelected(index)
        }
    }

    private fun bindInstallment(container: Container, installment: Installment?) {
        val view = container.installmentView
        // With no installment, the box shows the dropdown hint text.
        if (installment == null)
            view.setText(R.string.choose_dropdown_hint_installment)
        else
            view.text = InstallmentFormatter.formatInstallment(context, installment)
    }

    /**
     * The chooser gets the card position, has installment selection turned off, and receives the
     * option as JSON under the same key this screen reads.
     */
    private fun openChooseCardScreen(index: Int, option: PaymentMethodGroup) {
        val intent = Intent(context, CheckoutChooseCardActivity::class.java).apply {
            putExtra("ExtraCardPosition", index)
            putExtra("ExtraDisableInstallmentSelection", true)
            IntentExtras.putJsonExtra(this, "ExtraPaymentOption", option)
        }
        startActivityForResult(intent, CHOOSE_CARD_REQUEST)
    }

    /**
     * The amount is prefilled from the container's current formatted value text. Confirming sends
     * the parsed amount for `index` but does not dismiss the dialog, so it stays open for
     * clearSelection or dismissDialog errors until hideCardList or Cancel closes it.
     */
    private fun showValueEditDialog(container: Container, index: Int) {
        val editDialog = MibevelDialog(context, MibevelDialog.Type.INFORMATION).apply {
            hideIcon()
            setTitle(R.string.checkout_outstanding_amount)

            val editTitle = context.getString(R.string.installment_edit_title_two_cards)
            findViewById<TextInputLayout>(R.id.dialog_input_layout)?.hint = editTitle
            findViewById<View>(R.id.dialog_input_layout)?.visibility = View.VISIBLE

            val fieldHelper = PriceFieldHelper(inputField)
            val salePrice = container.valueView.text.toString()
            fieldHelper.setText(salePrice)
            // Places the cursor at the end of the prefilled text, or at 0 when the text is null.
            inputField.setSelection(inputField.text?.length ?: 0)

            setSecondaryButtonTextRes(R.string.cancel_button)
            setPositiveButtonTextRes(R.string.confirm_button)

            setSecondaryButtonListener { dismiss() }
            setPositiveButtonListener {
                presenter.onInstallmentAmountChanged(fieldHelper.floatValue ?: 0f, index)
            }
            setOnDismissListener {
                dialog = null
            }
        }
        // Stored before show() so presenter callbacks triggered from the dialog can reach it.
        dialog = editDialog

        editDialog.show()
        // The keyboard request is posted to the input field's queue so it runs after show()
        // returns.
        editDialog.inputField.post { MibevelUtils.showSoftKeyboard(context, editDialog.inputField) }
    }

    /**
     * Looks up each child view once, on first access. The `!!` throws if the layout under
     * parentView lacks that id.
     */
    class Container(val parentView: View) {
        val titleView by lazy { parentView.findViewById<TextView>(R.id.cardTitle)!! }
        val cardBoxView by lazy { parentView.findViewById<View>(R.id.cardBox)!! }
        val cardView by lazy { parentView.findViewById<CreditCardView>(R.id.selectedCard)!! }
        val cardAddView by lazy { parentView.findViewById<View>(R.id.add_card_box)!! }
        val valueBoxView by lazy { parentView.findViewById<View>(R.id.valueBox)!! }
        val valueView by lazy { parentView.findViewById<TextView>(R.id.installmentValue)!! }
        val installmentBoxView by lazy { parentView.findViewById<View>(R.id.installmentBox)!! }
        val installmentView by lazy { parentView.findViewById<TextView>(R.id.selectedInstallment)!! }
    }
}
