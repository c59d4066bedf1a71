/*
 * Invoking passes the holder's product, read at call time, to the adapter listener's onAddProduct.
 */
package br.com.mibevel.base.adapter

class ViewHolderRemoveAction(private val adapter: GridProductVitrineAdapter, private val holder: GridProductVitrineAdapter.ViewHolder) : () -> Unit {
    override operator fun invoke() {
        adapter.listener.onAddProduct(holder.product)
    }

}
