/*
 * Shows the credit cards of one payment method group, passed in as a JSON extra, in a horizontal
 * pager, and lets the user pick a card, pick an installment plan and type the card's security
 * code. The presenter makes the decisions and answers through the CardChooseView callbacks this
 * activity implements. onCreate must parse the group, wire the listeners and only then call
 * presenter.showCardOption. Adding or editing a card opens CheckoutAddCardActivity for a result,
 * and the returned position goes back to the presenter. A confirmed choice ends the activity with
 * RESULT_OK, carrying the position, the payment method and an optional installment.
 */
package br.com.mibevel.checkout.presentation.card.choose

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import analytics.AppLogger
import ui.IntentExtras
import ui.ViewVisibility
import util.DensityUtils

import br.com.mibevel.base.widget.MibevelCartPricesFooter
import br.com.mibevel.checkout.R
import br.com.mibevel.checkout.manager.CheckoutPaymentHelper
import app.checkout.CreditCardInput
import app.checkout.PaymentMethodGroup
import app.checkout.PaymentMethodOption
import br.com.mibevel.checkout.presentation.card.add.CheckoutAddCardActivity
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.Installment
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.dialog.OptionPickerDialog
import br.com.mibevel.utils.ui.fields.common.BaseNumericMaskFieldHelper
import br.com.mibevel.utils.ui.helper.InstallmentFormatter
import br.com.mibevel.utils.ui.widget.MibevelButton

import com.google.gson.Gson

open class CheckoutChooseCardActivity : MibevelBaseActivity(), CardChooseView {
    // region View Injections

    private val cardList by lazy { findViewById<ViewPager>(R.id.card_list) }
    /**
     * The adapter takes presenter method references, so the first use of the adapter also creates
     * the presenter.
     */
    private val cardAdapter by lazy {
        CreditCardPagerAdapter(
            CheckoutPaymentHelper.getPaymentRepository(),
            presenter::showInstallmentOption,
            presenter::showCardAlias
        )
    }
    private val codeBox by lazy { findViewById<View>(R.id.box_code) }
    private val codeIcon by lazy { findViewById<View>(R.id.icon_cvc) }
    /**
     * Starts with a three-digit mask; showCardDetails later swaps it for the mask of the selected
     * card.
     */
    private val codeHelper by lazy { BaseNumericMaskFieldHelper(findViewById<EditText>(R.id.choose_card_code), "###") }
    private val installmentBox by lazy { findViewById<View>(R.id.box_installment) }
    private val installmentText by lazy { findViewById<TextView>(R.id.text_installments) }
    private val priceFooter by lazy { findViewById<MibevelCartPricesFooter>(R.id.footer_price) }
    private val applyButton by lazy { findViewById<MibevelButton>(R.id.button_apply) }

    // endregion View Injections

    private val presenter: CardChooseListener by lazy { createPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_card_picker)
        setTitle(R.string.checkout_title_choose_card_option)
        setDisplayHomeAsUpEnabled(true)
        // FLAG_SECURE keeps screenshots and the recent-apps preview from capturing the card data
        // and code shown here.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        // A missing extra becomes an empty string, which Gson turns into null; malformed JSON
        // throws and is caught as null; both cases reach the finish branch below.
        val paymentOption: PaymentMethodGroup? = try {
            Gson().fromJson<PaymentMethodGroup>(
                intent.getStringExtra("ExtraPaymentOption") ?: "",
                PaymentMethodGroup::class.java
            )
        } catch (e: Exception) { null }
        // Without the extra, NO_POSITION (0) selects the first card.
        val restoreSelection = intent.getIntExtra("ExtraCardPosition", NO_POSITION)
        val disableInstallment = intent.getBooleanExtra("ExtraDisableInstallmentSelection", false)

        if (paymentOption == null) {
            AppLogger.log(javaClass.simpleName, "Can not initialize screen without PaymentOption")
            finish()
            return
        }

        installmentBox.setOnClickListener { presenter.openInstallmentSelection() }
        applyButton.setOnClickListener { submitCardCode(this) }

        codeHelper.resetPlaceholder()
        codeHelper.setEmptyErrorMessage(getString(R.string.error_credit_card_code_empty))
        codeHelper.setErrorMessage(getString(R.string.error_credit_card_code_invalid))

        cardList.pageMargin = DensityUtils.dpToPx(16)
        // Posted so it runs after layout, when the pager width is known; before layout the width
        // is 0 and the padding would come out negative.
        cardList.post { centerCardList(this) }
        cardList.adapter = cardAdapter
        cardList.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}

            // Each settled page change reports the new index to the presenter, which then
            // refreshes the code field and the installment row.
            override fun onPageSelected(position: Int)
                = presenter.selectCard(position)
        })

        presenter.showCardOption(
            paymentOption,
            restoreSelection,
            disableInstallment
        )
    }

    /**
     * The position is checked against the size of the incoming list: with 3 items, position 2
     * scrolls there with animation, while 5 or -1 jump to item 0 without animation.
     */
    final override fun showCardsByCategory(selectedCardPosition: Int, cards: List<*>) {
        cardAdapter.cards = cards.filterIsInstance<CreditCardInput>()

        if (selectedCardPosition in 0 until cards.size) cardList.setCurrentItem(selectedCardPosition, true)
        else cardList.setCurrentItem(0)
    }

    final override fun showCartCards(cart: Cart) {
        priceFooter.bindCart(cart)
    }

    final override fun showInstallment(installment: Installment?) {
        if (installment == null)
            installmentText.setText(R.string.checkout_configure_installments)
        else
            installmentText.text = InstallmentFormatter.formatInstallment(context, installment)
    }

    /**
     * A null placeholder falls back to the default code hint; when enableCode is false the box is
     * hidden and the field disabled, but the mask is still updated.
     */
    final override fun showCardDetails(mask: String, enableCode: Boolean, enableIcon: Boolean, placeholder: String?) {
        val hint = placeholder ?: getString(R.string.default_credit_card_code_hint)
        if (enableCode) ViewVisibility.show(codeBox) else ViewVisibility.hide(codeBox)
        if (enableIcon) ViewVisibility.show(codeIcon) else ViewVisibility.hide(codeIcon)
        codeHelper.setEnabled(enableCode)

        // Re-apply the typed value after the mask changes
        val previousValue = codeHelper.text
        codeHelper.updateMask(mask)
        codeHelper.setText(previousValue)
        codeHelper.setPlaceholder(hint)
    }

    final override fun setCardSelectable(selectable: Boolean) {
        if (selectable) ViewVisibility.show(installmentBox) else ViewVisibility.hide(installmentBox)
    }

    final override fun showCardNotFound(cardCode: String?) {
        codeHelper.setText(cardCode)
    }

    final override fun showCardGroups(selected: Int, options: List<*>) {
        val listener = object : OptionPickerDialog.OnOptionSelectedListener<Installment> {
            override fun onOptionSelected(position: Int, item: Installment)
                = presenter.showInstallmentPlan(item)
        }

        // Only Installment entries of the options reach the dialog; choosing one hands it to
        // presenter.showInstallmentPlan.
        InstallmentSelectionDialog(context, options.filterIsInstance<Installment>(), selected)
            .apply { listeners = listener }
            .show()
    }

    final override fun showNoCards() {
        MibevelDialog(this, MibevelDialog.Type.ERROR).apply {
            setTitleColor(R.color.ui_error)
            setTitle(R.string.checkout_title_card_not_configured)
            setMessageRes(R.string.checkout_message_card_not_selected)
        }.show()
    }

    /**
     * The position sent here is expected back in the result extras and read by onActivityResult.
     */
    final override fun showCardSelection(option: PaymentMethodGroup, paymentCardOptionViewModel: CreditCardInput, position: Int) {
        val intent = Intent(context, CheckoutAddCardActivity::class.java).apply {
            IntentExtras.putJsonExtra(this, "ExtraPaymentOption", option)
            IntentExtras.putJsonExtra(this, "ExtraPaymentCard", paymentCardOptionViewModel)
            putExtra("ExtraCardPosition", position)
        }

        startActivityForResult(intent, CARD_SELECTION_INPUT)
    }

    final override fun hideNoCards() {
        MibevelDialog(this, MibevelDialog.Type.SUCCESS).apply {
            setTitle(R.string.checkout_dialog_chosen_card_title)
            setTitleColor(R.color.ui_success)
            setMessageRes(R.string.checkout_message_either_select_payment_method_or_card)

            setPositiveButtonListener { presenter.onSuccessDialogConfirmed() }
        }.show()
    }

    /**
     * Not final, unlike the other callbacks, so subclasses can change how the chosen card is
     * returned; the installment extra is added only when an installment exists.
     */
    override fun showInstallmentSelection(position: Int, method: PaymentMethodOption, installment: Installment?) {
        val result = Intent().apply {
            putExtra("ExtraCardPosition", position)
            IntentExtras.putJsonExtra(this, "ExtraSelectedPayment", method)
            installment?.let { IntentExtras.putJsonExtra(this, "ExtraSelectedInstallment", it) }
        }

        setResult(Activity.RESULT_OK, result)
        finish()
    }

    final override fun showSelectedCard(option: PaymentMethodGroup) {
        val intent = Intent(context, CheckoutAddCardActivity::class.java).apply {
            IntentExtras.putJsonExtra(this, "ExtraPaymentOption", option)
        }

        startActivityForResult(intent, CARD_SELECTION_INPUT)
    }

    final override fun showInstallmentList() {
        MibevelDialog(context, MibevelDialog.Type.ERROR).apply {
            setTitle(R.string.checkout_warning_no_installments_available)
            setMessageRes(R.string.message_please_try_again_later)

            hideIcon()
            show()
        }
    }

    final override fun showRemoveCard() {
        finish()
    }

    /**
     * Any result code, including a cancel, reaches the presenter; with no data intent the position
     * passed is -1.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        = if (requestCode == CARD_SELECTION_INPUT) presenter.showInstallmentCount(data?.getIntExtra("ExtraCardPosition", -1) ?: -1)
          else super.onActivityResult(requestCode, resultCode, data)

    final override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // A null menu returns false, so no menu is shown.
        val item = menu?.add(R.string.checkout_title_add_card) ?: return false
        item.icon = tintNavigationIcon(ContextCompat.getDrawable(context, R.drawable.icon_standard_card_add))
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        item.setOnMenuItemClickListener {
            onAddCardMenuClicked(it, this)
            true
        }
        return true
    }

    /**
     * The default presenter uses the shared CardController instance; subclasses can supply another
     * CardChooseListener.
     */
    protected open fun createPresenter(): CardChooseListener = CheckoutChooseCardPresenter(this, CardController.getInstance())

    companion object {
        fun onAddCardMenuClicked(menuItem: MenuItem, activity: CheckoutChooseCardActivity) {
            activity.presenter.hideLoading()
        }

        // Pads the pager so the current card is shown centered
        fun centerCardList(activity: CheckoutChooseCardActivity) {
            // Example: a 1080 px pager and a 900 px card give 90 px of padding on each side, so
            // neighbouring cards peek in equally.
            val padding = (activity.cardList.width - activity.resources.getDimensionPixelSize(R.dimen.checkout_card_width)) / 2
            activity.cardList.setPadding(padding, 0, padding, 0)
        }

        fun submitCardCode(activity: CheckoutChooseCardActivity) {
            // When the code is optional, validate(true) must pass and the typed text goes to
            // showCardName; otherwise validation is skipped and null is passed.
            if (if (activity.codeHelper.isOptional) activity.codeHelper.validate(true) else true)
                activity.presenter.showCardName(if (activity.codeHelper.isOptional) activity.codeHelper.text else null)
        }

        const val NO_POSITION = 0
        // Request code shared by both launches of CheckoutAddCardActivity, so onActivityResult can
        // tell their results apart.
        private const val CARD_SELECTION_INPUT = 657

        // Static entry points for Java callers; they only reorder the arguments and delegate.
        @JvmStatic
        fun onNewCardButtonClicked(activity: CheckoutChooseCardActivity, menuItem: MenuItem) = onAddCardMenuClicked(menuItem, activity)
        @JvmStatic
        fun onApplyClicked(activity: CheckoutChooseCardActivity) = submitCardCode(activity)
    }
}
