/*
 * Passes the (key, label) pair chosen in an option picker dialog on to the search result
 * activity's applySelection.
 */
package br.com.mibevel.base.search.presentation.result

import br.com.mibevel.utils.ui.dialog.OptionPickerDialog

class SearchSelectionListener internal constructor(private val activity: SearchResultActivity) : OptionPickerDialog.OnOptionSelectedListener<Pair<String, String>> {
	override fun onOptionSelected(index: Int, option: Pair<String, String>) {
		val pair = option
		activity.applySelection(pair)
	}
}
