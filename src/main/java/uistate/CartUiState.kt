package uistate

/** The cart screen's UI state; a screen starts from [initial] and ResetCartStateAction puts it back there. */
class CartUiState private constructor() {
    companion object {
        @JvmStatic
        fun initial() = CartUiState()
    }
}
