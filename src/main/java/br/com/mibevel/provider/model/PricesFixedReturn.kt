/*
 * Gives a named list type for PricesFixedReturnItem entries; each override only delegates to
 * ArrayList, so the list behaves exactly like a plain ArrayList.
 */
package br.com.mibevel.provider.model

import unnamed.PricesFixedReturnItem

class PricesFixedReturn : ArrayList<PricesFixedReturnItem>() {
    override fun contains(element: PricesFixedReturnItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: PricesFixedReturnItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: PricesFixedReturnItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Removes only the first equal element, returning false if none matches.
     */
    override fun remove(element: PricesFixedReturnItem): Boolean {
        return super.remove(element)
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 until size.
     */
    override fun removeAt(index: Int): PricesFixedReturnItem {
        return super.removeAt(index)
    }

}
