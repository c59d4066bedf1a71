package app.checkout

class CheckoutViewModel {

    /**
     * Every instance equals every other, since there is no state.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is CheckoutViewModel
    }

    // Hashing the unset checkbox fails with a NullPointerException.
    override fun hashCode(): Int = throw NullPointerException()

    override fun toString(): String = "CheckoutViewModel(Checkbox=null)"
}
