package paging

/**
 * A paged list's host: asked for the next page at the end of the list, and told when one of its
 * sections opens or closes.
 */
interface LoadMoreListener {
    fun onLoadMore()

    fun onSectionExpanded(newExpandedSectionIndex: Int)

    fun onSectionCollapsed(collapsedSectionIndex: Int)
}
