/*
 * A dialog that shows a title and one radio button per string option, and hands the checked option
 * to onOptionSelected, which subclasses override. Options and title are set through setters, and
 * the view is built only when inflateContent runs.
 */
package br.com.mibevel.utils.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import br.com.mibevel.utils.ui.MibevelBaseDialog
import br.com.mibevel.utils.ui.widget.MibevelButton

open class RadioSelectionDialog(context: Context) : MibevelBaseDialog(context) {
    private var options: List<String>? = null

    private var radioGroup: RadioGroup? = null
    private var selectButton: MibevelButton? = null
    private var cancelButton: MibevelButton? = null

    private var title: String = context.getString(R.string.title_select_default)
    private var selectedIndex: Int = defaultIndex

    init {
        // options is still null here, so subclasses must call setOptions and then inflateContent
        // themselves.
        if (options != null) {
            inflateContent()
        }
    }

    /**
     * Each call inflates and adds a new content view, so it should run once, after the options and
     * title are set.
     */
    protected fun inflateContent() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_mibevel_radio_selection, null)

        rootView.findViewById<TextView>(R.id.dialog_mibevel_radio_title)?.text = title
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        radioGroup = rootView.findViewById(R.id.content)
        cancelButton = rootView.findViewById(R.id.cancel)
        selectButton = rootView.findViewById(R.id.confirm)

        val radios = ArrayList<RadioButton>()

        options?.forEachIndexed { index, option ->
            radios.add(LayoutInflater.from(context).inflate(R.layout.layout_radio, radioGroup, false) as RadioButton)

            radioGroup?.addView(radios[index])
            radios[index].text = option
            // The view id is offset from the index, while the tag holds the index itself, which
            // the select handler reads back. The radio whose index equals selectedIndex (0 by
            // default) starts checked.
            radios[index].id = index + 100
            radios[index].tag = index
            radios[index].isChecked = index == selectedIndex
        }

        addContentView(rootView, layoutParams)
        fitWidthToScreen()

        cancelButton?.setOnClickListener {
            dismiss()
        }

        selectButton?.setOnClickListener {
            val selectedId = radioGroup?.checkedRadioButtonId
            // When nothing is checked the group reports -1, no view matches, and the click does
            // nothing. This handler does not dismiss the dialog; that is left to onOptionSelected.
            val selectedRadio = selectedId?.let { rootView.findViewById<RadioButton>(it) } ?: return@setOnClickListener
            onOptionSelected(selectedRadio.tag as Int, selectedRadio.text.toString())
        }
    }

    fun setOptions(options: ArrayList<String>) {
        this.options = options
    }

    fun setTitleText(value: String) {
        title = value
    }

    open fun onOptionSelected(index: Int, s: String) {}

    companion object {
        const val defaultIndex = 0

        @JvmStatic
        fun onConfirmClicked(dialog: RadioSelectionDialog, rootView: View) {
            val selectedRadio = dialog.radioGroup?.checkedRadioButtonId?.let { rootView.findViewById<RadioButton>(it) }
            dialog.onOptionSelected(selectedRadio?.tag as Int, selectedRadio!!.text.toString())
        }
    }
}
