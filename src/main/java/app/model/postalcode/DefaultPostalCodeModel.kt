/*
 * Holds five nullable strings that describe a default postal-code setup and compares instances by
 * value. Every field is a val set to null with no constructor parameter, so Kotlin code cannot
 * give them values. Only something that writes fields directly, such as a deserializer using
 * reflection, fills them. equals, hashCode and toString all read the same five fields.
 */
package app.model.postalcode

class DefaultPostalCodeModel {

    val entityName: String? = null
    val defaultStorePostalCode: String? = null
    val canBuyWithoutZip: String? = null
    val defaultSellerWhiteLabelId: String? = null
    val defaultSellerWhiteLabelName: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DefaultPostalCodeModel) return false

        if (entityName != other.entityName) return false
        if (defaultStorePostalCode != other.defaultStorePostalCode) return false
        if (canBuyWithoutZip != other.canBuyWithoutZip) return false
        if (defaultSellerWhiteLabelId != other.defaultSellerWhiteLabelId) return false
        if (defaultSellerWhiteLabelName != other.defaultSellerWhiteLabelName) return false

        return true
    }

    /**
     * Each null field adds 0 and each step multiplies by 31, so an instance with all fields null
     * hashes to 0.
     */
    override fun hashCode(): Int {
        var result = entityName?.hashCode() ?: 0
        result = 31 * result + (defaultStorePostalCode?.hashCode() ?: 0)
        result = 31 * result + (canBuyWithoutZip?.hashCode() ?: 0)
        result = 31 * result + (defaultSellerWhiteLabelId?.hashCode() ?: 0)
        result = 31 * result + (defaultSellerWhiteLabelName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Logs show the label DefaultPostalCodeSwlModel rather than the class name.
        return "DefaultPostalCodeSwlModel(entityName=$entityName, defaultStorePostalCode=$defaultStorePostalCode, canBuyWithoutZip=$canBuyWithoutZip, defaultSellerWhiteLabelId=$defaultSellerWhiteLabelId, defaultSellerWhiteLabelName=$defaultSellerWhiteLabelName)"
    }
}
