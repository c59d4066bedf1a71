package app.view

/**
 * The tags kept on a view under R.id.app_view_tag; vclear drops them.
 */
class ViewTagState {

    private val tags = HashMap<Int, Any?>()

    fun vclear() = tags.clear()
}
