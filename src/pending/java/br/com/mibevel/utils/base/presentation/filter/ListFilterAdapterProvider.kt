package br.com.mibevel.utils.base.presentation.filter

internal class ListFilterAdapterProvider(private val owner: BaseFilterActivity<Any>) : () -> Any? {

    /**
     * invoke builds an adapter through createAdapter and yields it.
     */
    override fun invoke(): Any? {
        return createAdapter()
    }

    /**
     * Each call builds a new adapter bound to the owning activity.
     */
    fun createAdapter(): FilterRecyclerAdapter<Any> {
        return FilterRecyclerAdapter(owner)
    }
}
