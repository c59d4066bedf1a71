/*
 * Every row is inflated from one shared layout and handed to the subclass's createHolder. The base
 * Holder finds the check box once, lazily, and marks it from bindSelected, so subclasses only bind
 * their own content.
 */
package br.com.mibevel.utils.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.mibevel.utils.R
import br.com.mibevel.utils.ui.widget.MibevelCheckBox

/**
 * A selection dialog whose options are shown as check boxes
 */
abstract class MibevelSelectionDialogV2<T>(
    context: Context,
    options: List<T>,
    defaultIndex: Int
) : OptionPickerDialog<T>(context, options, defaultIndex) {
    final override fun createViewHolder(parent: ViewGroup): OptionPickerDialog.OptionViewHolder<T> {
        return createHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_mibevel_selection_dialog, parent, false)
        )
    }

    protected abstract fun createHolder(view: View): Holder<T>

    abstract class Holder<U>(view: View) : OptionPickerDialog.OptionViewHolder<U>(view) {
        private val option: Lazy<MibevelCheckBox> =
            lazy { view.findViewById<MibevelCheckBox>(R.id.mibevel_selection_dialog_value)!! }

        // Final, so selection is shown only as the check state.
        final override fun bindSelected(selected: Boolean) {
            checkBox.isChecked = selected
        }

        protected val checkBox: MibevelCheckBox
            get() = option.value
    }
}
