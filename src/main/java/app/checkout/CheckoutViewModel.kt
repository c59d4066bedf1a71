package app.checkout

import com.google.gson.annotations.SerializedName

/**
 * The store's CheckoutTerms configuration: the boxes the profile step shows (SAVEDATA, NEWS,
 * TERMS) with their texts.
 */
class CheckoutViewModel {

    @SerializedName("Checkbox")
    val checkboxes: List<Checkbox> = emptyList()

    class Checkbox(@SerializedName("Name") val name: String?, @SerializedName("Text") val text: String?)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is CheckoutViewModel && other.checkboxes == checkboxes
    }

    override fun hashCode(): Int = checkboxes.hashCode()

    override fun toString(): String = "CheckoutViewModel(Checkbox=$checkboxes)"
}
