/*
 * Shows a selection dialog of Installment options with one preselected index under the installment
 * title. createHolder supplies InstallmentHolder, so each row's checkbox shows the installment's
 * purchase-condition label or, failing that, the formatted installment text.
 */
package br.com.mibevel.checkout.presentation.card.choose

import android.content.Context
import android.view.View

import br.com.mibevel.provider.model.Installment
import br.com.mibevel.utils.ui.dialog.MibevelSelectionDialogV2
import br.com.mibevel.utils.ui.helper.InstallmentFormatter

internal class InstallmentSelectionDialog(
		context: Context, options: List<Installment>, selected: Int
) : MibevelSelectionDialogV2<Installment>(context, options, selected) {

	class InstallmentHolder(itemView: View) :
			MibevelSelectionDialogV2.Holder<Installment>(itemView) {

		override fun bindOption(item: Installment) {
			// A null or empty purchase-condition label falls back to InstallmentFormatter.
			checkBox.text = if (!item.installmentLabelPurchaseCondition.isNullOrEmpty()) {
				item.installmentLabelPurchaseCondition
			} else {
				InstallmentFormatter.formatInstallment(checkBox.context, item)
			}
		}
	}

	init {
		setTitle(br.com.mibevel.checkout.R.string.installment_card_label)
	}

	override fun createHolder(itemView: View): Holder<Installment> {
		return InstallmentHolder(itemView)
	}

}
