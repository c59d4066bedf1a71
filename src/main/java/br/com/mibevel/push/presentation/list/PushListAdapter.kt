/*
 * Binds push items to list rows, one inflated row per item showing the title, the message and a
 * formatted date. It forwards row taps and share taps to the listener given at construction, and
 * setItems replaces the whole item list at once.
 */
package br.com.mibevel.push.presentation.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.utils.ui.formatter.DateFormatter
import app.push.PushItem
import java.util.Date

class PushListAdapter(listener: PushListActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private val listener: ItemActionListener = listener
  private var items: (List<PushItem>) = emptyList()


  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    with(holder as Holder) {
      val item = items[position]
      title.text = item.title
      description.text = item.message
      // item.date is read as seconds and scaled to the milliseconds Date expects, so 1700 becomes
      // Date(1700000).
      date.text = DateFormatter.formatDate(
        date.context,
        Date(item.date * 1000L),
        DateFormatter.Type.DATE_TEXT
      )

      // Listeners are set again on every bind, so a recycled row reports the item it now shows and
      // not an earlier one.
      itemView.setOnClickListener { listener.onItemClick(item) }
      share.setOnClickListener { listener.onItemShare(item) }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return Holder(LayoutInflater.from(parent.context).inflate(R.layout.push_list, parent, false))
  }

  fun setItems(items: (List<PushItem>)) {
    this.items = items
    // Redraws every row, since the new list is not compared with the old one.
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int = items.size

  class Holder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView by lazy { view.findViewById(R.id.title) as TextView }
    val date: TextView by lazy { view.findViewById(R.id.date) as TextView }
    val description: TextView by lazy { view.findViewById(R.id.description) as TextView }
    val share: View by lazy { view.findViewById(R.id.share) as View }
  }

  interface ItemActionListener {
    fun onItemClick(item: PushItem)
    fun onItemShare(item: PushItem)
  }

  companion object {
    @JvmStatic
    fun handleItemShare(adapter: PushListAdapter, item: PushItem) = adapter.listener.onItemShare(item)
  }
}
