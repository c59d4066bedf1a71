package app.model.postalcode

class ResponseMessageModel {

    val code: Int = 0
    /**
     * Its inferred type is Nothing?, so it is always null.
     */
    val message = null

    /**
     * Only code decides equality, so two messages with the same code are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ResponseMessageModel) return false

        if (code != other.code) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result
        return result
    }

    override fun toString(): String {
        return "ResponseMessageSwlModel(code=$code, message=$message)"
    }
}
