/*
 * Price widget that, on construction, hands itself to a presenter and asks it to load prices for
 * the given id. bindPrices inflates the price list into the widget and fills it through
 * PricesAdapter; an empty result hides the whole widget. The top separator is shown only when
 * requested and there are prices.
 */
package br.com.mibevel.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.provider.model.PricesFixedReturn
import ui.gone
import ui.show
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import unnamed.PricesFixedReturnItem

@SuppressLint("ViewConstructor")
class TakeMoreForLessWidget constructor(
    context: Context,
    id: String,
    private val showTopSeparator: Boolean
) :
    LinearLayout(context) {

    init {
        TakeMoreForLessPresenter(this).loadPrices(id)
    }

    fun bindPrices(result: PricesFixedReturn) {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
        val today = Calendar.getInstance().time
        // Every entry is kept
        val filteredPrices = result.filterTo(ArrayList<PricesFixedReturnItem>()) { true }
        // Inflating with this as root attaches the layout and returns the widget, so view.gone()
        // hides the widget itself. A second call would append another copy of the layout, while
        // findViewById would still find the first one.
        val view = LayoutInflater.from(context).inflate(R.layout.item_layout_price_more_less, this)
        val prices = view.findViewById<RecyclerView>(R.id.prices)
        val topSeparator = view.findViewById<View>(R.id.separator)
        if (filteredPrices.isNotEmpty()) {
            prices.setHasFixedSize(true)
            prices.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            prices.adapter = PricesAdapter(filteredPrices)
            // When no separator is requested, it keeps the visibility set in the layout.
            if (showTopSeparator) {
                topSeparator.show()
            }
        } else {
            view.gone()
        }
    }
}
