/*
 * Shows the sort options as a single-choice dialog, with each option held as a (key, label) pair.
 * The title and the apply button text are set once in init. Each row displays only the label,
 * while the key goes back to the caller with the chosen pair.
 */
package br.com.mibevel.base.search.presentation.result

import android.content.Context
import android.view.View
import br.com.mibevel.utils.ui.dialog.MibevelSelectionDialogV2

class OptionsSelectionDialog(context: Context, options: List<Pair<String, String>>, initialSelected: Int) : MibevelSelectionDialogV2<Pair<String, String>>(context, options, initialSelected) {

	init {
		setTitle(R.string.filter_results_orderby)
		selectButton.setText(R.string.products_list_sort_apply)
	}

	override fun createHolder(view: View): Holder<Pair<String, String>> {
		return OptionHolder(view)
	}

	class OptionHolder(view: View) : Holder<Pair<String, String>>(view) {

		override fun bindOption(item: Pair<String, String>) {
			// The second element is the label that users see; the first is the key that the
			// presenter compares with orderBy.
			checkBox.text = item!!.second
		}
	}

}

/** The dialog over the sort options as the result screen's view gets them (key and label pairs). */
@Suppress("UNCHECKED_CAST")
fun OptionsSelectionDialog(context: Context, options: MutableList<*>, initialSelected: Int) =
	OptionsSelectionDialog(context, options as List<Pair<String, String>>, initialSelected)
