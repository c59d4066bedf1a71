package br.com.mibevel.base

/**
 * A screen that handles a click on its view.
 */
interface BaseScreen {
    fun onViewClicked()

    companion object {
        @JvmStatic
        fun onViewClicked(screen: BaseScreen) = screen.onViewClicked()
    }
}
