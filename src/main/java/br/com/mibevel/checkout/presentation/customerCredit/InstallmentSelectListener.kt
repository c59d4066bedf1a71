/*
 * Forwards the Installment picked in the option dialog to the activity's presenter via
 * selectInstallment, ignoring the position index passed with it.
 */
package br.com.mibevel.checkout.presentation.customerCredit

import br.com.mibevel.provider.model.Installment
import br.com.mibevel.utils.ui.dialog.OptionPickerDialog

class InstallmentSelectListener internal constructor(private val activity: CustomerCreditActivity) : OptionPickerDialog.OnOptionSelectedListener<Installment> {
    override fun onOptionSelected(which: Int, item: Installment) {
        CustomerCreditActivity.getPresenter(activity).selectInstallment(item)
    }
}
