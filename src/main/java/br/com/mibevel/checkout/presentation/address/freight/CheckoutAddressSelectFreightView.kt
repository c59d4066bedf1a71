/*
 * Shows the freight options for one group of cart items, lets the user choose an option and a
 * delivery window, and can collect a name for the person receiving the delivery. FreightPresenter
 * drives the screen by calling the show and hide methods of the view interface, and the adapter
 * and date-and-time callbacks send the user's choices back to it. When a group has sub-options,
 * another instance of this same class is nested inside subSelectionArea, and the validation
 * methods walk down that chain. Call setNextButton and setAddressPresenter first, because button
 * state changes and group clicks have no effect until they are set.
 */
package br.com.mibevel.checkout.presentation.address.freight

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.checkout.DeliveryData
import app.checkout.FreightOptionViewModel
import ui.hide
import ui.isVisible
import ui.show

import br.com.mibevel.checkout.R
import br.com.mibevel.base.adapter.ClickActionListener
import br.com.mibevel.base.widget.MibevelFreightProductsPreview
import br.com.mibevel.checkout.common.widget.CheckoutDateAndTimeSelectionView
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.DeliveryWindow
import br.com.mibevel.provider.model.Freight
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.MibevelThemeColors
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.formatter.FreightFormatter
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelInformationView

import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson

/**
 * Only the three-argument constructor inflates the layout. The two-argument form passes 0 as
 * defStyleAttr, and nested instances are created through it with null attrs.
 */
class CheckoutAddressSelectFreightView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr), CheckoutAddressFreightView,
    CheckoutAddressSelectFreightAdapter.FreightSelectionListener,
    CheckoutDateAndTimeSelectionView.SelectionListener {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * These lazy lookups resolve on first access. Init reaches them only after inflating the
     * layout into this view, so none of them may be read before inflation.
     */
    private val subSelectionArea: ViewGroup by lazy {
        findViewById<ViewGroup>(R.id.sub_selection_area)
    }
    private val freightList: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.freight_list)
    }
    private val freightTitle: TextView by lazy {
        findViewById<TextView>(R.id.freight_title)
    }
    private val dateTimeSelection: CheckoutDateAndTimeSelectionView by lazy {
        findViewById<CheckoutDateAndTimeSelectionView>(R.id.date_time_selection)
    }
    private val freightAdapter: CheckoutAddressSelectFreightAdapter by lazy {
        CheckoutAddressSelectFreightAdapter(this)
    }
    private val productsView: MibevelFreightProductsPreview by lazy {
        findViewById<MibevelFreightProductsPreview>(R.id.freight_products)
    }
    private val responsibleForDeliveryArea: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.obligatory_responsible_for_delivery_area)
    }
    private val nameForResponsibleDelivery: TextInputEditText by lazy {
        findViewById<TextInputEditText>(R.id.name_for_responsible_for_delivery)
    }
    private val warnResponsibleForDelivery: MibevelInformationView by lazy {
        findViewById<MibevelInformationView>(R.id.warn_responsible_delivery)
    }

    /**
     * Wraps four views from the withdraw information block; the last two constructor arguments are
     * passed as null.
     */
    private val withdrawOption: FreightSelectionView by lazy {
        FreightSelectionView(
            findViewById(R.id.checkout_withdraw_information_block),
            findViewById(R.id.checkout_withdraw_information_place_holder),
            findViewById(R.id.checkout_withdraw_information_title),
            findViewById(R.id.checkout_withdraw_information_description),
            null,
            null
        )
    }

    /**
     * Falls back to the mocked theme when the store has none, so color resolution always has a
     * theme to read.
     */
    private val theme: MibevelTheme by lazy {
        StoreTheme.getInstance().mibevelTheme ?: StoreTheme.getMockedTheme()
    }

    /**
     * Created with this view, so every show and hide call made by the presenter lands on this
     * instance.
     */
    private val presenter: FreightPresenter = FreightPresenter(this)
    private var nextButton: MibevelButton? = null
    /**
     * Parsed once at construction from the configuration JSON. It stays null when that
     * configuration is absent, and in that case showEmptyState does nothing.
     */
    private val deliveryData: DeliveryData? = Gson().fromJson(
        StoreConfig.getJson(ConfigurationEnum.obligatoryResponsibleForDelivery),
        DeliveryData::class.java
    )
    private var listener: FreightSelectionListener? = null
    /**
     * Created on the first non-null call to showFreightGroupOptions and reset to null when that
     * method receives null.
     */
    private var nestedView: CheckoutAddressSelectFreightView? = null
    /**
     * Set by showEmptyState, by the text watcher, or by the companion setReceiverName;
     * receiverName returns it as is.
     */
    private var responsibleNameValue: String? = null
    /**
     * Written only when showFreightSelection receives a non-null freight, so a later null call
     * leaves the last value in place.
     */
    private var currentFreight: Freight? = null
    private var currentGroup: FreightByGroup? = null

    /**
     * The layout must be inflated before the lazy views below are touched. The date-and-time
     * listener routes delivery window picks to onDeliveryWindowSelected.
     */
    init {
        View.inflate(context, R.layout.checkout_address_freight_select, this)
        freightList.layoutManager = LinearLayoutManager(context)
        freightList.adapter = freightAdapter
        dateTimeSelection.setListener(this)
    }

    /**
     * The button belongs to the caller. While it is null, applyNextButtonState has no effect.
     */
    fun setNextButton(buttonNext: MibevelButton) {
        nextButton = buttonNext
    }

    /**
     * Clears the product list as well as hiding it, so stale products are not shown again when the
     * preview reappears.
     */
    override fun showLoading() {
        productsView.hide()
        productsView.setProducts(emptyList())
    }

    /**
     * When enabling, the background changes only if the theme resolves a color; otherwise the
     * button is enabled but keeps its current background. Disabling always applies the fixed
     * disabled color.
     */
    private fun applyNextButtonState(enabled: Boolean) {
        if (enabled) {
            nextButton?.isEnabled = true
            val color = MibevelThemeColors.resolveColorInt(theme, 3, 0)
            if (color != null) {
                nextButton?.setBackgroundColor(color)
            }
        } else {
            nextButton?.isEnabled = false
            nextButton?.setBackgroundColor(resources.getColor(R.color.disabled_button_background))
        }
    }

    override fun showEmptyState() {
        // receiverNameRequired is a string. Any non-empty value shows the responsible area, but only a value
        // that toBoolean reads as "true" makes a name required before moving on.
        if (deliveryData != null && deliveryData.receiverNameRequired?.isNotEmpty() == true) {
            responsibleForDeliveryArea.show()
            // For example, "true" disables the button until a name is typed, while "false" shows
            // the area but leaves the button state unchanged.
            if (deliveryData.receiverNameRequired?.toBoolean() == true) {
                applyNextButtonState(false)
            }
            // Text that is already in the field is stored and re-enables the button at once, since
            // the watcher only reacts to later edits.
            val currentName = nameForResponsibleDelivery.text?.toString()
            if (currentName?.isNotEmpty() == true) {
                responsibleNameValue = currentName
                applyNextButtonState(true)
            }
            nameForResponsibleDelivery.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    // responsibleNameValue is updated here on each later edit of the field, so
                    // receiverName follows the current text.
                    responsibleNameValue = s?.toString()
                    // deliveryData is a val checked non-null above, so it can be read here without
                    // a null check.
                    if (deliveryData.receiverNameRequired?.toBoolean() == true) {
                        applyNextButtonState(!s.isNullOrEmpty())
                    }
                }
            })
        }
    }

    /**
     * Hides the receiver area and enables the button, so a failed load does not block the user
     * from continuing.
     */
    override fun showError() {
        responsibleForDeliveryArea.hide()
        applyNextButtonState(true)
    }

    /**
     * A null or empty message keeps the description the view already has.
     */
    fun setReceiverNameHint(message: String?) {
        if (!message.isNullOrEmpty()) {
            warnResponsibleForDelivery.setDescription(message)
        }
    }

    fun isReceiverNameVisible(): Boolean {
        return responsibleForDeliveryArea.isVisible()
    }

    /**
     * Copies the list into a new ArrayList before handing it to the adapter, together with the
     * index as given.
     */
    override fun showFreightList(index: Int, freights: List<FreightOptionViewModel>) {
        freightAdapter.setFreights(index, ArrayList(freights))
    }

    /**
     * The view-all action reports the group to the listener. The price shown is the range of the
     * selected freight over its selected delivery windows, and it is cleared when the group has no
     * selection.
     */
    override fun showGroupSummary(group: FreightByGroup) {
        productsView.show()
        val productsWithSummary: List<CartItem> = group.getProductsWithSelectedFreight()
        productsView.setProducts(productsWithSummary)
        productsView.setViewAllProducts(
            context.getString(R.string.view_all_products)
        ) { listener?.onFreightGroupClick(group) }
        group.selected?.let { selectedFreight ->
            productsView.setProductsFreightPrice(FreightFormatter.formatPriceRange(
                context,
                FreightFormatter.priceRangeOf(selectedFreight, selectedFreight.selectedDeliveryWindows)
            ))
        } ?: run { productsView.setProductsFreightPrice(null) }
    }

    /**
     * The title comes from the ShippingTitle configuration, or else the pickup label when the
     * store offers only withdrawal, or else the delivery label.
     */
    override fun showMessage(message: String?) {
        val title = StoreConfig.getString(ConfigurationEnum.ShippingTitle)
            ?: context.getString(
                if (StoreConfig.getBoolean(ConfigurationEnum.hasOnlyWithdraw)) {
                    R.string.pickup
                } else {
                    R.string.label_delivery
                }
            )
        // A null message gives the plain formatted title, an empty message gives the title alone,
        // and any other text is formatted together with the title.
        freightTitle.text =
            if (message == null) context.getString(R.string.checkout_freight_google, title)
            else if (message.isEmpty()) title
            else context.getString(R.string.checkout_freight_google_address, title, message)
    }

    /**
     * A null group tears down the whole nested area. Clearing nestedView makes the next non-null
     * call build a fresh chain.
     */
    override fun showFreightGroupOptions(freight: FreightByGroup?) {
        if (freight == null) {
            subSelectionArea.removeAllViews()
            subSelectionArea.hide()
            nestedView = null
            return
        }
        subSelectionArea.show()
        // Runs only once per chain: adds a warning, a 48-pixel spacer and the nested view, in that
        // order. Later calls reuse the nested view and only rebind it.
        if (nestedView == null) {
            MibevelInformationView(context).apply {
                setDescription(context.getString(R.string.multiobjective_selection_warning))
                foregroundGravity = Gravity.CENTER_VERTICAL
                resetColors()
                setTitle(null)
                subSelectionArea.addView(this)
            }
            LinearLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 48)
                subSelectionArea.addView(this)
            }
            // The nested view is this same class, so selections can nest to any depth.
            // showFreightError, isFreightSelected, unselectedFreightView and setAddressPresenter each
            // pass down this chain.
            nestedView = CheckoutAddressSelectFreightView(context, null).apply {
                subSelectionArea.addView(this)
            }
        }
        nestedView?.let { nested ->
            listener?.let { nested.setAddressPresenter(it) }
            nested.bind(freight)
        }
    }

    override fun clearFreightOptions() {
        dateTimeSelection.hide()
    }

    /**
     * The withdraw block is cleared and its listeners are set again on every call. The click
     * listener receives this view and the group.
     */
    override fun showFreightSelection(freight: Freight?, group: FreightByGroup) {
        withdrawOption.clearOptions()
        withdrawOption.setActionListener { listener?.onFreightGroupClick(group) }
        withdrawOption.setClickListener(ClickActionListener(2, this, group))
        // A null freight hides everything below the withdraw block, including the nested view and
        // the product preview.
        if (freight == null) {
            withdrawOption.hideSummary()
            subSelectionArea.hide()
            nestedView?.hide()
            dateTimeSelection.hide()
            productsView.hide()
        } else {
            currentFreight = freight
            currentGroup = group
            nestedView?.show()
            withdrawOption.showSummary()
            withdrawOption.setDescription(freight.description)
            // With no delivery windows to choose from, the detail shows the formatted delivery
            // text. Otherwise it asks the user to pick a window.
            if (freight.availableDeliveryWindows.isNullOrEmpty()) {
                withdrawOption.setDetail(
                    FreightFormatter.formatDelivery(
                        context,
                        freight,
                        freight.selectedDeliveryWindows
                    ).capitalize()
                )
            } else {
                withdrawOption.setDetail(context.getString(R.string.select_delivery_window_description))
            }
        }
    }

    /**
     * The date-and-time picker shows the windows of this freight; completing it is checked later
     * during validation.
     */
    override fun showFreightDetail(freight: Freight) {
        dateTimeSelection.show()
        dateTimeSelection.setFreight(freight)
    }

    /**
     * Forwards the pick to the presenter, which decides what the view shows next.
     */
    override fun onDeliveryWindowSelected(window: DeliveryWindow) {
        presenter.selectDeliveryWindow(window)
    }

    override fun onFreightSelected(freight: FreightOptionViewModel) {
        presenter.selectOption(freight)
    }

    /**
     * Makes every area visible again and resets the withdraw block, removing its action listener.
     */
    override fun hideLoading() {
        subSelectionArea.show()
        nestedView?.show()
        dateTimeSelection.show()
        productsView.show()
        withdrawOption.reset()
        withdrawOption.setActionListener(null)
    }

    /**
     * The presenter takes the group and answers through the view methods above.
     */
    fun bind(group: FreightByGroup) {
        presenter.bindGroup(group)
    }

    /**
     * Passes the listener down the nested chain. A nested view created later gets the listener in
     * showFreightGroupOptions instead.
     */
    fun setAddressPresenter(listener: FreightSelectionListener) {
        this.listener = listener
        presenter.setListener(listener)
        nestedView?.setAddressPresenter(listener)
    }

    /**
     * Validates the current selection, showing an error dialog or the date and time error
     * when something is missing, then validates the nested selection.
     */
    fun showFreightError() {
        // showFreightError, isFreightSelected and unselectedFreightView run the same checks in the
        // same order. Keep them in step so the view that gets focus matches the error that was reported.
        if (!presenter.hasSelection()) {
            showErrorDialog(R.string.checkout_address_freight_empty)
            return
        }
        // The date-and-time check applies only while that picker is visible.
        if (dateTimeSelection.isVisible() && !dateTimeSelection.isSelectionComplete()) {
            dateTimeSelection.showError()
            return
        }
        // isShown is true only when the block and all its ancestors are visible, so a hidden
        // withdraw block skips this check.
        if (withdrawOption.isShown) {
            if (!presenter.hasSelectedFreight()) {
                showErrorDialog(R.string.pick_a_withdraw_address)
                return
            }
        }
        // Reached only when this level is valid, so at most one error is reported per call, from
        // the outermost level that fails.
        nestedView?.showFreightError()
    }

    /**
     * @return [Boolean] true if the [CheckoutAddressSelectFreightView] was valid and false otherwise.
     */
    fun isFreightSelected(): Boolean {
        if (!presenter.hasSelection()) {
            return false
        }
        if (dateTimeSelection.isVisible() && !dateTimeSelection.isSelectionComplete()) {
            return false
        }
        if (withdrawOption.isShown) {
            if (!presenter.hasSelectedFreight()) {
                return false
            }
        }
        // With no nested view, passing the checks at this level is enough.
        return nestedView?.isFreightSelected() ?: true
    }

    fun selectedFreight(): Freight? = currentFreight

    fun selectedGroup(): FreightByGroup? = currentGroup

    fun receiverName(): String? {
        return responsibleNameValue
    }

    /**
     * Returns the view that needs attention: this view, the date-and-time picker, the withdraw
     * box, or one further down the chain. Returns null when everything is valid.
     */
    fun unselectedFreightView(): View? {
        if (!presenter.hasSelection()) {
            return this
        }
        if (dateTimeSelection.isVisible() && !dateTimeSelection.isSelectionComplete()) {
            return dateTimeSelection
        }
        if (withdrawOption.isShown && !presenter.hasSelectedFreight()) {
            return withdrawOption.box
        }
        return nestedView?.unselectedFreightView()
    }

    /**
     * Shows a modal error dialog with the given message resource under the generic error title.
     */
    private fun showErrorDialog(@StringRes id: Int) {
        MibevelDialog(context, MibevelDialog.Type.ERROR).apply {
            setTitle(R.string.error)
            setMessageRes(id)
            show()
        }
    }

    /**
     * These static helpers reach private state from outside the instance. setReceiverName changes
     * only the stored name, not the text field or the button.
     */
    companion object {
        @JvmStatic
        fun setReceiverNameValid(view: CheckoutAddressSelectFreightView, valid: Boolean) = view.applyNextButtonState(valid)

        @JvmStatic
        fun setReceiverName(view: CheckoutAddressSelectFreightView, name: String?) {
            view.responsibleNameValue = name
        }

        @JvmStatic
        fun getDeliveryData(view: CheckoutAddressSelectFreightView) = view.deliveryData
    }
}
