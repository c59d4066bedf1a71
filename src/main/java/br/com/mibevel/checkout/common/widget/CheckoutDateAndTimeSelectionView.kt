/*
 * A custom FrameLayout that lets the user pick a delivery day and then a time window from a
 * Freight's available delivery windows. setFreight groups the windows into date options by parsed
 * start date, and each option keeps the ids of its windows. Choosing a day in the date picker
 * calls back into onDateSet, which refills the hour options with that day's windows and opens the
 * time dialog. Choosing a time stores its index and reports the matching DeliveryWindow to the
 * SelectionListener. The two selected indices are shared state, where -1 means nothing is chosen,
 * and setFreight must run first because selectDate does nothing without windows.
 */
package br.com.mibevel.checkout.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import br.com.mibevel.checkout.common.dialog.CheckoutDeliveryWindowTimeDialog
import br.com.mibevel.provider.model.DeliveryWindow
import br.com.mibevel.provider.model.Freight
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.dialog.OptionPickerDialog
import br.com.mibevel.utils.ui.dialog.ThemedDatePickerDialog
import br.com.mibevel.utils.ui.formatter.DateFormatter
import org.joda.time.DateTime
import ui.gone
import ui.visible
import java.util.Calendar
import java.util.Date

class CheckoutDateAndTimeSelectionView constructor(
  context: Context,
  attrs: AttributeSet?
) : FrameLayout(context, attrs, 0), ThemedDatePickerDialog.DateSelectionListener {

  /**
   * Static entry points that open the same dialogs as the click listeners set in init, callable
   * from Java as static methods of the class.
   */
  companion object {
    @JvmStatic
    fun onDateBlockClick(view: CheckoutDateAndTimeSelectionView) = view.showDateDialog()

    @JvmStatic
    fun onHourBlockClick(view: CheckoutDateAndTimeSelectionView) = view.showHourDialog()
  }

  /**
   * Lazy so the findViewById lookups run only after init has inflated the layout; plain
   * initializers would run before the inflate call.
   */
  private val dateOption by lazy {
    OptionViewHolder(
      findViewById(R.id.checkout_address_choose_date_block),
      findViewById(R.id.checkout_address_choose_date_place_holder),
      findViewById(R.id.checkout_address_choose_date_title),
      findViewById(R.id.checkout_address_choose_date_description)
    )
  }
  private val hourOption by lazy {
    OptionViewHolder(
      findViewById(R.id.checkout_address_choose_hour_block),
      findViewById(R.id.checkout_address_choose_hour_place_holder),
      findViewById(R.id.checkout_address_choose_hour_title),
      findViewById(R.id.checkout_address_choose_hour_description)
    )
  }

  /**
   * dateOptions holds one entry per distinct parsed start date, in order of first appearance;
   * hourOptions holds only the windows of the currently selected day.
   */
  private val dateOptions = arrayListOf<DateOptionViewModel>()
  private val hourOptions = arrayListOf<HourOptionViewModel>()

  private var listener: SelectionListener? = null

  /**
   * Indices into dateOptions and hourOptions; -1 or any out-of-range value counts as no selection.
   */
  private var selectedDateIndex: Int = -1
  private var selectedHourIndex: Int = -1
  private var freight: Freight? = null

  init {
    View.inflate(context, R.layout.view_checkout_date_and_time_selection, this)

    dateOption.box.setOnClickListener { showDateDialog() }
    hourOption.box.setOnClickListener { showHourDialog() }
  }

  /**
   * The month is passed straight to Calendar.set, so it follows Calendar's zero-based months; the
   * calendar keeps the current time of day, hence the start-of-day comparison below.
   */
  override fun onDateSet(year: Int, month: Int, dayOfMonth: Int) {

    val calendar = Calendar.getInstance()
    calendar.set(year, month, dayOfMonth)

    val dateToMatch = calendar.time

    // Compare only the day part of both dates
    val index = dateOptions.indexOfFirst {
      DateTime(it.date).withTimeAtStartOfDay().toDate() == DateTime(dateToMatch).withTimeAtStartOfDay().toDate()
    }

    // If no option matches, index is -1: selectDate clears both labels to placeholders and the
    // hour dialog returns early because hourOptions is empty.
    selectDate(index, true)
  }

  /**
   * Returns the box the user must fill next, the date before the hour, or null when there are no
   * windows or both are chosen.
   */
  fun getIncompleteView(): View? {

    val availableWindows = freight?.availableDeliveryWindows

    if (availableWindows == null || availableWindows.isEmpty()) {
      return null
    }

    val viewHolder = if (selectedDateIndex < 0 || selectedDateIndex >= dateOptions.size) {
      dateOption
    } else if (selectedHourIndex < 0 || selectedHourIndex >= hourOptions.size) {
      hourOption
    } else {
      null
    }

    return viewHolder?.box
  }

  fun showError() {

    // No dialog appears when nothing is missing; the message is chosen by comparing the returned
    // view with the date box by reference.
    val view = getIncompleteView() ?: return

    val dialog = MibevelDialog(context, MibevelDialog.Type.ERROR).apply {
      setTitle(R.string.error_dialog_title)
      setMessageRes(
        if (view == dateOption.box) {
          R.string.error_freight_date_missing
        } else {
          R.string.error_freight_time_missing
        }
      )
    }

    dialog.show()
  }

  fun isSelectionComplete(): Boolean {

    val availableWindows = freight?.availableDeliveryWindows

    if (availableWindows == null || availableWindows.isEmpty()) {
      return true
    }

    // Checking the hour is enough, because hourOptions is only filled by selectDate for a valid
    // date index.
    return selectedHourIndex >= 0 && selectedHourIndex < hourOptions.size
  }

  /**
   * Resolves by id so the returned object is the Freight's own DeliveryWindow, not the view model.
   */
  fun getSelectedDeliveryWindow(): DeliveryWindow? {
    return if (selectedHourIndex in 0 until hourOptions.size) {

      val deliveryWindowId = hourOptions[selectedHourIndex].id

      freight?.availableDeliveryWindows?.find { it.id == deliveryWindowId }

    } else {
      null
    }
  }

  private fun showDateDialog() {

    // Opens on the current selection, else today when there are no options, else the first
    // available day; setSelectableDays then restricts the picker to days that have windows.
    val selected = if (selectedDateIndex >= 0 && selectedDateIndex < dateOptions.size) {
      Calendar.getInstance().apply { time = dateOptions[selectedDateIndex].date }
    } else if (dateOptions.isEmpty()) {
      Calendar.getInstance()
    } else {
      Calendar.getInstance().apply { time = dateOptions.first().date }
    }

    val dialog = ThemedDatePickerDialog(context, this, selected)

    dialog.setSelectableDays(
      dateOptions.map { option ->
        Calendar.getInstance().apply { time = option.date }
      }.toTypedArray()
    )

    dialog.showDialog()
  }

  private fun showHourDialog() {

    if (hourOptions.isEmpty()) {
      return
    }

    val dialog = CheckoutDeliveryWindowTimeDialog(context, hourOptions, selectedHourIndex).apply {
      listeners = (object : OptionPickerDialog.OnOptionSelectedListener<HourOptionViewModel> {
        override fun onOptionSelected(index: Int, option: HourOptionViewModel) {
          dismiss()
          onHourSelected(index)
        }
      })
    }

    dialog.show()
  }

  /**
   * dayChosen is true for a pick made in the date picker, so the time dialog follows; setFreight
   * passes false to restore a selection silently.
   */
  private fun selectDate(index: Int, dayChosen: Boolean) {

    val availableWindows = freight?.availableDeliveryWindows

    if (availableWindows == null || availableWindows.isEmpty()) {
      return
    }

    selectedDateIndex = index
    updateDateLabel()

    // Changing the day always discards the previous hour choice.
    hourOptions.clear()
    selectedHourIndex = -1

    if (index in 0 until dateOptions.size) {

      val dateOption = dateOptions[index]

      // Wraps the chosen day's date so its start can be compared with each window's start below.
      val parsedDate = HourOptionViewModel(
        dateOption.ids[0],
        dateOption.date,
        null,
        0f
      )

      hourOptions.addAll(
        availableWindows.map { option ->
          HourOptionViewModel(
            option.id,
            DateFormatter.parseDate(option.startDate, DateFormatter.InputFormat.WITHOUT_FUSE),
            DateFormatter.parseDate(option.endDate, DateFormatter.InputFormat.WITHOUT_FUSE),
            option.price
          )
        }.filter {
          // A window stays when its start formats to the same DATE_ONLY text as the chosen day, so
          // windows starting at 09:00 and 14:00 that day both stay and one on the next day is
          // dropped.
          DateFormatter.formatDate(context, it.start, DateFormatter.Type.DATE_ONLY) ==
          DateFormatter.formatDate(context, parsedDate.start, DateFormatter.Type.DATE_ONLY)
        }
      )
    }

    updateHourLabel()

    if (dayChosen && dateOptions.isNotEmpty()) {
      showHourDialog()
    }
  }

  private fun updateDateLabel() {
    if (selectedDateIndex >= 0 && selectedDateIndex < dateOptions.size) {

      val selectedDate = dateOptions[selectedDateIndex]

      dateOption.apply {
        description.text = DateFormatter.formatDate(context, selectedDate.date, DateFormatter.Type.DATE_ONLY_PRETTY_SMALL)
        showContent()
      }
    } else {

      dateOption.apply {
        showPlaceholder()
      }
    }
  }

  private fun updateHourLabel() {
    if (selectedHourIndex >= 0 && selectedHourIndex < hourOptions.size) {

      val selectedHour = hourOptions[selectedHourIndex]

      hourOption.apply {
        description.text = context.getString(
          R.string.checkout_options_delivery_hour_range_format,
          DateFormatter.formatDate(context, selectedHour.start, DateFormatter.Type.TIME_ONLY),
          DateFormatter.formatDate(context, selectedHour.end, DateFormatter.Type.TIME_ONLY)
        ).trim()

        showContent()
      }
    } else {
      hourOption.showPlaceholder()
    }
  }

  /**
   * The listener fires only when the index is in range and its id still resolves to a window of
   * the current freight.
   */
  private fun onHourSelected(index: Int) {

    selectedHourIndex = index
    updateHourLabel()

    if (selectedHourIndex in 0 until hourOptions.size) {

      val hourOption = hourOptions[selectedHourIndex]
      val option = freight?.availableDeliveryWindows?.find { it.id == hourOption.id }

      if (option != null) {
        listener?.onDeliveryWindowSelected(option)
      }
    }
  }

  fun setListener(listener: SelectionListener?) {

    this.listener = listener
  }

  fun setFreight(freight: Freight) {

    // Read before the lists are rebuilt so the previous choice can be restored afterwards.
    val selectedDeliveryWindow = freight.selectedDeliveryWindows

    this.freight = freight

    val availableWindows = freight.availableDeliveryWindows

    if (availableWindows == null || availableWindows.isEmpty()) {

      // With no windows the view is hidden, and isSelectionComplete reports true.
      this.gone()

    } else {

      this.visible()

      dateOptions.clear()
      hourOptions.clear()

      selectedDateIndex = -1
      selectedHourIndex = -1

      // Grouping uses Date equality of the parsed start, so windows 1 and 2 with equal parsed
      // starts become one option with ids [1, 2]; starts that parse to null are skipped.
      availableWindows.forEach {

        val date = DateFormatter.parseDate(it.startDate, DateFormatter.InputFormat.WITHOUT_FUSE)

        val existingOption = dateOptions.firstOrNull { openOption -> openOption.date == date }

        val option = existingOption
            ?: if (date != null) {
              DateOptionViewModel(date).also { newOption -> dateOptions.add(newOption) }
            } else {
              null
            }

        option?.ids?.add(it.id)
      }

      // selectDate resets selectedHourIndex to -1, so the hour index is restored only after it; if
      // the id is not found, both stay at -1.
      if (selectedDeliveryWindow != null) {

        val currentDateIndex = dateOptions.indexOfFirst { it.ids.contains(selectedDeliveryWindow.id) }

        selectedDateIndex = currentDateIndex

        selectDate(currentDateIndex, false)

        selectedHourIndex = hourOptions.indexOfFirst { it.id == selectedDeliveryWindow.id }

      } else {
        updateDateLabel()
      }

      // Needed because selectDate drew the hour label while the index was still -1.
      updateHourLabel()
    }
  }

  /**
   * Public because the list is handed to CheckoutDeliveryWindowTimeDialog; start and end are null
   * when parsing fails.
   */
  data class HourOptionViewModel(
    var id: Int,
    var start: Date?,
    var end: Date?,
    var price: Float
  )

  /**
   * ids lists every window whose parsed start equals date.
   */
  private data class DateOptionViewModel(
    var date: Date,
    var ids: MutableList<Int> = arrayListOf()
  )

  /**
   * Switches between showing the placeholder and showing the title with its description.
   */
  private class OptionViewHolder(val box: View, private val placeHolder: View, private val title: TextView, val description: TextView) {

    fun showContent() {
      placeHolder.gone()
      title.visible()
      description.visible()
    }

    fun showPlaceholder() {
      placeHolder.visible()
      title.gone()
      description.gone()
    }
  }

  /**
   * Called only from onHourSelected, so restoring a selection in setFreight does not notify.
   */
  interface SelectionListener {

    fun onDeliveryWindowSelected(window: DeliveryWindow)
  }
}
