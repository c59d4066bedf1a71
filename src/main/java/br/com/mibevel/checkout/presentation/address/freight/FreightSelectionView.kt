/*
 * Wraps one freight block's views and switches between a placeholder and its title, description,
 * subtitle and price through ViewVisibility. The later methods are aliases over the earlier ones,
 * so showSummary, hideSummary and reset just call showContent, showPlaceholder and hide.
 */
package br.com.mibevel.checkout.presentation.address.freight

import android.view.View
import android.widget.TextView
import ui.ViewVisibility

class FreightSelectionView(
  val box: View,
  private val placeHolder: View,
  private val title: TextView,
  private val description: TextView,
  private val subtitle: TextView?,
  private val price: TextView?
) {

  fun hide() {
    ViewVisibility.hide(box)
  }

  val isShown: Boolean
    get() = ViewVisibility.isShown(box)

  fun setDescription(description: String) {
    // An empty text hides the description rather than blanking it. Only showContent or
    // clearOptions with a later showContent makes it visible again.
    if (description.isNotEmpty()) {
      this.description.text = description
    } else {
      ViewVisibility.hide(this.description)
    }
  }

  /**
   * Covers taps on the whole box. A null listener removes it.
   */
  fun setClickListener(listener: View.OnClickListener?) {
    box.setOnClickListener(listener)
  }


  fun setPrice(price: String) {
    this.price?.text = price
  }

  fun setTitle(title: String) {
    this.title.text = title
  }


  fun showContent() {
    ViewVisibility.hide(placeHolder)
    ViewVisibility.show(title)
    ViewVisibility.show(description)
    // Subtitle and price are optional, so they are skipped when null.
    this.price?.let { ViewVisibility.show(it) }
    this.subtitle?.let { ViewVisibility.show(it) }
  }

  fun showPlaceholder() {
    ViewVisibility.show(placeHolder)
    ViewVisibility.hide(title)
    this.price?.let { ViewVisibility.hide(it) }
    this.description.let { ViewVisibility.hide(it) }
    this.subtitle?.let { ViewVisibility.hide(it) }
  }

  fun show() {
    ViewVisibility.show(box)
  }

  /** Shows the block with its texts emptied, for showSummary or hideSummary to fill. */
  fun clearOptions() {
    title.text = ""
    description.text = ""
    show()
  }

  /** The title is the block's action: a tap on it runs [action], apart from the block's own click; null drops it. */
  fun setActionListener(action: (() -> Unit)?) {
    title.setOnClickListener(action?.let { run -> View.OnClickListener { run() } })
  }

  fun setDetail(detail: String) = setTitle(detail)

  fun showSummary() = showContent()

  fun hideSummary() = showPlaceholder()

  fun reset() = hide()
}
