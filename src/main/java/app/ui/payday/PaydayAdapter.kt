/*
 * RecyclerView adapter that shows a list of payday strings, one row_pay_day row each. The list
 * starts empty, so nothing shows before setItems is called. setItems replaces the list and calls
 * notifyDataSetChanged, so every row is redrawn.
 */
package app.ui.payday

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.utils.ui.widget.MibevelRadioButton
import br.com.mibevel.utils.ui.widget.MibevelTextView

class PaydayAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private var paydays = emptyList<String>()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.row_pay_day, parent, false)
    return PaydayViewHolder(view)
  }

     fun setItems(items: ArrayList<String>) {
        this.paydays = items
        notifyDataSetChanged()
    }

  override fun getItemCount(): Int {
    // An empty list yields 0 on either path.
    if (paydays.isNotEmpty()) {
      return paydays.size
    }
    return 0
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // onCreateViewHolder only ever creates PaydayViewHolder, so this check passes for every
    // holder.
    if (holder is PaydayViewHolder) {
      holder.bindPayday(paydays[position])
    }
  }

  class PaydayViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The row layout must contain itemPayDay as a MibevelTextView; otherwise the cast throws when
     * the holder is created.
     */
    private val paydayText = view.findViewById<View>(R.id.itemPayDay) as MibevelTextView

    init {
      val button = view.findViewById<View>(R.id.radioSelectPayDay) as MibevelRadioButton
    }

    fun bindPayday(payday: String) {
      paydayText.text = payday
    }
  }
}
