package br.com.mibevel.base.search.presentation.result

import br.com.mibevel.utils.ui.dialog.OptionPickerDialog

class SearchSelectionListener internal constructor(private val activity: SearchResultActivity) : OptionPickerDialog.OnOptionSelectedListener {
	override fun onResult(which: Int, selection: Any?) {
		// Any selection that is not a Pair throws here; this cast does not check the element
		// types.
		val pair = selection as Pair<String, String>
		SearchResultActivity.applySelection(activity, pair)
	}
}
