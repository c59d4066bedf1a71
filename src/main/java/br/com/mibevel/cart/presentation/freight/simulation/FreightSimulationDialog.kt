/*
 * Builds an information dialog that shows freight simulation results for the given zip code in a
 * RecyclerView placed inside the dialog's input container. With more than one group it uses
 * FreightSimulationDialogSellersAdapter, which gives one row per group, each with its own nested
 * options list. Otherwise it lists the first group's available options directly with
 * FreightSimulationDialogSellerAdapter. Both adapters get their data before being attached, so no
 * change notification is needed.
 */
package br.com.mibevel.cart.presentation.freight.simulation

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.cart.R
import br.com.mibevel.provider.model.Freight
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import ui.visibilityVisible

class FreightSimulationDialog(context: Context, zipCode: String, freights: List<FreightByGroup>) : MibevelDialog(context, MibevelDialog.Type.INFORMATION) {
    init {
        setTitle(R.string.freight_simulation_button_text)
        setMessageText(context.getString(R.string.freight_simulation_dialog_message,zipCode))
        setMessageColor(R.color.colorMibevelPrimary)
        setPositiveButtonTextRes(R.string.ok)
        useNeutralButtonColor()
        hideIcon()

        inputContainer.visibilityVisible()

        // Inflated with attachToRoot false and then added by hand, so addView is the one place the
        // list joins the container.
        val recyclerView = LayoutInflater.from(context).inflate(R.layout.freight_sellers_dialog_recycler,inputContainer, false) as RecyclerView
        inputContainer.addView(recyclerView)

        // Several groups are listed per seller; a single group shows its options directly
        if(freights.size > 1){
            val adapter = FreightSimulationDialogSellersAdapter()
            adapter.setSellers(freights)
            recyclerView.layoutManager = LinearLayoutManager(this.context)
            recyclerView.adapter = adapter
        }else{
            // Only the available options of this group are shown, so no seller name or error row
            // appears in this branch.
            val available: List<Freight> = freights[0].available
            val adapter = FreightSimulationDialogSellerAdapter()
            adapter.setFreights(available)
            recyclerView.layoutManager = LinearLayoutManager(this.context)
            recyclerView.adapter = adapter
        }

        // Runs after the content is built, so the dialog window spans the full width and grows in
        // height to fit the list.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    }
}
