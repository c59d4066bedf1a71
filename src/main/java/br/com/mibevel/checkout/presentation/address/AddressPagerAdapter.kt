/*
 * Shows each ClientAddress as a ViewPager page, inflating one card per position with the address
 * text, highlighting the page whose position equals selectedIndex, and passing taps to the
 * optional AddressSelectionListener. addresses and selectedIndex are read only when a page is
 * built, so callers set them before the pager creates its pages. The inflated view is both the
 * page and its key object, which is why isViewFromObject compares them directly and destroyItem
 * casts the object back to a View.
 */
package br.com.mibevel.checkout.presentation.address

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import br.com.mibevel.checkout.R
import br.com.mibevel.provider.model.ClientAddress
import ui.ViewVisibility

class AddressPagerAdapter(fragment: AddressSelectionListener? = null) : PagerAdapter() {

    private var listener: AddressSelectionListener? = fragment
    private var editable: Boolean = false

    var addresses: List<ClientAddress> = listOf()
    /**
     * -1 matches no position, so no page is highlighted until a valid index is set.
     */
    var selectedIndex: Int = -1

    interface AddressSelectionListener {
        fun onAddressSelected(address: ClientAddress)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return addresses.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.view_checkout_address_selection_address, container, false)
        val address = addresses[position]
        val description = view.findViewById<TextView>(R.id.checkout_address_selection_address_description)
        description.text = address.stringAddress

        if (position == selectedIndex) {
            val background = view.findViewById<View>(R.id.view_checkout_address_selection_address_background)
            background.background = ContextCompat.getDrawable(view.context, R.drawable.checkout_card_address_background)
        }

        // The click captures this position's address, so the listener gets the address the page
        // was built with.
        view.setOnClickListener { notifyAddressSelected(address) }

        if (editable) {
            val editButton = view.findViewById<View>(R.id.checkout_address_selection_edit_button)
            ViewVisibility.show(editButton)
        }

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    fun disableEditing() {
        editable = false
    }

    private fun notifyAddressSelected(address: ClientAddress) {
        listener?.onAddressSelected(address)
    }

    companion object {
        /**
         * Lets Java and other outside callers reach the private notification for a given adapter;
         * nothing is sent when the adapter has no listener.
         */
        @JvmStatic
        fun notifyAddressSelected(adapter: AddressPagerAdapter, address: ClientAddress) = adapter.notifyAddressSelected(address)
    }
}
