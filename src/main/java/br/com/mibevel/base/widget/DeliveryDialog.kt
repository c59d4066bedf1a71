package br.com.mibevel.base.widget

import android.content.Context
import br.com.mibevel.provider.model.Freight
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.formatter.FreightFormatter

/**
 * The product freight's "more options" dialog: every option of the simulation, one a line, with
 * its delivery estimate and price.
 */
class DeliveryDialog private constructor(private val freights: List<Freight>) {

    fun show(context: Context) {
        val lines = freights.joinToString("\n") {
            it.description + ": " + FreightFormatter.formatDelivery(context, it, it.selectedDeliveryWindows) +
                " - " + FreightFormatter.formatFreightPrice(context, it, it.selectedDeliveryWindows)
        }
        val dialog = MibevelDialog(context, MibevelDialog.Type.INFORMATION)
        dialog.setMessageText(lines)
        dialog.show()
    }

    companion object {
        @JvmStatic
        fun getInstance(freights: List<Freight>) = DeliveryDialog(freights)
    }
}
