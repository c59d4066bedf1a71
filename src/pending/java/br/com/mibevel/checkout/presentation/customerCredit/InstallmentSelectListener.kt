package br.com.mibevel.checkout.presentation.customerCredit

import br.com.mibevel.provider.model.Installment
import br.com.mibevel.utils.ui.dialog.OptionPickerDialog

class InstallmentSelectListener internal constructor(private val activity: CustomerCreditActivity) : OptionPickerDialog.OnOptionSelectedListener {
    override fun onItemSelected(which: Int, item: Any) {
        // The picker is filled with Installment options; any other item type throws
        // ClassCastException.
        val installment = item as Installment
        CustomerCreditActivity.getPresenter(activity).selectInstallment(installment)
    }
}
