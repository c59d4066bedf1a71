/*
 * Forwards a pick from the installment dialog to the activity's presenter with the card position
 * given at construction; the dialog's own index is ignored.
 */
package br.com.mibevel.checkout.presentation.card.select.two

import br.com.mibevel.provider.model.Installment
import br.com.mibevel.utils.ui.dialog.OptionPickerDialog

class InstallmentSelectListener(
    private val activity: CheckoutSelectTwoCardsActivity,
    private val position: Int
) : OptionPickerDialog.OnOptionSelectedListener<Installment> {

    override fun onOptionSelected(index: Int, item: Installment) {
        CheckoutSelectTwoCardsActivity.presenterOf(activity).onInstallmentChosen(position, item)
    }
}
