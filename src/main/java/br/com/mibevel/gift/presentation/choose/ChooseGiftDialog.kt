/*
 * Hosts the gift picker in a dialog that cannot be cancelled and connects the list adapter to a
 * GiftSelectionPresenter. Callers set the gifts, the completion flag and the confirm callback
 * before show. show then passes the gifts to both the adapter and the presenter, and it locks
 * scrolling when every row fits on screen. Item toggles go from the adapter to
 * presenter.setItemSelected. The ChooseGiftView overrides refresh rows, group flags, the title
 * text, the button state and the closing step. confirmAndClose runs the confirm callback and then
 * dismisses.
 */
package br.com.mibevel.gift.presentation.choose

import android.content.Context
import android.text.Html
import android.util.Log
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Gift
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.MibevelBaseDialog
import br.com.mibevel.utils.ui.widget.LinearLayoutSwitchScrollManager
import br.com.mibevel.utils.ui.widget.MibevelButton
import ui.gone

class ChooseGiftDialog(context: Context) : MibevelBaseDialog(context),
        ChooseGiftView, ChooseGiftAdapter.ChooseGiftListener {

    /**
     * Created lazily on first use in init, so it is bound to the list only after the content view
     * is set.
     */
    private val adapter by lazy { ChooseGiftAdapter(this) }
    private val list by lazy { findViewById<RecyclerView>(R.id.list) }
    private val title by lazy { findViewById<TextView>(R.id.title) }
    private val description by lazy { findViewById<TextView>(R.id.description) }
    private val select by lazy { findViewById<MibevelButton>(R.id.select_button) }

    private val selectButton: MibevelButton?
        get() = select

    private var selectionComplete: Boolean = false
    private var gifts: List<Gift> = listOf()
    private var onConfirm: (() -> Unit)? = null
    /**
     * This initializer runs before the init block, so the presenter already exists when the
     * button's click listener is attached.
     */
    private val presenter = GiftSelectionPresenter(this)

    init {
        setContentView(R.layout.mfq_gift_dialog_view)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Not cancelable, so it closes only through confirmAndClose.
        setCancelable(false)

        adapter.also {
            list?.adapter = it
            list?.layoutManager = LinearLayoutSwitchScrollManager(context, LinearLayoutManager.VERTICAL, false)
            // With no item animator, the single-row refreshes from notifyGiftChanged redraw in
            // place without animation.
            list?.itemAnimator = null
        }

        selectButton?.setOnClickListener {
            presenter.submitSelection()
        }
    }

    override fun updateCount(groupIndex: Int, itemIndex: Int) {
        adapter.notifyGiftChanged(groupIndex, itemIndex)
    }

    override fun setItemChecked(position: Int, isChecked: Boolean) {
        adapter.setItemSelected(position, isChecked)
    }

    @Suppress("DEPRECATION")
    override fun updateTotal(selectionCount: Int, maximumAllowed: Int) {
        val totalPartial = context.resources.getQuantityString(R.plurals.variationsCountToSelect, selectionCount, selectionCount)

        val finalTitle: String

        // The completed wording applies only when the count exactly equals the maximum; 2 of 2
        // selects it, while 1 of 2 keeps the wording with options.
        val canSelectionComplete = selectionCount == maximumAllowed

        if (canSelectionComplete) {
            // The configured or fallback template gets the plural count through String.format. It
            // is then parsed as HTML and turned back into a plain string, so any markup is removed
            // from the displayed text.
            finalTitle = getConfiguredString(
                    ConfigurationEnum.giftDialogDescriptionWithoutOptions,
                    R.string.mfq_gift_dialog_description_with_selection_completed)
                    .let { String.format(it, totalPartial) }
                    .let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY) }
                    .toString()

            selectButton?.text = getConfiguredString(
                    ConfigurationEnum.giftDialogButtonTextWithoutOptions,
                    R.string.mfq_gift_dialog_button_done_all_selected)
        } else {
            finalTitle = getConfiguredString(
                    ConfigurationEnum.giftDialogDescriptionWithOptions,
                    R.string.mfq_gift_dialog_description_with_selection)
                    .let { String.format(it, totalPartial) }
                    .let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY) }
                    .toString()

            selectButton?.text = getConfiguredString(
                    ConfigurationEnum.giftDialogButtonTextWithOptions,
                    R.string.mfq_gift_dialog_button_done_not_all_selected)
        }

        // The selectionComplete flag, set by the caller, decides where the text goes. When set,
        // the title is fixed and the text fills the description; otherwise the text becomes the
        // title and the description is hidden.
        if (selectionComplete) {
            title?.text = context.getString(R.string.mfq_gift_dialog_title)
            description?.text = finalTitle
        } else {
            title?.text = finalTitle
            description?.gone()
        }
    }

    /**
     * Get a string from the store configurations, falling back to the app strings.xml file.
     *
     * @param configurationEnum to be grabbed from StoreConfig.
     * @param resId fallback string resource
     */
    private fun getConfiguredString(configurationEnum: ConfigurationEnum, @StringRes resId: Int): String {
        // The store configuration wins when it has a value; a null result falls back to the
        // resource string.
        return StoreConfig.getString(configurationEnum) ?: context.getString(resId)
    }

    override fun setEnabled(enable: Boolean) {
        selectButton?.isEnabled = enable

        if (enable) {
            selectButton?.setColor(1)
        } else {
            // When disabled, the button gets a lighter gray custom color.
            selectButton?.setCustomColor(ContextCompat.getColor(context, R.color.mibevelLighterGray))
        }
    }

    override fun show() {
        super.show()

        // The gifts are read only here, so setGifts has to be called before show to take effect.
        adapter.setGifts(gifts)
        presenter.setGifts(gifts)

        // Posting waits until the list has laid out, so the completely-visible positions describe
        // the real screen.
        list?.post {
            list?.let { recyclerView ->
                val layoutManager = recyclerView.layoutManager

                if (layoutManager !is LinearLayoutSwitchScrollManager) {
                    Log.e(recyclerView::class.java.simpleName, "Can not disable scroll without LinearLayoutSwitchScrollManager")
                    return@let
                }

                if (layoutManager is LinearLayoutManager) {
                    val firstElement = layoutManager.findFirstCompletelyVisibleItemPosition()
                    val lastElement = layoutManager.findLastCompletelyVisibleItemPosition()

                    // Scrolling is locked only when both the first and the last row are fully
                    // visible.
                    val hasAllItemsOnScreen = (firstElement == 0) && (lastElement == (recyclerView.adapter?.itemCount ?: 0) - 1)

                    if (hasAllItemsOnScreen) {
                        (layoutManager).setHorizontalScrollEnabled(false)
                        (layoutManager).setVerticalScrollEnabled(false)
                    } else {
                        (layoutManager).setHorizontalScrollEnabled(true)
                        (layoutManager).setVerticalScrollEnabled(true)
                    }
                }
            }
        }
    }

    fun setSelectionComplete(isCompleted: Boolean) {
        this.selectionComplete = isCompleted
    }

    fun setGifts(gifts: List<Gift>) {
        this.gifts = gifts
    }

    /** [listener] runs when the dialog is dismissed. */
    fun setOnDismissListener(listener: () -> Unit) = setOnDismissListener { _ -> listener() }

    fun setOnConfirm(callback: (() -> Unit)?) {
        this.onConfirm = callback
    }

    override fun onItemSelected(groupIndex: Int, itemIndex: Int, isSelected: Boolean) {
        presenter.setItemSelected(groupIndex, itemIndex, isSelected)
    }

    /**
     * Limit feedback goes through showLimitReached, the limit-reached toast.
     */
    override fun onLimitReached() {
        showLimitReached()
    }

    /**
     * The presenter's confirmAndClose ends the dialog: the confirm callback runs first, then the
     * dialog is dismissed.
     */
    override fun confirmAndClose() {
        // The callback runs before dismiss, so it sees the dialog still open and any dismiss
        // listener fires after it.
        onConfirm?.invoke()
        dismiss()
    }

    override fun showLimitReached() {
        Toast.makeText(context, context.getString(R.string.mfq_add_to_bag_field_limit_reached), Toast.LENGTH_SHORT).show()
    }

    companion object {
        @JvmStatic
        fun onConfirmClicked(dialog: ChooseGiftDialog) = dialog.presenter.submitSelection()
    }
}
