/*
 * A generic single-choice picker dialog with a RecyclerView list and select/cancel buttons;
 * subclasses supply the row view holders. Tapping a row sets selectedIndex, whose setter rebinds
 * the old and new rows and refreshes the select button. Pressing select closes the dialog, then
 * reports the chosen index and option to the listener. The adapter reads options and selectedIndex
 * from the enclosing dialog, so it holds no state of its own.
 */
package br.com.mibevel.utils.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import br.com.mibevel.utils.ui.MibevelBaseDialog
import br.com.mibevel.utils.ui.widget.MibevelButton

abstract class OptionPickerDialog<T>(context: Context, val options: List<T>, selected: Int) :
    MibevelBaseDialog(context) {
    var listeners: OnOptionSelectedListener<T>? = null

    /** [listener] gets the option picked with the select button. */
    fun setListener(listener: (T) -> Unit) {
        // Wraps the lambda in the listener interface and drops the index, so a later call to this
        // method replaces any earlier listener.
        listeners = object : OnOptionSelectedListener<T> {
            override fun onOptionSelected(index: Int, option: T) = listener(option)
        }
    }
    /**
     * The setter notifies both the old and the new row so each rebinds with the right bindSelected
     * flag. For example, changing from 2 to 5 redraws row 2 as unselected and row 5 as selected.
     * Out-of-range values such as -1 skip the notify but still refresh the button.
     */
    var selectedIndex = selected
        set(value) {
            val old = field
            if (old >= 0 && old < options.size) {
                adapter.notifyItemChanged(old)
            }
            field = value
            if (value >= 0 && value < options.size) {
                adapter.notifyItemChanged(value)
            }
            updateSelectButton()
        }

    val titleView: TextView
    private val cancelButton: MibevelButton
    val selectButton: MibevelButton

    private val adapter = OptionAdapter()

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_options_picker, null)
        addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        fitWidthToScreen()

        val list = view.findViewById<RecyclerView>(R.id.options_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter

        // Change animations are turned off so that a row rebinding on selection updates in place,
        // without a cross-fade.
        val animator = list.itemAnimator
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }

        titleView = view.findViewById(R.id.options_title)
        cancelButton = view.findViewById(R.id.options_cancel)
        selectButton = view.findViewById(R.id.options_confirm)

        cancelButton.setOnClickListener { dismiss() }
        selectButton.setOnClickListener {
            val selectedIndex = selectedIndex
            if (selectedIndex >= 0 && selectedIndex < options.size) {
                dismiss()
                listeners?.onOptionSelected(selectedIndex, options[selectedIndex])
            }
        }

        // The property initializer does not run the setter, so the button state for the starting
        // selection has to be set here, once selectButton exists.
        updateSelectButton()
    }

    final override fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    final override fun setTitle(titleId: Int) {
        titleView.setText(titleId)
    }

    private fun updateSelectButton() {
        // Only -1 disables the button. Any other value enables it, though the click handler still
        // ignores indexes outside the list.
        if (selectedIndex == RecyclerView.NO_POSITION) {
            selectButton.isEnabled = false
            selectButton.setColor(4,
                ContextCompat.getColor(context, R.color.mibevel_gray_500))
        } else {
            selectButton.isEnabled = true
            selectButton.setColor(1)
        }
    }

    protected abstract fun createViewHolder(parent: ViewGroup): OptionViewHolder<T>

    interface OnOptionSelectedListener<U> {
        fun onOptionSelected(index: Int, option: U)
    }

    abstract class OptionViewHolder<U>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bindSelected(isSelected: Boolean)
        abstract fun bindOption(option: U)
    }

    inner class OptionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createViewHolder(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as OptionViewHolder<T>).let {
                it.bindSelected(selectedIndex == position)
                it.bindOption(options[position])

                // The position is read when the row is tapped, not when it is bound, so it stays
                // correct after rows move. A pending position of -1 clears the selection.
                it.itemView.setOnClickListener { _ ->
                    selectedIndex = it.adapterPosition
                }
            }
        }

        override fun getItemCount(): Int {
            return options.size
        }

    }

    companion object {
        @JvmStatic
        fun <T> onSelectClicked(dialog: OptionPickerDialog<T>) {
            // Same check-dismiss-notify order as the select button's click handler.
            val selectedIndex = dialog.selectedIndex
            if (selectedIndex >= 0 && selectedIndex < dialog.options.size) {
                dialog.dismiss()
                dialog.listeners?.onOptionSelected(selectedIndex, dialog.options[selectedIndex])
            }
        }
    }
}
