/*
 * Supplies the spinner rows for the pickup screens: each row is a freshly inflated TextView
 * showing the string at its position, and real options are colored from the shared StoreTheme.
 */
package br.com.mibevel.checkout.pickuppoint.presentation.selectstore

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.mibevel.checkout.R
import br.com.mibevel.service.singleton.StoreTheme

class StoreSpinnerAdapter(context: Context, strings: ArrayList<String>) : ArrayAdapter<String>(context, R.layout.item_spinner, strings) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        // There is no view recycling: convertView is ignored, so a new row is inflated on every
        // call.
        val view = inflater.inflate(R.layout.item_spinner, parent, false)

        val tv = view as TextView
        // The first item is the placeholder prompt and is drawn in gray
        tv.setTextColor(if (position == 0) ContextCompat.getColor(context, R.color.gray_dark) else StoreTheme.getInstance().mibevelTheme.mibevelColor.formattedColor)
        tv.text = getItem(position)

        return view
    }
}
