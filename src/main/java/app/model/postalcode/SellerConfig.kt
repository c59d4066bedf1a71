/*
 * Two nullable flags compared by value, where null, true and false are three distinct states for
 * both equals and hashCode.
 */
package app.model.postalcode

class SellerConfig {

    val active: Boolean? = null
    val required: Boolean? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SellerConfig) return false

        if (active != other.active) return false
        if (required != other.required) return false

        return true
    }

    override fun hashCode(): Int {
        var result = active?.hashCode() ?: 0
        result = 31 * result + (required?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ConfigSeller(active=$active, required=$required)"
    }
}
