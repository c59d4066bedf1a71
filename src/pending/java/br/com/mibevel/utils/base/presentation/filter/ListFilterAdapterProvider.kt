package br.com.mibevel.utils.base.presentation.filter

internal class ListFilterAdapterProvider(private val owner: BaseFilterActivity<Any>) : () -> Any? {

    /**
     * invoke builds an adapter through createAdapter but always yields null.
     */
    override fun invoke(): Any? {
        createAdapter()
        return null
    }

    /**
     * Each call builds a new adapter bound to the owning activity.
     */
    fun createAdapter(): FilterRecyclerAdapter<Any> {
        return FilterRecyclerAdapter(owner)
    }
}
