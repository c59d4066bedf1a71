package br.com.mibevel.base.adapter

import br.com.mibevel.provider.model.Cart
import x4.g_2

internal class CartChangeConsumer<T>(private val adapter: ExpandableProductListAdapter) : g_2<Cart> {

    /**
     * Any cart emission redraws the whole list, and the Cart value is not read.
     */
    override fun accept(t: Cart) {
        adapter.notifyDataSetChanged()
    }

}
