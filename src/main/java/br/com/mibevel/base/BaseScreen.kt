package br.com.mibevel.base

/**
 * In no file of the first commit; written from its one caller, the merged RouteClickListener's
 * branch 2: a screen that handles a click on its view.
 */
interface BaseScreen {
    fun onViewClicked()

    companion object {
        @JvmStatic
        fun onViewClicked(screen: BaseScreen) = screen.onViewClicked()
    }
}
